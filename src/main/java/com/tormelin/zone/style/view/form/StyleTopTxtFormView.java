/*
 * Builds and measures a form of PortalItem_Style3 rows, laid out in one column or in a grid of
 * form.rowCol columns, with an optional caption strip and optional paging. bindData builds the
 * view tree through createContentView and buildForm, while onPrepareData computes per-row heights
 * and a total height that drawContent uses to paint divider lines and row titles straight onto the
 * canvas. buildForm and createItemView pick between a plain text row and a taller cover row by the
 * same test: whether the item has an image or an introduction. getTouchedView maps a touch point
 * back to a clickable child of the built container.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style3;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.AppUtils;
import com.tormelin.util.SystemUtil;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.style.ListPager;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

/**
 * 通栏相关看板的统一样式
 *
 */
public class StyleTopTxtFormView extends FormView {

    private static final int TXT_ROW_HEIGHT = 55; // 标准行高度
    private static final int CAPTION_HEIGHT = 45; // 标题高度
    private static final int IMAGE_ROW_HEIGHT = 126; // 带封面预览的高度
    /**
     * Pixel height above the first row, set by onPrepareData and used by drawContent to shift all
     * drawing below the caption.
     */
    private int captionHeight = 0;
    private float titleHeight;
    /**
     * In a grid, one entry per row; in a single column, one entry per item, with non-Style3 or
     * null items left at 0. Each entry except the last includes the divider height.
     */
    private int[] itemHeights; // 每行的高度
    private PortalForm form;

    private LinearLayout container; // 主容器

    /**
     * Created by buildForm only when the form reports more records than it carries; cleared by
     * reset so the next build can create a fresh one.
     */
    private ListPager pager;

    /**
     * Its intrinsic width, with the sort icon width, sets the x offset of cover-row titles in
     * drawContent.
     */
    Drawable coverDrawable;
    private Drawable sortGrayIcon, sortRedIcon;
    /**
     * Total measured height from onPrepareData, returned by getContentHeight.
     */
    private int contentHeight = 0;

    public StyleTopTxtFormView(Context context) {
        super(context);
        loadResources(context);
    }

    /**
     * Called from both constructors after super, so these drawables are in place before any
     * drawing.
     */
    private void loadResources(Context context) {
        sortRedIcon = context.getResources().getDrawable(R.drawable.icon_sort_red);
        sortGrayIcon = context.getResources().getDrawable(R.drawable.icon_sort_gray);
        coverDrawable = getResources().getDrawable(R.drawable.bookcover_0);
        titleHeight = getResources().getDimension(R.dimen.book_list_titele);
    }

