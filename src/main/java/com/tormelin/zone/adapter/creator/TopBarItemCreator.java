/*
 * Builds a top bar row from style_panel_top_bar. It contains a TabGroup with one tab per captioned
 * PortalForm of the GroupFormItem's StyleItem, and up to two right-hand labels whose captions and
 * action come from the form of the selected tab. Tab arrays are cached in soft references keyed by
 * the StyleItem's hash. Building them also sets tabTextSize, which binding then applies. Tab
 * changes go to TopBarTabListener, which finds the GroupFormItem through the TabGroup tag. Binding
 * is skipped when the same data object is passed again.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.TabGroup.TabChangeListener;
import com.tormelin.common.view.TabGroup.TabItem;
import com.tormelin.common.view.TextStyler;
import com.tormelin.netprotocol.NdDataConst.AlignType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.GroupFormItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.StyleHelper.StyleItem;
import com.jiasoft.novelking.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tab和按钮组合栏
 */
public class TopBarItemCreator extends LayoutItemCreator<TopBarItemCreator.TopBarHolder, GroupFormItem> {

    /**
     * Set by buildTabs from the last caption it processes, and 0 until tabs are first built. A
     * cache hit leaves it unchanged, so it keeps the value from the previous build.
     */
    private int tabTextSize = 0;
    /**
     * Used only to work out tabTextSize for two-line captions.
     */
    private int tabHeight;

    private static final int DEFAULT_TAB_TEXT_SIZE = 15;

    /**
     * A single listener is shared by every bar this creator binds.
     */
    private TabChangeListener tabChangeListener = new TopBarTabListener(this);

    /**
     * The key is the StyleItem hashCode. Soft references let the garbage collector drop arrays
     * under memory pressure, and buildTabs then rebuilds them.
     */
    private SparseArray<SoftReference<TabItem[]>> tabCache = new SparseArray<SoftReference<TabItem[]>>(20);

    public static class TopBarHolder implements ViewHolder {
        public TextView label;
        public TextView newLabel;
        public View root;
        public TabGroup tabGroup;
    }

    /**
     * 表格的数据
     */
    private GroupFormItem data;

    public TopBarItemCreator() {
        super(R.layout.style_panel_top_bar);
    }

    @Override
    protected TopBarHolder createHolder(Context context, View view) {
        return buildHolder(context, view);
    }

    protected TopBarHolder buildHolder(Context context, View itemView) {
        TopBarHolder holder = new TopBarHolder();
        // The holder fields come from ids in the inflated layout. Both labels take the same skin
        // colour state list.
        holder.label = (TextView) itemView.findViewById(R.id.top_label_right);
        holder.newLabel = (TextView) itemView.findViewById(R.id.top_new_label_right);
        holder.tabGroup = (TabGroup) itemView.findViewById(R.id.top_tab_group);
        holder.label.setTextColor(SkinManager.getInstance().getColorStateList("uniform_red_gray_selector"));
        holder.newLabel.setTextColor(SkinManager.getInstance().getColorStateList("uniform_red_gray_selector"));

        itemView.setPadding(0, 0, 0, -AppUtils.dpToPx(2));
        holder.root = itemView;
        return holder;
    }

    @Override
    protected void bindHolder(TopBarHolder view, Object data, IDrawablePullover drawablePullover, Context context) {
        bindTopBar(view, data, drawablePullover, context);
    }

