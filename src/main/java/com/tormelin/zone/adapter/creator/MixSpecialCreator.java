/*
 * Binds one mixed book row: cover, title, subtitle with icon, rating, stat info, introduction, and
 * a right-hand area that shows an HTML label, an icon or the rightMore view. Data comes from the
 * first child of a FormChild, which must be both a PortalItem_Style4 and a
 * PortalClientItem_style4. The right-hand label or icon carries its action string as a tag and
 * opens it through MixSpecialTagClickListener. MixSpecialPressListener reads pressedState to keep
 * that label out of the row's pressed look. createViewHolder must run before bindData because it
 * also sets coinSize.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ILinearLayout;
import com.tormelin.common.view.OnPressListener;
import com.tormelin.common.view.SmartTextView;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

public class MixSpecialCreator extends AbstractTextCreator {
	
	/**
	 * Subtitle icon size in pixels, taken from the book_list_coin dimen. createViewHolder writes
	 * it and bindData uses it.
	 */
	private int coinSize;
	
	/**
	 * The superclass is the raw AbstractTextCreator, so these overrides take ItemTag and cast it
	 * to MixSpecialHolder.
	 */
	@Override
	protected ItemTag createHolder(Context context, View view) {
		return createViewHolder(context, view);
	}

	@Override
	protected void bindHolder(ItemTag tag, Object viewData,
			IDrawablePullover puller, Context context) {
		bindData((MixSpecialHolder)tag, viewData, puller, context);
	}
	
	public MixSpecialCreator() {
		super(R.layout.style_win_mix_special);
	}
	
	protected MixSpecialHolder createViewHolder(Context context, View view) {
		MixSpecialHolder holder = new MixSpecialHolder();
		holder.cover = (StyleBookCoverView) view.findViewById(R.id.cover);
		holder.subTitleIcon = (IconView) view.findViewById(R.id.subTitleIcon);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.subTitle = (StriketTextView) view.findViewById(R.id.subTitle);
		holder.rating = (RatingBar) view.findViewById(R.id.star);
		holder.starInfo = (StriketTextView) view.findViewById(R.id.starInfo);
		holder.rightInfo = (TextView) view.findViewById(R.id.rightInfo);
		holder.rightIcon = (IconView) view.findViewById(R.id.rightIcon);
		holder.rightMore = view.findViewById(R.id.rightMore);
		holder.introduce = (SmartTextView) view.findViewById(R.id.introduce);
		holder.bottom = view.findViewById(R.id.bottom);
		holder.itemView = view;
		
		holder.cover.setDefaultBookCoverResId(R.drawable.bookcover_0);
		coinSize = (int)context.getResources().getDimension(R.dimen.book_list_coin);
		return holder;
	}
	
	protected void bindData(final MixSpecialHolder holder, Object viewData, final IDrawablePullover puller, Context context) {
		// Binding is skipped when the same entity is bound again on this holder's row; the first
		// child is cast to PortalItem_Style4.
		if (holder.boundItem != viewData) {
			holder.boundItem = viewData;
			entity = (FormChild) viewData;
			
			// Only the first child is shown, so entity.children must hold at least one item.
			ProtocolData.PortalItem_Style4 style = (ProtocolData.PortalItem_Style4) entity.children.get(0);
			PortalClientItem_style4 clientStyle = (PortalClientItem_style4) style;
			
			// The cover is shown only if the image or mask URL is set; a hidden cover keeps its
			// old images.
			boolean hideCover = TextUtils.isEmpty(style.img) && TextUtils.isEmpty(style.maskImg);
			holder.cover.setVisibility(hideCover ? View.GONE : View.VISIBLE);
			if (!hideCover) {
				holder.cover.setDrawablePullover(puller);
				holder.cover.setImageUrl(style.img);
				holder.cover.setMaskImageUrl(style.maskImg);
			}
			
			holder.title.setText(clientStyle.title_);
			holder.subTitle.setText(clientStyle.subTitle_);
			setIcon(holder.subTitleIcon, style.subTitleIcon, puller, coinSize);
			setRating(holder.rating, style.star);
			// Visibility is decided by style.statInfo, not by the statInfo_ text set on the line
			// above.
			holder.starInfo.setText(clientStyle.statInfo_);
			holder.starInfo.setVisibility(TextUtils.isEmpty(style.statInfo) ? View.GONE : View.VISIBLE);
			holder.introduce.setText(clientStyle.introduce_);
			
			bindRightInfo(holder, style, puller);
			// The row opens the book; a press on it leaves the right-hand label unpressed.
			StyleClickBinder.bindItemClick(holder.itemView, entity, style);
			// True when rightInfo or rightIcon is shown, because bindRightInfo hides rightMore in
			// exactly that case.
			pressedState = holder.rightMore.getVisibility() != View.VISIBLE;
			((ILinearLayout) holder.itemView).setOnDispatchSetPressedListener(pressListener);
		}
	}
	
	/**
	 * Null views and views that are not VISIBLE are left alone; MixSpecialPressListener uses this
	 * to unpress the right-hand label.
	 */
	void setPressedState(View v, boolean pressed) {
		if (v != null && v.getVisibility() == View.VISIBLE) {
			v.setPressed(pressed);
		}
	}
	
	/**
	 * Both right-hand views are hidden first, so a reused row drops the previous item's label.
	 * rightInfo text takes priority over rightIcon, and the view that is shown gets rightAction as
	 * its tag and tagClickListener. If neither is set, rightMore is shown instead.
	 */
	private void bindRightInfo(MixSpecialHolder holder, ProtocolData.PortalItem_Style4 style, IDrawablePullover puller) {
		holder.rightInfo.setVisibility(View.GONE);
		holder.rightIcon.setVisibility(View.GONE);
		
		View v = null;
		if (!TextUtils.isEmpty(style.rightInfo)) {
			holder.rightInfo.setText(Html.fromHtml(style.rightInfo));
			holder.rightInfo.setVisibility(View.VISIBLE);
			v = holder.rightInfo;
		} else if (!TextUtils.isEmpty(style.rightIcon)) {
			holder.rightIcon.setDrawablePullover(puller);
			holder.rightIcon.setIconShape(-2, -2);
			holder.rightIcon.setIcon(style.rightIcon);
			holder.rightIcon.setVisibility(View.VISIBLE);
			v = holder.rightIcon;
		}
		
		if (v != null) {
			v.setTag(style.rightAction);
			v.setOnClickListener(this.tagClickListener);
		}
		holder.rightMore.setVisibility(v != null ? View.GONE : View.VISIBLE);
		
	}
	
	/**
	 * Holds the row views found by id. boundItem is the last entity bound and is compared by
	 * reference to skip repeated binds.
	 */
	public class MixSpecialHolder implements ItemTag {
		private Object boundItem;
		public View itemView;
		public StyleBookCoverView cover;
		public IconView subTitleIcon;
		public TextView title;
		public StriketTextView subTitle;
		public RatingBar rating;	// 星级图标
		public StriketTextView starInfo;	// 星级名字
		public TextView rightInfo;
		public IconView rightIcon;
		public View rightMore;
		public SmartTextView introduce;
		public View bottom;
	}
	
	/**
	 * One instance per creator, set on every bound row.
	 */
	private OnPressListener pressListener = new MixSpecialPressListener(this);
	
	/**
	 * 处理右侧图标点击效果
	 */
	boolean pressedState;
	
	private View.OnClickListener noopClickListener = new MixSpecialNoopClickListener(this);
	
	private View.OnClickListener tagClickListener = new MixSpecialTagClickListener(this);
	
	/**
	 * Expects a Style3 tag on the clicked view, unlike tagClickListener, which expects a String
	 * action.
	 */
	public View.OnClickListener actionClickListener = new MixSpecialActionClickListener(this);
	
	final void init() {
		
	}
	
}
