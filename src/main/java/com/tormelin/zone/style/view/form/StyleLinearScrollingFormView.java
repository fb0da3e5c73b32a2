/*
 * Shows a portal form as an icon followed by a strip of text entries that steps automatically, one
 * entry at a time, in one of four directions. bindData reads sizes and creates a linear Scroller,
 * then buildForm lays out the strip with the first item repeated at its end so the loop can wrap
 * without a visible jump. onUpdateData posts the first SCROLL_MESSAGE. ScrollHandler computes the
 * next offsets, snaps contentLayout to the start and starts the Scroller. computeScroll applies
 * each frame and, once the Scroller finishes, posts the next message after animateTimer seconds.
 * The handler's position counter and the view's size fields are the state these steps share.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdDataConst.AnimateType;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style13;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.IconView;
import com.jiasoft.novelking.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StyleLinearScrollingFormView extends FormView {
    /**
     * Identifies a scroll step in handler's queue; every send is preceded by removeMessages with
     * this value, so at most one step waits.
     */
    private static final int SCROLL_MESSAGE = 100;
    Handler handler;
    /**
     * Created with a LinearInterpolator in bindData, so each step moves at constant speed; while
     * null, handleMessage and computeScroll do nothing.
     */
    private Scroller scroller;
    /**
     * Compared against AnimateType values: TO_LEFT and TO_RIGHT lay the strip out horizontally,
     * anything else vertically; read from the first data item in buildForm.
     */
    private int animateType;
    /**
     * Seconds that one scroll step lasts, multiplied by 1000 for Scroller durations.
     */
    private int animateOneScreenTimer;
    /**
     * Seconds of pause before each step, e.g. 3 gives a 3000 ms delay.
     */
    int animateTimer;
    private int itemHeight;
    int itemWidth;
    private int itemSpacing;
    /**
     * Pixel width of each strip entry in horizontal modes, with one slot more than itemCount for
     * the repeated first item.
     */
    private int[] itemWidths;
    int paddingLeft;
    private ArrayList<PortalItem_BaseStyle> dataItems;
    /**
     * Outer row holding the icon and the strip, as returned by buildForm.
     */
    View formView;
    IconView iconView;
    /**
     * After buildForm this is only the inner strip that gets scrolled, not the outer row.
     */
    LinearLayout contentLayout;
    private PortalForm form;
    /**
     * Number of data items, not counting the repeated copy; scrolling is scheduled only when it
     * exceeds 1.
     */
    int itemCount;
    int unusedCount;
    private int totalHeight;
    private int totalWidth;
    private int paddingRight;
    
    public StyleLinearScrollingFormView(Context context) {
        super(context);
        // Bound to the main looper so the scrolling and redraws each message triggers run on the
        // UI thread.
        handler = new ScrollHandler(Looper.getMainLooper(), this);
    }

    public StyleLinearScrollingFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ScrollHandler(Looper.getMainLooper(), this);
    }

    private static final class ScrollHandler extends Handler {
        /**
         * A delayed message holds the handler, so a weak reference keeps it from holding the view;
         * once the view is gone, messages are ignored.
         */
        private WeakReference<StyleLinearScrollingFormView> viewRef;
        /**
         * Index of the next entry to scroll to; it persists across messages and restarts at 1
         * after reaching itemCount.
         */
        private int position;

        public ScrollHandler(Looper looper, StyleLinearScrollingFormView view) {
            super(looper);
            viewRef = new WeakReference<StyleLinearScrollingFormView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            StyleLinearScrollingFormView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Built before the checks below, so position advances on every message this handler
            // receives.
            ScrollOffsets offsets = new ScrollOffsets(view);
            if (msg.what == SCROLL_MESSAGE && view.scroller != null
                    && view.contentLayout != null) {
                if (view.animateType == AnimateType.TO_LEFT.value
                        || view.animateType == AnimateType.TO_RIGHT.value) {
                    // Snapping to start matters at wrap-around, where start jumps back to the
                    // beginning or, for TO_RIGHT, to the repeated copy; end is already the
                    // horizontal distance, negative for TO_LEFT and positive for TO_RIGHT.
                    view.contentLayout.scrollTo(-offsets.start, 0);
                    view.scroller.startScroll(offsets.start, 0, offsets.end,
                            0, view.animateOneScreenTimer * 1000);
                }else{
                    // Vertical modes give an absolute end offset, so the distance is end minus
                    // start, e.g. start -2h and end -3h give -h.
                    view.contentLayout.scrollTo(0, -offsets.start);
                    view.scroller.startScroll(0,  offsets.start, 0,
                            offsets.end - offsets.start,
                            view.animateOneScreenTimer * 1000);
                }
                // Triggers a redraw, which makes computeScroll start reading Scroller positions.
                view.postInvalidate();
            }
        }

        /**
         * Size of an entry along the scroll axis: the precomputed itemWidths value in horizontal
         * modes, else the laid-out child's width, else 0; vertical modes return itemHeight for any
         * index.
         */
        public int getItemWidth(StyleLinearScrollingFormView view, int index) {
            int width = 0;
            if (view.animateType == AnimateType.TO_LEFT.value
                    || view.animateType == AnimateType.TO_RIGHT.value) {
                if (view.itemWidths != null 
                        && index >= 0 && index < view.itemWidths.length) {
                    width = view.itemWidths[index];
                }else if (view.contentLayout != null && index >= 0
                        && view.contentLayout.getChildCount() > index) {
                    View v = view.contentLayout.getChildAt(index);
                    if (v != null) {
                        width = v.getWidth();
                    }
                }
            } else {
                width = view.itemHeight;
            }
            return width;
        }

        /**
         * Offset where an entry begins in the strip, the sum of itemWidths[0..index-1], or 0 when
         * the array is null or too short; index itemCount is valid and gives the repeated copy's
         * offset.
         */
        private int sumWidthBefore(StyleLinearScrollingFormView view, int index) {
            int width = 0;
            if (view.itemWidths != null && view.itemWidths.length > index) {
                for (int i = 0; i < index; i++) {
                    width += view.itemWidths[i];
                }
            }
            return width;
        }

        // Computes the start offset and scroll distance for the next step and advances position
        class ScrollOffsets {
            /**
             * Scroller coordinates are negative offsets into the strip; if animateType matches
             * none of the four modes, both stay 0 and position is unchanged.
             */
            public int start;
            public int end;

            public ScrollOffsets(StyleLinearScrollingFormView view) {
                if (view.animateType == AnimateType.TO_LEFT.value) {
                    // With widths a, b, c the steps go from 0 by -a, from -a by -b, and from
                    // -(a+b) by -c, landing on the copy at -(a+b+c); then position equals
                    // itemCount, so the next step restarts at 0, which looks the same.
                    if (position == 0 || position == view.itemCount) {
                        start = 0;
                        end = -1 * getItemWidth(view, 0);
                        position = 1;
                    } else {
                        start = -1 * sumWidthBefore(view, position);
                        end = -1 * getItemWidth(view, position);
                        position++;
                    }
                } else if (view.animateType == AnimateType.TO_TOP.value) {
                    // All rows share itemHeight h, so step p moves from -h*p to -h*(p+1), and the
                    // last step reaches the repeated first row at -h*itemCount.
                    int height = getItemWidth(view, position);
                    if (position == 0 || position == view.itemCount) {
                        start = 0;
                        end = -1 * height;
                        position = 1;
                    } else {
                        start = -1 * height * position;
                        end = -1 * height * (position + 1);
                        position++;
                    }
                } else if (view.animateType == AnimateType.TO_RIGHT.value) {
                    if (position == 0 || position == view.itemCount) {
                        // Runs the TO_LEFT path backwards: with widths a, b, c it starts on the
                        // copy at -(a+b+c) and moves by +c, then from -(a+b) by +b, then from -a
                        // by +a to 0, before wrapping.
                        start = -1 * sumWidthBefore(view, view.itemCount);
                        end = getItemWidth(view, view.itemCount - 1);
                        position = 1;
                    } else {
                        start = -1 * sumWidthBefore(view, view.itemCount
                                - position);
                         end = getItemWidth(view, view.itemCount
                                 - position - 1);
                        position++;
                    }
                } else if (view.animateType == AnimateType.TO_BOTTOM.value) {
                    int height = getItemWidth(view, position);
                    if (position == 0 || position == view.itemCount) {
                        // Mirrors TO_TOP: it starts at the repeated copy, -h*itemCount, and moves
                        // one row toward 0 per step.
                        start = -1 * height * view.itemCount;
                        end = -1 * height * (view.itemCount - 1);
                        position = 1;
                    } else {
                        start = -1 * height * (view.itemCount - position);
                        end = -1 * height * (view.itemCount - (position + 1));
                        position++;
                    }
                }
            }
        }
    }

    @Override
    public final Enum<?> getFormStyle() {
        return NdDataConst.FormStyle.LINEAR_SCROLLING;
    }

    @Override
    public <E> void bindData(E p, Bundle data) {
        super.bindData(p, data);
        scroller = new Scroller(getContext(), new LinearInterpolator());
        final Resources res = getResources();
        // 每个item高度
        itemHeight = (int) res.getDimension(R.dimen.syt_item_height);
        // item宽度
        itemWidth = com.tormelin.util.SystemUtil.getScreenSize()[0];
        // Gap added after each horizontal entry, a third of itemWidth, e.g. 1080 gives 360.
        itemSpacing = itemWidth / 3;
        // item部分离左侧的宽度
        paddingLeft = (int) res.getDimension(R.dimen.syt_padding_left);
        paddingRight = (int) res.getDimension(R.dimen.syt_padding_right);
        // Built after the sizes above because buildForm reads itemHeight, itemWidth, itemSpacing
        // and both paddings.
        formView = createContentView(p, data);
        addContentView(formView, new FrameLayout.LayoutParams(itemWidth, itemHeight));
        formView.setBackgroundResource(R.drawable.bg_style_item_selector);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public <E> void onUpdateData(E p, Bundle data) {
        if (p != null) {
            if (p instanceof PortalForm) {

            }else if (p instanceof PortalItem_BaseStyle) {
                
            }
        }
        // A single item has no other entry to move to, so scrolling needs at least two; removing
        // first leaves only this one step pending.
        if (itemCount > 1 && handler != null){
            handler.removeMessages(SCROLL_MESSAGE);
            handler.sendEmptyMessageDelayed(SCROLL_MESSAGE, animateTimer * 1000);
        }
    }

    @Override
    public <E> View createContentView(E p, Bundle data) {
        // Returns null when p is null or of any other type.
        View view = null;
        if (p != null) {
            if (p instanceof PortalForm) {
                view = buildForm((PortalForm) p, data);
            }else if (p instanceof PortalItem_BaseStyle) {
                view = createItemView((PortalItem_BaseStyle) p, data);
            }
        }
        return view;
    }

    public View buildForm(PortalForm p, Bundle data) {
        this.form = p;
        // 标题 + 内容
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 标题
        iconView = new IconView(getContext());
        iconView.setPadding(paddingLeft, 0, 0, 0);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lparam.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(iconView, lparam);
        // The layout built so far becomes the returned outer row, and contentLayout is replaced by
        // a new inner strip.
        LinearLayout view = contentLayout;
        
        final Resources res = getResources();
        contentLayout = null;
        if (contentLayout == null) {
            contentLayout = new LinearLayout(getContext());
        }
        // 内容
        if (p != null 
                && p.style == FormStyle.LINEAR_SCROLLING.value
                && p.dataItemList != null 
                && !p.dataItemList.isEmpty()) {
            // Without a linear-scrolling form that has items, the row holds only the icon and
            // itemCount keeps its earlier value.
            dataItems = p.dataItemList;
            final int dataSize = dataItems.size();
            itemCount = dataSize;
            itemWidths = new int[itemCount + 1];
            for (int i = 0; i <= dataSize; i++) {
                // 保证列表头尾相接
                final int index = i == dataSize ? 0 : i;
                // When i equals dataSize the index maps back to 0, so the first item is added a
                // second time at the end as the wrap-around copy.
                PortalItem_BaseStyle itemData = dataItems.get(index);
                if (itemData == null) {
                    // A null item is skipped, leaving its itemWidths slot at 0 and adding no
                    // child.
                    continue;
                }
                if (itemData instanceof PortalItem_Style13) {
                    PortalItem_Style13 item = (PortalItem_Style13) itemData;
					if (!TextUtils.isEmpty(item.left)) {
						item.left = item.left.replace("<>", "");
					}
                    // 滚动动画样式
                    if (i == 0) {
                        // Animation settings and the icon come only from the first item; if it is
                        // not a PortalItem_Style13 they keep their earlier values.
                        animateTimer = item.animateTimer;
                        animateOneScreenTimer = item.animateOneScreenTimer;
                        animateType = item.animateType;
                        setIconView(0);
                    }
                    View itemView = buildItemView(index, item);
                    if (itemView != null) {
                        itemView.setPadding((int) res.getDimension(R.dimen.syt_item_padding_left) + 
                    			itemView.getLeft(), 
                                itemView.getTop(), 
                                itemView.getRight(),
                                itemView.getBottom());
                        // Item actions are bound only for items without a rightHref.
                        if (TextUtils.isEmpty(item.rightHref)) {
                            bindItemAction(itemView, FormStyle.toFormStyle(p.style),
                                    item);
                        }
                        LinearLayout.LayoutParams params = null;
                        if (animateType == AnimateType.TO_LEFT.value
                                || animateType == AnimateType.TO_RIGHT.value) {
										int temp;
                            // buildItemView returns a LinearLayout whose first child is the
                            // TextView, and these casts rely on that.
                            ViewGroup g = (ViewGroup) itemView;
                            TextView text = (TextView) g.getChildAt(0);
                            if (text != null) {
                                text.setGravity(Gravity.LEFT
                                        | Gravity.CENTER_VERTICAL);
                                text.setSingleLine(false);
                                text.setLines(1);
                                TextPaint tp = text.getPaint();
                                CharSequence textString = text.getText();
                                // 水平滚动时，计算每个item实际显示的宽度，item内容占满字段，有留行的空间
                                temp = (int) tp.measureText(textString, 0, textString.length());
                                // Entry width is the larger of the measured text and itemWidth,
                                // plus itemSpacing: with itemWidth 1080 and spacing 360, 1500 px
                                // of text gives 1860 and 600 px gives 1440.
                                itemWidths[i] = (temp > itemWidth ? temp
                                        : itemWidth)
                                        + itemSpacing;
                                // totalWidth becomes the strip's width, so the strip can extend
                                // past the visible row and be scrolled.
                                totalWidth += itemWidths[i];
                                text.getLayoutParams().width = itemWidths[i];
                            }
                            params = new LinearLayout.LayoutParams(
                                    itemWidths[i], itemHeight);
                        } else {
                            // All vertical entries use itemHeight, as ScrollOffsets assumes.
                            totalHeight += itemHeight;
                            params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                        }
                        contentLayout.addView(itemView, params);
                    }
                }
            }
            // 判断列表滚动方向
            if (animateType == AnimateType.TO_LEFT.value
                    || animateType == AnimateType.TO_RIGHT.value) {
                contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        totalWidth, itemHeight);
                view.setPadding(0, 0, paddingRight, 0);
                view.addView(contentLayout, params);
            } else {
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
                // Weight 1 lets the strip take the row's width left over after the icon.
                params.weight = 1;
                view.addView(contentLayout, params);
            }
        }

        return view;
    }
    
    /**
     * Registers a LayoutListener on the icon's view tree, only in horizontal modes and only when
     * iconView exists.
     */
    public void setIconView() {
        if (iconView != null && (animateType == AnimateType.TO_LEFT.value || animateType == AnimateType.TO_RIGHT.value)) {
            iconView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        }
    }

    /**
     * Loads the leftIcon of the entry at index when it is a PortalItem_Style13; out-of-range
     * indexes, null items and other types are ignored.
     */
    public void setIconView(int index) {
        if (index >= 0
                && dataItems != null
                && dataItems.size() > index) {
            PortalItem_BaseStyle itemData = dataItems.get(index);
            if (itemData != null) {
                if (itemData instanceof PortalItem_Style13) {
                    loadIcon(iconView, ((PortalItem_Style13) itemData).leftIcon);
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns true while a step runs and once more when it ends, so the
        // finished branch below fires once per step.
        if (scroller != null && scroller.computeScrollOffset()) {
            if (contentLayout != null) {
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                // Negated to undo ScrollOffsets' sign, e.g. a Scroller x of -300 scrolls the strip
                // 300 px left.
                contentLayout.scrollTo(-x, -y);
                postInvalidate();
            }
            // Chains the next step after animateTimer seconds, keeping the loop going after
            // onUpdateData's first message.
            if (scroller.isFinished() && handler != null) {
                handler.removeMessages(SCROLL_MESSAGE);
                handler.sendEmptyMessageDelayed(SCROLL_MESSAGE, animateTimer * 1000);
            }
        }
    }
    
    public View createItemView(PortalItem_BaseStyle p, Bundle data){
        View view = null;
        // data must be non-null, because data_index is read from it before p is checked.
        final int index = data.getInt("data_index");
        if (p != null) {
            if (p instanceof PortalItem_Style13) {
                view = buildItemView(index, (PortalItem_Style13) p);
            }
        }
        
        return view;
    }
    
    private View buildItemView(int index, PortalItem_Style13 data) {
        LinearLayout layout = null;
        if (data != null) {
            layout = new LinearLayout(getContext());
            int padding = (int) getResources().getDimension(R.dimen.syt_padding_right);
            layout.setPadding(0, 
                    layout.getPaddingTop(), 
                    padding, 
                    layout.getPaddingBottom());
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // 内容
            TextView viewLeft = new TextView(getContext());
            if (!TextUtils.isEmpty(data.left)) {
                // Text is parsed as HTML after trimming; an empty left leaves the TextView blank.
                viewLeft.setText(Html.fromHtml(data.left.trim()));
            }
            viewLeft.setGravity(Gravity.CENTER_VERTICAL);
            viewLeft.setTextColor(getResources().getColorStateList(
                    R.color.uniform_black_red_selector));
            viewLeft.setTextSize(16);
            // buildForm replaces this with setLines(1) in horizontal modes.
            viewLeft.setSingleLine(true);
            layout.addView(viewLeft);
            layout.setOnTouchListener(new TouchListener(this));
        }
        return layout;
    }

    private void loadIcon(IconView iconView, String url) {
        // Nothing loads until the inherited drawablePullover is set; the icon is a 30 dp square.
        if (iconView != null && drawablePullover != null) {
            iconView.setDrawablePullover(drawablePullover);
            int w = com.tormelin.storage.AppUtils.dpToPx(30.0F);
            int h = w;
            iconView.setIconShape(w, h);
            iconView.setIcon(url);
        }
    }

    @Override
    public View getTouchedView(int x, int y) {
        View child = null;
        if (form != null) {
            // With rowCol above 1, the search descends from the strip through nested ViewGroups,
            // shifting x and y by each view's left and top, and returns the first view that is not
            // a group, or null.
            if (form.rowCol > 1) {
                child = contentLayout;
                while (child != null && child instanceof ViewGroup) {
                    x -= child.getLeft();
                    y -= child.getTop();
                    child = findChildAt(child, x, y);
                }
            } else {
                // Otherwise only the strip's direct children are checked, falling back to
                // formView; with no form bound, null is returned.
                child = findChildAt(contentLayout, x, y);
                if (child == null) {
                    child = formView;
                }
            }
        }
        return child;
    }
}