    protected void bindTopBar(TopBarHolder holder, Object data, IDrawablePullover drawablePullover, Context context) {
        // Compared by identity, so only a new GroupFormItem object triggers a rebind.
        if (this.data == data) {
            return;
        }

        this.data = (GroupFormItem) data;

        TabItem[] items = buildTabs(context, this.data.styleType);
        // When no tabs are built, because there are no forms or every caption is empty, nothing in
        // the holder is updated and the labels keep their previous state.
        if (items != null) {
            holder.tabGroup.setTabs(items);
            holder.tabGroup.setTabTextSize(tabTextSize);
            holder.tabGroup.setTabTextStyle(TabGroup.TabTextStyle.NORMAL);
            holder.tabGroup.setTabTitleColorStateListResource(R.color.group_item_tab_text_color_selector);
            holder.tabGroup.setTabParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            holder.tabGroup.setTabBackgroundResource(R.drawable.title_selector);
            holder.tabGroup.setTabDividerResource(R.drawable.title_center_separator);
            int horizontalPadding = AppUtils.dpToPx(8.0F);
            holder.tabGroup.setTabPadding(horizontalPadding, -1, horizontalPadding, 3);

            // The tag is how TopBarTabListener finds the GroupFormItem. It is set together with
            // the listener, before the selection.
            holder.tabGroup.setTag(this.data);
            holder.tabGroup.setOnTabChangeListener(tabChangeListener);
            // If this selection reaches the listener, selectedIndex already equals the index, so
            // the listener does not trigger a refresh.
            holder.tabGroup.setSelectedTabIndex(this.data.styleType.selectedIndex, false);

            // Both label captions and actions come from the form at the selected tab, not from the
            // main form.
            ProtocolData.PortalForm portalForm = this.data.styleType.getForm(this.data.styleType.selectedIndex);

            boolean leftHasCaption = !TextUtils.isEmpty(portalForm.tabButtonCaption);
            holder.label.setVisibility(leftHasCaption ? View.VISIBLE : View.GONE);
            if (holder.label != null) {
                holder.label.setTextSize(tabTextSize);
            }

            if (holder.newLabel != null) {
                holder.newLabel.setTextSize(tabTextSize);
            }

            if (leftHasCaption) {
                holder.label.setText(portalForm.tabButtonCaption);
            }

            boolean rightHasCaption = !TextUtils.isEmpty(portalForm.newTabButtonCaption);
            holder.newLabel.setVisibility(rightHasCaption ? View.VISIBLE : View.GONE);
            if (rightHasCaption) {
                holder.newLabel.setText(portalForm.newTabButtonCaption);
            }

            // When both captions are present, the left action wins and only holder.label gets a
            // click binding. newLabel then shows without one.
            String formAction = "";
            if (leftHasCaption) {
                formAction = portalForm.tabButtonAction;
            } else if (rightHasCaption) {
                formAction = portalForm.newTabButtonAction;
            }

            if (leftHasCaption || rightHasCaption) {
                StyleClickBinder.bindFormHeaderClick(leftHasCaption ? holder.label : holder.newLabel, this.data, formAction);
            }

            // Despite its name, this is true when at least one label shows.
            boolean hasBothCaption = leftHasCaption || rightHasCaption;
            PortalForm form = this.data.styleType.getMainForm();
            // With no main form, the alignment defaults to LEFT.
            AlignType formAlignType = (null == form) ? AlignType.LEFT : AlignType.toAlignType(form.align);

            // The tab group wraps its content when a label shows or the alignment is LEFT. With no
            // captions and a non-LEFT alignment, it fills the row instead.
            boolean leftMatchContent = (hasBothCaption || formAlignType == AlignType.LEFT);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tabGroup.getLayoutParams();
            params.width = (leftMatchContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
            holder.tabGroup.setLayoutParams(params);
        }
    }
    private TabItem[] buildTabs(Context context, StyleItem styleItem) {
        TabItem[] items = null;
        // Two StyleItems with equal hash codes share a cache entry.
        int hashCode = styleItem.hashCode();
        if (tabCache.get(hashCode) != null) {
            items = tabCache.get(hashCode).get();
            if (items != null) {
                return items;
            }
        }

        List<ProtocolData.PortalForm> forms = styleItem.forms;
        // An empty or null form list returns null without caching anything.
        if (forms == null || forms.isEmpty()) {
            return items;
        }

        int len = forms.size();
        List<TabItem> list = new ArrayList<TabItem>(len);
        for (int i = 0; i < len; i++) {
            PortalForm form = styleItem.forms.get(i);
            if (form == null || TextUtils.isEmpty(form.caption)) {
                continue;
            }

            // A caption is treated as two-line only if splitting on "\r" gives exactly two parts
            // and the second part is all digits.
            String[] txt = TextUtils.split(form.caption, "\r");

            // "Rank" gives one part, so it becomes a single-line tab at the standard bar height
            // with text size 15. "Rank\r1" takes the else branch.
            if (txt == null || txt.length != 2 || TextUtils.isEmpty(txt[1]) || !TextUtils.isDigitsOnly(txt[1])) {
                tabHeight = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height);
                tabTextSize = DEFAULT_TAB_TEXT_SIZE;

                list.add(new TabItem(form.caption));
            } else {
                tabHeight = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height_2);
                // Each of the two lines gets half of the height left after 14dp of padding top and
                // bottom, in sp. If tabHeight is 150px and dpToPx(14) gives 42, with scaledDensity
                // 3 the result is (150 - 84) / 6 = 11.
                tabTextSize = (int) ((tabHeight - AppUtils.dpToPx(14) * 2) / (2 * context.getResources().getDisplayMetrics().scaledDensity));

                CharSequence text = form.caption.replace("\r", "\n");
                // The "\r" becomes a line break. A second part of "0" leaves the text plain, and
                // any other digits pass it through TextStyler.
                if (!txt[1].equals("0")) {
                    text = TextStyler.style(context, text, null);
                }
                list.add(new TabItem(text));
            }
        }

        if (!list.isEmpty()) {
            // The array is sized to the number of tabs built, so skipped forms leave no empty
            // slots.
            items = list.toArray(new TabItem[list.size()]);
        }
        // An empty list stores a reference to null, which fails the cache check next time and
        // forces a rebuild.
        tabCache.put(hashCode, new SoftReference<TabItem[]>(items));
        return items;
    }

}
