/*
 * Builds and binds a single-line ranked row from the style_top_txt layout, with a rank badge, left
 * and right icons, left and right labels and a separately clickable right panel. initHolder looks
 * up the views and applies the minimum height and backgrounds once. bindTopText fills them from
 * the first child of a FormChild. Each holder remembers the item it last showed, so rebinding the
 * same instance does nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.AppUtils;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;
import com.jiasoft.novelking.R;

public class TopTextCreator extends LayoutItemCreator {
    private static final int MIN_HEIGHT_DP = 55;

    /**
     * The latest FormChild bound by any row of this creator; it changes only when a holder
     * receives a new instance.
     */
    private FormChild item;

    public TopTextCreator() {
        super(R.layout.style_top_txt);
    }

    @Override
    protected ViewHolder createHolder(Context context, View convertView) {
        return initHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ViewHolder holder, Object item, IDrawablePullover d, Context context) {
        bindTopText((TopTextHolder) holder, item, d, context);
    }

    protected TopTextHolder initHolder(Context context, View convertView) {
        TopTextHolder v = new TopTextHolder();
        v.labelLeft = (TextView) convertView.findViewById(R.id.sty_label_left);
        v.labelRight = (TextView) convertView.findViewById(R.id.sty_label_right);
        v.rightPanel = convertView.findViewById(R.id.panel_txt_right);
        v.iconRight = (IconView) convertView.findViewById(R.id.icon_right);
        v.iconLeft = (IconView) convertView.findViewById(R.id.icon_left);
        v.sortView= (TextView) convertView.findViewById(R.id.sort);
        v.itemView = convertView;
        // Minimum height of 55dp, converted to pixels.
        v.itemView.setMinimumHeight(AppUtils.dpToPx(MIN_HEIGHT_DP));
        v.itemView.setBackgroundResource(R.drawable.bg_style_item_selector);
        // The skin drawable is applied once per holder, not on each bind.
        v.sortView.setBackgroundDrawable(SkinManager.getInstance().getDrawable("icon_sort_selector"));
        return v;
    }

    protected void bindTopText(TopTextHolder holder, Object item, IDrawablePullover d, Context context) {
        // Views refresh only when a different FormChild instance arrives on this holder's row.
        if (holder.boundItem != item) {
            holder.boundItem = item;
            this.item = (FormChild) item;
            // Only the first child is used; it must be a PortalItem_Style3, and the list must not
            // be empty.
            final ProtocolData.PortalItem_Style3 data = (ProtocolData.PortalItem_Style3) this.item.children.get(0);

            // Same rank rule as the cover row: orderID 0 to 2 are highlighted, and the badge shows
            // orderID + 1.
            holder.sortView.setSelected(this.item.orderID < 3);
            holder.sortView.setText(String.valueOf(this.item.orderID + 1));
            holder.sortView.setVisibility(ViewUtils.BoolUtil.toBoolean(data.hasSort) ? View.VISIBLE : View.GONE);

            holder.iconRight.setDrawablePullover(d);
            holder.iconRight.setIconShape(AppUtils.getIconSize(), AppUtils.getIconSize());
            holder.iconRight.setIcon(data.rightIcon);

            // The left icon is a 30dp square, while the right icon takes AppUtils.getIconSize() in
            // both directions.
            final int myIconPaddingInPixfels = AppUtils.dpToPx(30);
            holder.iconLeft.setDrawablePullover(d);
            holder.iconLeft.setIconShape(myIconPaddingInPixfels, myIconPaddingInPixfels);
            holder.iconLeft.setIcon(data.leftIcon);

            final boolean hasRightText = !TextUtils.isEmpty(data.right);
            // trim() runs only when the text is present, so a null right or left shows as empty.
            holder.labelRight.setText(hasRightText ? data.right.trim() : "");
            holder.labelRight.setVisibility(hasRightText ? View.VISIBLE : View.GONE);

            final boolean hasLeftText = !TextUtils.isEmpty(data.left);
            holder.labelLeft.setText(hasLeftText ? data.left.trim() : "");
            holder.labelLeft.setVisibility(hasLeftText ? View.VISIBLE : View.GONE);
            StyleClickBinder.bindItemClick(holder.itemView, this.item, data);

            // Without rightHref, the panel's listener is cleared and it is made unclickable, so a
            // recycled holder cannot keep the previous row's right-panel action.
            if (!TextUtils.isEmpty(data.rightHref)) {
                StyleClickBinder.bindItemClickWithTag(holder.rightPanel, this.item, data, data.rightHref);
            } else {
                holder.rightPanel.setOnClickListener(null);
                holder.rightPanel.setClickable(false);
            }
        }
    }

    public class TopTextHolder implements ViewHolder {
        public TextView labelLeft;
        public TextView labelRight;
        public TextView sortView;
        public IconView iconRight;
        public IconView iconLeft;
        public View rightPanel;
        public View itemView;
        /**
         * Identity of the last bound item, compared with != so that only a new instance triggers a
         * rebind; null until the first bind.
         */
        private Object boundItem;
    }
}
