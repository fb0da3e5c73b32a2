/*
 * Builds and binds a ranked book row from the style_top_txt_new layout: cover image, name, author,
 * introduction, a rank badge and a read button. initHolder looks up the views once and applies
 * skin drawables and colors. bindCoverText fills them from the first child of a FormChild on every
 * bind. All read buttons share one CoverClickListener, which reads the row data from the button's
 * tag, and the whole row is wired through StyleClickBinder.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.ui.ViewUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

public class CoverTextCreator extends LayoutItemCreator {
    /**
     * Holds the FormChild of the most recent bind; it is shared by every row this creator serves,
     * not kept per holder.
     */
    private FormChild item;

    public CoverTextCreator() {
        super(R.layout.style_top_txt_new);
    }

    @Override
    protected ViewHolder createHolder(Context context, View convertView) {
        return initHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ViewHolder holder, Object item, IDrawablePullover d, Context context) {
        bindCoverText((CoverTextHolder) holder, item, d, context);
    }

    protected CoverTextHolder initHolder(Context context, View convertView) {
        CoverTextHolder v = new CoverTextHolder();
        v.cover = (StyleBookCoverView) convertView.findViewById(R.id.cover);
        v.readButton = (TextView) convertView.findViewById(R.id.read);
        v.nameView = (TextView) convertView.findViewById(R.id.name);
        v.authorView = (TextView) convertView.findViewById(R.id.author);
        v.introView = (TextView) convertView.findViewById(R.id.introduce);
        v.labelRight = (TextView) convertView.findViewById(R.id.sty_label_right);
        v.iconRight = (IconView) convertView.findViewById(R.id.icon_right);
        v.sortView = (TextView) convertView.findViewById(R.id.sort);
        v.cover.setDefaultBookCoverResId(R.drawable.bookcover_0);
        v.root = convertView;
        v.root.setBackgroundResource(R.drawable.bg_style_item_selector);
        // Skin resources are looked up by name from SkinManager once per holder, not on each bind.
        ViewUtil.setBackground(v.readButton, SkinManager.getInstance().getDrawable("search_reader_book_btn_selector"));
        v.readButton.setTextColor(SkinManager.getInstance().getColorStateList("search_reader_btn_color_selector"));
        ViewUtil.setBackground(v.sortView, SkinManager.getInstance().getDrawable("icon_sort_selector"));
        // Leaves the field null between holder creation and the first bind.
        item = null;
        return v;
    }

    protected void bindCoverText(CoverTextHolder holder, Object item, IDrawablePullover d, Context context) {

        // Views are refreshed on every bind, since holders are recycled across rows.
        {
            this.item = (FormChild) item;
            // Only the first child is shown; an empty children list throws
            // IndexOutOfBoundsException, and a child of another type throws ClassCastException.
            final ProtocolData.PortalItem_Style3 data = (ProtocolData.PortalItem_Style3) this.item.children.get(0);

            holder.cover.setDrawablePullover(d);
            holder.cover.setImageUrl(data.img);
            holder.cover.setVisibility(View.VISIBLE);

            holder.readButton.setText(data.rightInfo);
            holder.readButton.setVisibility(View.VISIBLE);
            // CoverClickListener reads this tag back, so it must hold the current row's data
            // before a tap arrives.
            holder.readButton.setTag(data);
            holder.readButton.setOnClickListener(clickListener);

            // Ranks 0 to 2 get the selected state, and the badge shows the one-based rank: orderID
            // 0 reads "1" highlighted, while orderID 3 reads "4" plain.
            holder.sortView.setSelected(this.item.orderID < 3);
            holder.sortView.setText(String.valueOf(this.item.orderID + 1));
            holder.sortView.setVisibility(ViewUtils.BoolUtil.toBoolean(data.hasSort) ? View.VISIBLE : View.GONE);

            holder.iconRight.setDrawablePullover(d);
            holder.iconRight.setIcon(data.rightIcon);

            // introduce, left and author are trimmed without a null check, so each must be
            // non-null.
            holder.introView.setText(data.introduce.trim());
            holder.introView.setVisibility(View.VISIBLE);

            holder.nameView.setText(data.left.trim());
            holder.nameView.setVisibility(View.VISIBLE);

            holder.authorView.setText(data.author.trim());
            holder.authorView.setVisibility(View.VISIBLE);

            // The row click goes through StyleClickBinder with the FormChild and its first child;
            // the read button keeps its own listener.
            StyleClickBinder.bindItemClick(holder.root, this.item, data);
        }
    }

    public class CoverTextHolder implements ViewHolder {
        public TextView labelRight;
        public TextView introView;
        public TextView nameView;
        public TextView readButton;
        public TextView authorView;
        public TextView sortView;
        public IconView iconRight;
        public StyleBookCoverView cover;
        public View root;
    }


    /**
     * One listener instance serves every read button of this creator; it gets row data from the
     * view's tag, not from the item field.
     */
    public View.OnClickListener clickListener = new CoverClickListener(this);

}