    public StyleTopTxtFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources(context);
    }

    @Override
    public final Enum<?> getFormStyle() {
        return FormStyle.TOP_TXT;
    }

    /**
     * Builds the content for the given data and adds it with full width and wrapped height; a null
     * result from createContentView is passed on as is.
     */
    @Override
    public <E> void bindData(E param, Bundle extras) {
        super.bindData(param, extras);

        addContentView(createContentView(param, extras),
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Dropping the pager lets the next buildForm create a new one for the new form.
     */
    @Override
    public void reset() {
        super.reset();
        pager = null;
    }

    @Override
    public <E> void onUpdateData(E param, Bundle extras) {
        if (param instanceof PortalForm) {
        }

        // Only once loading is READY is the pager handed over; setHasMore is true exactly when
        // buildForm created a pager, and the listener used depends on useSecondaryPager.
        if (loadState == LoadState.READY) {
            if (useSecondaryPager) {
                if (onStyleLayoutMoreListener != null) {
                    onStyleLayoutMoreListener.setListPager(pager);
                    onStyleLayoutMoreListener.setHasMore(pager != null);
                }
            }
            else {
                if (onStyleViewMoreListener != null) {
                    onStyleViewMoreListener.setListPager(pager);
                    onStyleViewMoreListener.setHasMore(pager != null);
                }
            }
        }
    }

    /**
     * A whole PortalForm builds the full list; a single item builds one row view; any other type
     * gives null.
     */
    @Override
    public <E> View createContentView(E param, Bundle extras) {
        if (param == null)
            return null;

        if (param instanceof PortalForm) {
            return buildForm((PortalForm) param, extras);
        } else if (param instanceof PortalItem_BaseStyle) {
            return buildItem((PortalItem_BaseStyle) param, extras);
        }

        return null;
    }

    /**
     * Keeps the form for getTouchedView, then returns a vertical container; a null form, a form of
     * another style, or an empty item list give that container with no children.
     */
    public View buildForm(PortalForm form, Bundle extras) {
        this.form = form;

        container = null;
        if (container == null) {
            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
        }

        if (form == null || form.style != FormStyle.TOP_TXT.value || form.dataItemList == null
                || form.dataItemList.isEmpty()) {
            return container;
        }

        boolean show = false;
        boolean isDriver = false;
        int extraTab = 0;
        // tag_show_end_driver adds a divider after the last row, item_sub_tab_index becomes the
        // pager tab, and the mere presence of formtype selects the full caption bar.
        if (extras != null) {
            show = extras.getBoolean("tag_show_end_driver", false);
            extraTab = extras.getInt("item_sub_tab_index");
            isDriver = extras.containsKey("formtype");
        }

        // Full caption: a 45dp row holding a 5dp red bar and a 16sp single-line title, followed by
        // a divider line; onPrepareData reserves the same 45dp.
        if (isDriver && !TextUtils.isEmpty(form.caption)) {
            LinearLayout caption = new LinearLayout(getContext());
            caption.setOrientation(LinearLayout.HORIZONTAL);
            caption.setGravity(Gravity.CENTER_VERTICAL);
            container.addView(caption, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(45)));
            LinearLayout bar = new LinearLayout(getContext());
            caption.addView(bar, new LinearLayout.LayoutParams(AppUtils.dpToPx(5), LayoutParams.MATCH_PARENT));
            // 设置左侧小红块
            bar.setBackgroundResource(R.color.uniform_red);

            TextView info = new TextView(getContext());
            info.setGravity(Gravity.CENTER_VERTICAL);
            info.setTextColor(getResources().getColor(R.color.uniform_black));
            info.setTextSize(16);
            info.setSingleLine(true);
            info.setText(form.caption);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.leftMargin = AppUtils.dpToPx(7.5f);
            caption.addView(info, params);

            LinearLayout div = new LinearLayout(getContext());
            div.setBackgroundResource(R.drawable.line_rank_style_repeat);
            container.addView(div, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        } else if (form != null && !TextUtils.isEmpty(form.caption)) {
            // 顶部driver
            int height = getDividerHeight();

            // Without formtype, a non-empty caption adds only an empty strip of divider height,
            // matching the height onPrepareData reserves.
            LinearLayout cap = new LinearLayout(getContext());
            container.addView(cap, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        // view 构建
        // 1.首次check是否需要找页
        int recordNum = (int) form.recordCount;
        // The page size is the number of items carried, so with recordCount 40 and 10 items the
        // pager starts at page 1 of size 10.
        int pageSize = form.dataItemList.size();
        if (recordNum > pageSize && pager == null) {
            pager = new ListPager();
            pager.tabIndex = extraTab;
            pager.pageIndex = 1;
            pager.pageSize = pageSize;
            pager.recordNum = (int) form.recordCount;
            pager.buttonAction = form.listButtonAction;
            pager.formView = this;
        }

        int rows = 0;
        // Rows are the ceiling of items over columns: 5 items in 2 columns give 2 full rows plus
        // 1, so 3 rows.
        int cols = (form.rowCol > 0) ? form.rowCol : 1;
        // 确定需要多少行
        if (pageSize % cols == 0)
            rows = pageSize / cols;
        else
            rows = pageSize / cols + 1;

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams itemDivParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams itemParams = null;
        for (int r = 0; r < rows; r++) {
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.HORIZONTAL);
            // 一行里面的内容
            content.setGravity(Gravity.CENTER_VERTICAL);

            for (int c = 0; c < cols; c++) {
                // Items fill row by row: with 2 columns, row 1 column 0 is item 2.
                int itemPos = c + r * cols;
                View item = null;
                boolean visible = false;

                if (itemPos < pageSize) {
                    // 解析内容到指定的栏目
                    PortalItem_BaseStyle itemData = form.dataItemList.get(itemPos);
                    if (itemData != null && itemData instanceof PortalItem_Style3) {
                        PortalItem_Style3 data = (PortalItem_Style3) itemData;
                        item = createItemView(r, data);
                        if (item != null) {
                            visible = true;
                            if (TextUtils.isEmpty(data.rightHref)) { // 无按钮时添加动作
                                bindItemAction(item, FormStyle.toFormStyle(form.style), data);
                            }

                            // Plain rows take 55dp at full width, rows with a cover or an
                            // introduction take 126dp; weight 1 splits a grid row evenly.
                            if (TextUtils.isEmpty(data.img) && TextUtils.isEmpty(data.introduce)) {
                                itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(55));
                            } else { // 带预览图的
                                itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(126));
                            }
                            itemParams.weight = 1;
                        }
                    }
                }

                // Cells past the end of the list, or with unusable data, get an empty LinearLayout
                // so the grid keeps its column count; that cell reuses the last itemParams set, or
                // default params if none was set yet.
                if (item == null) {
                    item = new LinearLayout(getContext());
                }

                // With exactly 2 columns, even and odd rows use different selectors; any other
                // column count uses one selector.
                item.setBackgroundResource(cols == 2 ? (r % 2 == 0 ? R.drawable.bg_other_style_item_selector
                        : R.drawable.bg_mix_style_item_selector) : R.drawable.bg_style_item_selector);
                // The tag marks this cell as a target for the grid branch of getTouchedView.
                item.setTag(new ClickableTag(true));

                if (itemParams != null)
                    content.addView(item, itemParams);
                else
                    content.addView(item);
                // A vertical divider follows every cell but the last in a row, hidden (still
                // taking space) when the cell before it holds no item.
                if (c != cols - 1) {
                    LinearLayout div = new LinearLayout(getContext());
                    div.setBackgroundResource(R.drawable.line_row_style_repeat);
                    div.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    content.addView(div, itemDivParams);
                }
            }

            container.addView(content, contentParams);

            // 最后一行只在需要时添加分割栏
            if (r != rows - 1 || show) {
                // Each row but the last gets a horizontal divider; the last gets one only when
                // tag_show_end_driver was set.
                LinearLayout driver = new LinearLayout(getContext());
                driver.setBackgroundResource(R.drawable.line_rank_style_repeat);
                container.addView(driver, contentParams);
            }
        }

        return container;
    }

    public View buildItem(PortalItem_BaseStyle data, Bundle extras) {
        // extras must not be null here; data_index sets the rank shown on the row.
        final int index = extras.getInt("data_index");
        final int count = extras.getInt("data_size");

        if (data != null && data instanceof PortalItem_Style3) {
            return createItemView(index, (PortalItem_Style3) data);
        }
        return null;
    }

    /**
     * 创建行样式
     * 
     * @param index 当前所在行
     * @param data 所需绑定数据
     */
    private View createItemView(int index, PortalItem_Style3 data) {
        View view = null;
        // Rows with an image or an introduction use the cover layout; others use the plain layout
        // with a left icon.
        boolean newStyle = !TextUtils.isEmpty(data.img) || !TextUtils.isEmpty(data.introduce);

        if (data != null) {
            if (newStyle) {
                view = inflate(getContext(), R.layout.style_top_txt_new, null);
                bindCover(view, R.id.cover, data.img);
                bindButton(view, R.id.read, data.rightInfo, data.rightAction);
                bindTextView(view, R.id.name, data.left, null, data.align);
                bindTextView(view, R.id.author, data.author, null, data.align);
                bindTextView(view, R.id.introduce, data.introduce, null, data.align);
            } else {
                view = inflate(getContext(), R.layout.style_top_txt, null);
                bindIcon(view, R.id.icon_left, data.leftIcon);
                bindTextView(view, R.id.sty_label_left, data.left, data.leftHref, data.align);
            }

            // Both layouts are bound with the right label and right icon, so both must hold these
            // ids.
            bindTextView(view, R.id.sty_label_right, data.right, null, data.align);
            bindIcon(view, R.id.icon_right, data.rightIcon);
            // 添加排名
            setSortRank(view, R.id.sort, index, data.hasSort);

            // When a right link exists, the left label and right panel get the item action; the
            // listener set below is set after bindItemAction, so it is the one the right panel
            // keeps, sending rightAction.
            if (!TextUtils.isEmpty(data.rightHref)) {
                bindItemAction(view.findViewById(R.id.sty_label_left), ViewUtils.BoolUtil.toFormStyle(data), data);
                bindItemAction(view.findViewById(R.id.panel_txt_right), ViewUtils.BoolUtil.toFormStyle(data), data);
                // 点击右侧链接
                view.findViewById(R.id.panel_txt_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (formActionListener != null) {
                            formActionListener.onStyleClick(FormStyle.TOP_TXT, data.rightAction, v, actionExtra);
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * Ranks 1 to 3 (index 0 to 2) use the red badge and later ones the gray badge; the badge shows
     * index plus one and is hidden unless hasSort converts to true.
     */
    private void setSortRank(View group, int id, int index, int hasSort) {
        if (group == null || id == 0)
            return;
        TextView sort = (TextView) group.findViewById(id);
        sort.setBackgroundDrawable(
                index < 3 ? SkinManager.getInstance().getDrawable("icon_sort_red")
                        : SkinManager.getInstance().getDrawable("icon_sort_gray"));
        sort.setText(String.valueOf(index + 1));
        sort.setVisibility(ViewUtils.BoolUtil.toBoolean(hasSort) ? View.VISIBLE : View.GONE);
    }

    /**
     * Alignment 0 is left, 2 is right, 1 centers the row, and any other value keeps only vertical
     * centering; empty text hides the view, other text is trimmed.
     */
    private void bindTextView(View group, int id, String text, String action, int alignment) {
        if (group == null || id == 0)
            return;
        TextView target = (TextView) group.findViewById(id);

        int gravity = Gravity.CENTER_VERTICAL;
        switch (alignment) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            // Centering also clears the panel padding and shrinks the label to its content, capped
            // at 6 ems, so both sides sit together in the middle.
            case 1:
                View root = group.findViewById(R.id.panel_top_txt);
                if (root != null) {
                    // 处理左右的间距
                    root.setPadding(0, 0, 0, 0);
                    // 左右的内容置中
                    if (root instanceof LinearLayout)
                        ((LinearLayout) root).setGravity(Gravity.CENTER);
                }
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                if (lp != null && lp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams realLp = (LinearLayout.LayoutParams) lp;
                    realLp.height = LayoutParams.WRAP_CONTENT;
                    realLp.width = LayoutParams.WRAP_CONTENT;
                    realLp.gravity = Gravity.CENTER;
                    realLp.weight = 0;
                    target.setLayoutParams(realLp);
                    target.setMaxEms(6);
                }
                target.setPadding(0, 0, 0, 0);
                gravity = Gravity.CENTER;
                break;
        }
        target.setGravity(gravity);

        if (!TextUtils.isEmpty(text)) { // 设置值，为空时隐藏
            target.setVisibility(View.VISIBLE);
            target.setText(text.trim());
        } else {
            target.setVisibility(View.GONE);
        }
    }

    private void bindIcon(View group, int id, String url) {
        // Without a drawablePullover no icon is loaded and the icon view keeps its layout state.
        if (group == null || id == 0 || drawablePullover == null)
            return;

        IconView target = (IconView) group.findViewById(id);
        if (target != null) {
            target.setDrawablePullover(drawablePullover);
            // Icons are loaded into a 30dp square.
            int w = AppUtils.dpToPx(30);
            target.setIconShape(w, w);
            target.setIcon(url);
        }
    }

    private void bindButton(View group, int id, String text, String action) {
        // Missing text leaves the button as the layout defines it; otherwise it is skinned, shown,
        // and sends the given action on click.
        if (group == null || id == 0 || TextUtils.isEmpty(text) || TextUtils.isEmpty(text))
            return;

        TextView target = (TextView) group.findViewById(id);
        if (target != null) {
            target.setBackgroundDrawable(SkinManager.getInstance()
                    .getDrawable("search_reader_book_btn_selector"));

            target.setTextColor(SkinManager.getInstance()
                    .getColorStateList("search_reader_btn_color_selector"));

            target.setText(text);
            target.setVisibility(View.VISIBLE);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (formActionListener != null)
                        formActionListener.onStyleClick(FormStyle.TOP_TXT, action, v, actionExtra);
                }
            });
        }
    }

    /**
     * Returns null until a form has been built.
     */
    @Override
    public View getTouchedView(int x, int y) {
        View hitView = null;

        if (form == null)
            return hitView;

        // Grid forms walk down from the container, shifting the point into each child's
        // coordinates, and return the first view tagged clickable; if none is tagged, the walk
        // ends at the leaf view found or at null.
        if (form.rowCol > 1) { // segment或者横向栏
            hitView = container;

            while (hitView != null && hitView instanceof ViewGroup) {
                x -= hitView.getLeft();
                y -= hitView.getTop();

                hitView = findChildAt(hitView, x, y);
                if (hitView != null) {
                    Object tag = hitView.getTag();
                    if (tag != null && tag instanceof ClickableTag && ((ClickableTag) tag).clickable)
                        return hitView;
                }
            }
        } else { // 单排 或者横向在parent层面特殊 分两种不同执行方案
            // A single-column form with one record returns the right panel if the point falls on
            // it, otherwise the whole container; other single-column forms return the container's
            // direct child under the point.
            if (form.recordCount == 1) { // 在只有一的情况下才触发此逻辑

                View child = findChildAt(container, x, y);
                while (child != null && child instanceof ViewGroup) {
                    x -= child.getLeft();
                    y -= child.getTop();

                    child = findChildAt(child, x, y);
                    if (child != null && child.getId() == R.id.panel_txt_right) {
                        hitView = child;
                        break;
                    }
                }

                if (hitView == null)
                    hitView = container;
            } else
                hitView = findChildAt(container, x, y);
        }
        return hitView;
    }

    /**
     * Marker stored as a view tag by buildForm so getTouchedView can tell cell views from inner
     * views.
     */
    private static class ClickableTag {
        public boolean clickable;

        public ClickableTag(boolean clickable) {
            this.clickable = clickable;
        }
    }

    /**
     * 绑定封面图
     * 
     * @param row 行view
     * @param id 封面控件id
     * @param item 封面地址
     */
    private void bindCover(View row, int id, String item) {
        if (row == null || id == 0)
            return;

        // An empty cover address leaves the cover view's visibility as the layout sets it.
        if (TextUtils.isEmpty(item))
            return;
        StyleBookCoverView target = (StyleBookCoverView) row.findViewById(id);
        if (!TextUtils.isEmpty(item) && target != null) {
            target.setDrawablePullover(drawablePullover);
            target.setImageUrl(item);
            target.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by all instances and used only by drawContent.
     */
    static TextPaint textPaint = new TextPaint();
    static final Rect textBounds = new Rect();
    static {
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setAntiAlias(true);

        // get font height
        textPaint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16));
        // Bounds of a two-character sample at 16sp, used to center plain-row titles vertically;
        // the size is then set to 17sp for the cover-row layout.
        textPaint.getTextBounds("测试", 0, 2, textBounds);
        textPaint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17));
    }

    /**
     * Valid only after onPrepareData; 0 before.
     */
    @Override
    protected int getContentHeight() {
        return contentHeight;
    }

    private int getDividerHeight() {
        // 1.3dp normally, 0.7dp when either screen dimension is below 720 by 1280.
        int h = AppUtils.dpToPx(1.3f);
        int[] screen = SystemUtil.getScreenSize();
        // 低分辨率的高度应该下降
        if (screen[0] < 720 || screen[1] < 1280)
            h = AppUtils.dpToPx(0.7f);

        return h;
    }

    /**
     * Measures the form before drawing; form must be a PortalForm with a non-null item list, and
     * caption rules follow actionExtra rather than the extras given to buildForm.
     */
    @Override
    public <E> void onPrepareData(E data, Bundle extras) {
        boolean isDriver = false;
        int dividerHeight = dividerDrawable.getIntrinsicHeight();
        PortalForm form = (PortalForm) data;
        if (actionExtra != null) {
            boolean show = actionExtra.getBoolean("tag_show_end_driver", false);
            isDriver = actionExtra.containsKey("formtype");
        }

        boolean hasCaption = !TextUtils.isEmpty(form.caption);

        // Same three cases as buildForm: 45dp caption bar, divider-height strip, or nothing.
        if (isDriver && hasCaption) {
            captionHeight = AppUtils.dpToPx(CAPTION_HEIGHT);
        } else if (hasCaption) {
            captionHeight = getDividerHeight();
        } else {
            captionHeight = 0;
        }

        // captionHeight is set on every measure. A form without a caption measures no caption
        // height.
        int maxHeight = 0 + captionHeight;
        int itemCount = form.dataItemList.size();

        // Row count is the same ceiling as in buildForm, so itemHeights matches the built rows.
        int perRow = form.rowCol > 0 ? form.rowCol : 1;
        int rows = 0;
        if (itemCount % perRow == 0)
            rows = itemCount / perRow;
        else
            rows = itemCount / perRow + 1;

        int row_height_tmp = AppUtils.dpToPx(TXT_ROW_HEIGHT);
        if (perRow > 1) { // 横向样式
            itemHeights = new int[rows];
            for (int r = 0; r < rows; r++) {
                // Every row except the last carries one divider below it. For example, 3 plain rows
                // with a 2px divider give 55dp+2, 55dp+2 and 55dp.
                int rowHeight = row_height_tmp;
                // A grid row takes the cover height if any item in it has an image or
                // introduction; the last row may have fewer items.
                for (int c = 0; c < perRow && r * perRow + c < itemCount; c++) {
                    PortalItem_BaseStyle rowItem = form.dataItemList.get(r * perRow + c);
                    if (rowItem instanceof PortalItem_Style3 && (!TextUtils.isEmpty(((PortalItem_Style3) rowItem).img)
                            || !TextUtils.isEmpty(((PortalItem_Style3) rowItem).introduce)))
                        rowHeight = AppUtils.dpToPx(IMAGE_ROW_HEIGHT);
                }
                // Summing these entries with the caption gives contentHeight; the last row adds no
                // divider.
                itemHeights[r] = rowHeight + (r < rows - 1 ? dividerHeight : 0);
                maxHeight += itemHeights[r];
            }
        } else { // 纵向的
            // Single column: one entry per item, each with its own height.
            itemHeights = new int[itemCount];
            for (int i = 0; i < itemCount; i++) {
                PortalItem_BaseStyle item = form.dataItemList.get(i);
                if (item != null && item instanceof PortalItem_Style3) {
                    PortalItem_Style3 itemData = (PortalItem_Style3) item;
                    boolean newStyle = !TextUtils.isEmpty(itemData.img) || !TextUtils.isEmpty(itemData.introduce);
                    int thisHeight = newStyle ? AppUtils.dpToPx(IMAGE_ROW_HEIGHT) : row_height_tmp;
                    itemHeights[i] = thisHeight + (i < itemCount - 1 ? dividerHeight : 0);
                    maxHeight += itemHeights[i];
                }
            }
        }

        // Example: no caption, two plain items and one cover item, divider 2px, give 55dp+2,
        // 55dp+2 and 126dp.
        contentHeight = maxHeight;
    }

    /**
     * One text buffer and one layout shared by all instances; DynamicLayout reflows when the
     * buffer changes, so drawContent clears and refills it for each row.
     */
    static SpannableStringBuilder sharedText = null;
    static DynamicLayout sharedLayout = null;
    static {
        sharedText = new SpannableStringBuilder("测试");
        // Built with a width of 999 pixels, so titles wrap only past that width.
        sharedLayout = new DynamicLayout(sharedText, textPaint, 999, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
    }
    /**
     * Its intrinsic height is the divider height used in both measuring and drawing.
     */
    Drawable dividerDrawable = getResources().getDrawable(R.drawable.line_rank_style_repeat);

    @Override
    protected void drawContent(Canvas canvas) {
        if (itemHeights != null) {
            PortalForm form = (PortalForm) formData;
            // Bounds sit just above the origin, so after translating down by a row height the
            // divider fills the bottom pixels of that row.
            dividerDrawable.setBounds(0, 0 - dividerDrawable.getIntrinsicHeight(), getWidth(), 0);

            canvas.save();
            // All row drawing starts below the caption; the matching restore ends the method.
            canvas.translate(0, captionHeight);
            int length = itemHeights.length;
            for (int i = 0; i < length; i++) {
                int height = itemHeights[i];
                PortalItem_BaseStyle baseItem = form.dataItemList.get(i);
                PortalItem_Style3 item = baseItem instanceof PortalItem_Style3 ? (PortalItem_Style3) baseItem : null;

                // 样式
                boolean single = form.rowCol <= 1 && item != null;
                // Titles are drawn only in single-column forms and only for Style3 items; grid
                // rows get dividers only.
                boolean newStyle = single && (!TextUtils.isEmpty(item.img) || !TextUtils.isEmpty(item.introduce));

                if (single) {
                    if (newStyle) {
                        // Cover-row titles use 17sp and start at 44dp plus the cover and badge
                        // widths, 14dp below the row top.
                        textPaint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17));
                        sharedText.clear();
                        sharedText.append(item.left);
                        canvas.save();
                        canvas.translate(AppUtils.dpToPx(44) + coverDrawable.getIntrinsicWidth() + sortRedIcon.getIntrinsicWidth(),
                                AppUtils.dpToPx(14));
                        sharedLayout.draw(canvas);
                        canvas.restore();
                    } else {
                        textPaint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16));
                        // The baseline centers the 16sp sample box in the row without its divider:
                        // row 110px, divider 2, box height 30 and top -26 give (110-2-30)/2+26 =
                        // 65.
                        canvas.drawText(item.left, AppUtils.dpToPx(25) + sortRedIcon.getIntrinsicWidth(), (height
                                - (i < length - 1 ? dividerDrawable.getIntrinsicHeight() : 0) - textBounds.height()) / 2
                                - textBounds.top, textPaint);
                    }
                }

                // The canvas moves down one row before each divider, so every row but the last is
                // followed by a divider and later rows draw from the new origin.
                if (i < length - 1) {
                    canvas.translate(0, height);
                    dividerDrawable.draw(canvas);
                }
            }
            canvas.restore();
        }
    }
}
