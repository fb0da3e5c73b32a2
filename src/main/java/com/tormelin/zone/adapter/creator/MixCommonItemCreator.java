/*
 * Creates and fills a list row for a style-4 portal item. createHolder looks up the row's views
 * once; bindHolder then fills them from the first child of a FormChild. The cover, subtitle icon,
 * update line, rating and stat info are each shown or hidden depending on whether their source
 * strings are empty. The introduction is preformatted to a line count derived from those same
 * fields. Each holder remembers the last item it bound, so binding that same object again does
 * nothing.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.OnPressListener;
import com.tormelin.common.view.SmartTextView;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.storage.NumberUtil;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.creator.widget.EllipsizingTextView;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

public class MixCommonItemCreator extends AbstractTextCreator {
	
	public MixCommonItemCreator() {
		// The row layout must contain every id looked up in createStyle4Holder; a missing cover or
		// subTitleIcon fails right there on the first method call.
		super(R.layout.style_win_mix_common);
	}
	
	/**
	 * Gate read by PressStateListener before it clears the pressed state of the right-side views.
	 */
	boolean showRightInfo;
	public View.OnClickListener onItemClickListener = new ItemActionClickListener(this);
	
	private OnPressListener pressListener = new PressStateListener(this);
	
	@Override
	protected ItemTag createHolder(Context context, View convertView) {
		return createStyle4Holder(context, convertView);
	}

	protected Style4ViewHolder createStyle4Holder(Context context, View convertView) {
		Style4ViewHolder viewHolder = new Style4ViewHolder();
		viewHolder.cover = (StyleBookCoverView) convertView.findViewById(R.id.cover);
		viewHolder.subTitleIcon = (IconView) convertView.findViewById(R.id.subTitleIcon);
		viewHolder.subTitle = (StriketTextView)convertView.findViewById(R.id.subTitle);
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
		viewHolder.star = (RatingBar)convertView.findViewById(R.id.star);
		viewHolder.starInfo = (StriketTextView)convertView.findViewById(R.id.starInfo);
		viewHolder.rightMore = convertView.findViewById(R.id.rightMore);
		viewHolder.updateInfo = (SmartTextView) convertView.findViewById(R.id.updateInfo);
		viewHolder.introduce = (EllipsizingTextView) convertView.findViewById(R.id.introduce);
		viewHolder.root = convertView;
		viewHolder.cover.setDefaultBookCoverResId(R.drawable.bookcover_0);
		// Recomputed on each holder creation from the dimension resource and truncated to int; the
		// subtitle icon becomes a coinSize-by-coinSize square.
		coinSize = (int) context.getResources().getDimension(R.dimen.book_list_coin);
		viewHolder.subTitleIcon.setIconShape(coinSize, coinSize);
		
		return viewHolder;
	}

	@Override
	protected void bindHolder(ItemTag holder, Object item,
			IDrawablePullover pullover, Context context) {
		bindData((Style4ViewHolder)holder, item, pullover, context);
	}
	
	private int coinSize;
	
	protected void bindData(Style4ViewHolder holder, final Object item, IDrawablePullover pullover, Context ctx){
		// Binding is skipped when the very same item object was bound last on this holder's row.
		// Identity is compared, not equality.
		if(holder.boundItem != item){
			holder.boundItem = item;
			
			// entity is not declared here, so it comes from the superclass; it is overwritten on
			// every bind and holds the most recently bound row.
			entity = (FormChild)item;
			
			// Only the first child is shown, and it must actually be a PortalClientItem_style4, or
			// the next cast throws.
			ProtocolData.PortalItem_Style4 child = (ProtocolData.PortalItem_Style4) entity.children.get(0);
			
			PortalClientItem_style4 clientChild = (PortalClientItem_style4) child;
			
			// The cover is hidden only when both the image URL and the mask URL are empty; if
			// either one is present, both are passed on.
			boolean hideCover = TextUtils.isEmpty(clientChild.img) && TextUtils.isEmpty(clientChild.maskImg);
			
			holder.cover.setVisibility(hideCover ? View.GONE : View.VISIBLE);
			
			if (!hideCover) {
				holder.cover.setDrawablePullover(pullover);
				holder.cover.setImageUrl(clientChild.img);
				holder.cover.setMaskImageUrl(clientChild.maskImg);
			}
			
			
			//refresh text...
			holder.title.setText(clientChild.title_);
			holder.subTitle.setText(clientChild.subTitle_);
			
			//refresh subTitleIcon
			boolean iconEmpty = TextUtils.isEmpty(clientChild.subTitleIcon);
			holder.subTitleIcon.setVisibility(iconEmpty ? View.GONE : View.VISIBLE);
			if(!iconEmpty){
				holder.subTitleIcon.setDrawablePullover(pullover);
				holder.subTitleIcon.setIcon(clientChild.subTitleIcon);
			}
		
			// Line budget example: start at 2. With no star and no stat info it becomes 3, and a
			// non-empty update info takes one away, giving 2. With a star and an update info, it
			// gives 1.
			int introduceLines = 2;
			if (TextUtils.isEmpty(child.star) && TextUtils.isEmpty(child.statInfo)) {
				introduceLines = 3;
			}
			if (!TextUtils.isEmpty(child.updateInfo)) {
				introduceLines--;
			}
			
			holder.updateInfo.setText(clientChild.updateInfo_);
			// Setting both keeps the update line at exactly one line, whatever its text length.
			holder.updateInfo.setMaxLines(1);
			holder.updateInfo.setLines(1);
			holder.updateInfo.setVisibility(TextUtils.isEmpty(child.updateInfo) ? View.GONE : View.VISIBLE);
			
			
			// The width is the layout width minus horizontal padding, so the layout must give
			// introduce a fixed width; MATCH_PARENT or WRAP_CONTENT are negative constants and
			// would yield a negative width.
			String introduceText = entity.textFormatter.format(clientChild.introduce_.toString(), introduceLines, 
							holder.introduce.getLayoutParams().width - holder.introduce.getPaddingLeft() - holder.introduce.getPaddingRight(),
							holder.introduce.getPaint(), 
							holder.introduce.getEllipsisText(), 
							holder.introduce.getEllipsisEnd());
			holder.introduce.setText(introduceText);
			// Matches the count the formatter fitted the text to, so the view never shows more
			// lines than were measured.
			holder.introduce.setMaxLines(introduceLines);
			
			holder.star.setRating(NumberUtil.toFloat(child.star));
			holder.star.setVisibility(StringUtil.isEmpty(child.star) ? View.GONE : View.VISIBLE);
			holder.starInfo.setVisibility(TextUtils.isEmpty(child.statInfo) ? View.GONE : View.VISIBLE);
			holder.starInfo.setText(clientChild.statInfo_);
			
			// Click handling is rebound on every real bind, using the entity and its first child.
			StyleClickBinder.bindItemClick(holder.root, entity, child);
			
		}
	}

	/**
	 * Only visible views are touched; hidden or missing ones keep their current state.
	 */
	void setViewPressed(View view, boolean pressed) {
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setPressed(pressed);
		}
	}

	public class Style4ViewHolder implements ItemTag {
		public StyleBookCoverView cover;
		public IconView subTitleIcon;
		public StriketTextView subTitle;
		public TextView title;
		public RatingBar star;
		public StriketTextView starInfo;
		public EllipsizingTextView introduce;
		public View rightMore;
		public SmartTextView updateInfo;
		public View root;
		/**
		 * Null until the first bind, so the first bindData call on a new holder always fills the
		 * views.
		 */
		private Object boundItem;
	}
}
