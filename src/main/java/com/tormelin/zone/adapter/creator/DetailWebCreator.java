/*
 * Builds and binds one detail row from the style_detail_web layout. bindHolder casts the item to a
 * FormChild, takes its first child as a PortalItem_Style8, and fills the collect button, title,
 * star rating, level image, cover, price and extra-info text from it. The last bound item, the
 * collect TextView, the collect state and the style item are kept as instance fields, so they
 * always describe the most recently bound row. A tap on the collect button goes through
 * CollectClickListener to openAction, which dispatches the collect URL with the current
 * collectState. Links in the extra-info text go to PortalUrlClickListener.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tormelin.bookread.cache.CoverUrlCache;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.TextStyler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.util.ViewUtils.BoolUtil;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

public class DetailWebCreator extends LayoutItemCreator {
	
	public DetailWebCreator(Context ctx) {
		super(R.layout.style_detail_web);
	}
	
	public DetailWebCreator() {
		super(R.layout.style_detail_web);
	}
	
	@Override
	protected ViewHolder createHolder(Context ctx, View view) {
		return inflateHolder(ctx, view);
	}
	
	@Override
	protected void bindHolder(ViewHolder holder, Object item, IDrawablePullover dp, Context ctx) {
		bindDetailWeb((DetailWebHolder) holder, item, dp, ctx);
	}

	/**
	 * Only sets the row's background selector. Child views are looked up by id on each bind rather
	 * than cached in the holder.
	 */
	protected DetailWebHolder inflateHolder(Context ctx, View root) {
		DetailWebHolder holder = new DetailWebHolder();
		holder.itemView = root;
		holder.itemView.setBackgroundResource(R.drawable.bg_style_item_selector);
		
		return holder;
	}
	
	protected void bindDetailWeb(DetailWebHolder holder, Object item, IDrawablePullover dp, Context ctx) {
		// The same item bound again to the same row is skipped, so the views are not rebound and
		// the cover cache is not rewritten on every getView call.
		if (adapterItem == item && collectView == holder.itemView.findViewById(R.id.collect)) {
			return;
		}
		adapterItem = (FormChild) item;
		// Only the first child is read. An empty children list throws IndexOutOfBoundsException,
		// and a first child of another type throws ClassCastException.
		ProtocolData.PortalItem_Style8 style8 = (ProtocolData.PortalItem_Style8) adapterItem.children.get(0);
		styleItem = style8;
		// Records the cover URL under the resource id in CoverUrlCache before any view is bound.
		CoverUrlCache.put(style8.resID, style8.img);
		bindCollect(holder.itemView, R.id.collect, style8.hasCollect, style8.collectAction);
		bindTitle(holder.itemView, R.id.title, style8.title, style8.titleMessage);
		bindRating(holder.itemView, R.id.star, style8.star);
		// titleMessage is used as the level image source; bindImage strips its img markup down to
		// a bare URL.
		bindImage(holder.itemView, R.id.book_level, style8.titleMessage, dp);
		bindCover(holder.itemView, R.id.cover, style8.img, style8.maskImg, dp);
		// When the price text contains the old-price label, the price is split across price1 to
		// price3 and the single price icon is hidden. Otherwise the whole text goes to the one
		// price icon.
		if (style8.priceIcon.contains(ctx.getResources().getString(R.string.batch_buy_old_price))) {
			bindPrice(holder.itemView, R.id.price1, R.id.price2, R.id.price3, style8.priceIcon, dp);
			IconView priceView = (IconView) holder.itemView.findViewById(R.id.price);
			priceView.setVisibility(View.GONE);
		}
		else {
			bindIcon(holder.itemView, R.id.price, style8.priceIcon, dp);
		}
		bindLinkText(holder.itemView, R.id.bookOtherInfo, style8.bookOtherInfo, dp);
	}
	
	/**
	 * The rating string is parsed as a float, so "3.5" shows three and a half stars. A null or
	 * empty string leaves the bar unchanged, and a non-numeric one throws NumberFormatException.
	 */
	private void bindRating(View root, int viewId, String rate) {
		if (root == null || viewId == 0) {
			return;
		}
		RatingBar starView = (RatingBar) root.findViewById(viewId);
		if (!TextUtils.isEmpty(rate) && starView != null) {
			starView.setRating(Float.parseFloat(rate));
		}
	}
	
	/**
	 * A null cover URL leaves the cover view untouched. The mask URL is passed on as given, and
	 * the image selector is turned off for this cover.
	 */
	private void bindCover(View root, int viewId, String coverUrl, String mark, IDrawablePullover dp) {
		if (root == null || viewId == 0 || coverUrl == null) {
			return;
		}
		StyleBookCoverView bookCover = (StyleBookCoverView) root.findViewById(viewId);
		bookCover.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		bookCover.setDrawablePullover(dp);
		bookCover.setImageUrl(coverUrl);
		bookCover.setMaskImageUrl(mark);
		bookCover.setIsNeedImageSelector(false);
	}
	
	private void bindTitle(View root, int viewId, String title, String desc) {
		if (root == null || viewId == 0) {
			return;
		}
		
		TextView titleView = (TextView) root.findViewById(viewId);
		
		if (!TextUtils.isEmpty(title) && titleView != null) {
			titleView.setText(title);
		}
	}
	
	/**
	 * The cursor is hidden even when there is no text. Non-empty text is parsed into styled
	 * content, with icons at the app icon size, and set as link text so that tapped URLs reach
	 * PortalUrlClickListener.
	 */
	private void bindLinkText(View root, int viewId, String url, IDrawablePullover dp) {
		if (root == null || viewId == 0) {
			return;
		}
		TextView titleView = (TextView) root.findViewById(viewId);
		if (titleView != null) {
			titleView.setCursorVisible(false);
		}
		
		
		if (!TextUtils.isEmpty(url) && titleView != null) {
			Context ctx = root.getContext();
			CharSequence content = StyleHelper.parseStyledText(ctx, url, dp, AppUtils.getIconSize());
			TextStyler.setLinkText(ctx, titleView, content, new PortalUrlClickListener(this));
		}
	}
	
	
	/**
	 * Stores the collect TextView and turns the server flag into collectState as 1 or 0. The label
	 * and left drawable switch between the remove and add versions. openAction reads collectState
	 * later, so a click sends the state from the last bind.
	 */
	private void bindCollect(View root, int viewId, int collectState, String collectUrl) {
		if (root == null || viewId == 0) {
			return;
		}
		collectView = (TextView) root.findViewById(viewId);
		Drawable dale = null;
		if (BoolUtil.toBoolean(collectState)) {
			collectView.setText(R.string.del_collect);
			dale = root.getResources().getDrawable(R.drawable.book_uncollect);
			this.collectState = 1;
		}
		else {
			collectView.setText(R.string.add_collect);
			dale = root.getResources().getDrawable(R.drawable.book_collect);
			this.collectState = 0;
		}
		collectView.setCompoundDrawablesWithIntrinsicBounds(dale, null, null, null);
		collectView.setOnClickListener(new CollectClickListener(this, collectUrl, root));
	}
	
	/**
	 * Strips an HTML img wrapper to get a bare URL. For example, "&nbsp;<img src='a.png'/>" loses
	 * "&nbsp;", then "<img src='", then "'/>", which leaves "a.png". Null or empty text becomes ""
	 * and is still passed to the pullover, so dp must not be null here.
	 */
	private void bindImage(View root, int viewId, String imgUrl, IDrawablePullover dp) {
		if (root == null || viewId == 0) {
			return;
		}
		ImageView img = (ImageView) root.findViewById(viewId);
		if (!TextUtils.isEmpty(imgUrl)) {
			imgUrl = imgUrl.replace("&nbsp;", "");
			imgUrl = imgUrl.replace("<img src='", "");
			imgUrl = imgUrl.replace("'/>", "");
		}else {
			imgUrl = "";
		}
		dp.pullForImageView(imgUrl, img);
	}

	
	/**
	 * A null pullover skips the whole binding. The icon is square, with the app icon size on both
	 * sides.
	 */
	private void bindIcon(View root, int viewId, String iconText, IDrawablePullover dp) {
		if (root == null || viewId == 0 || dp == null) {
			return;
		}
		IconView iconView = (IconView) root.findViewById(viewId);
		if (iconView != null) {
			iconView.setDrawablePullover(dp);
			iconView.setIconShape(AppUtils.getIconSize(), AppUtils.getIconSize());
			iconView.setIcon(iconText);
		}
	}


	/**
	 * Splits the price text at the last old-price label and the last new-price label. With labels
	 * [old] and [new], "[old]10[new]8<font>x</font>" gives "[old]10" for price1, "[new]8" for
	 * price2 and "<font>x</font>" for price3, which is rendered as HTML. If the new label or
	 * "<font" is missing, substring throws StringIndexOutOfBoundsException.
	 */
	private void bindPrice(View root,int viewId1,int viewId2,int viewId3,String iconText,IDrawablePullover dp){
		Context ctx = root.getContext();
		if (root == null || viewId1 == 0 || viewId2 == 0 || dp == null) {
			return;
		}
		String oldPrice = iconText.substring(iconText.lastIndexOf(ctx.getResources().getString(R.string.batch_buy_old_price)),iconText.lastIndexOf(ctx.getResources().getString(R.string.batch_buy_new_price)));//获取原价
		
		String newPrice = iconText.substring(iconText.lastIndexOf(ctx.getResources().getString(R.string.batch_buy_new_price)));//获取现价部分
		newPrice = newPrice.substring(newPrice.lastIndexOf("<font"));//截取最后的<font>标签
		
		String nPrice = iconText.substring(iconText.lastIndexOf(ctx.getResources().getString(R.string.batch_buy_new_price)));
		String toRpiceiStr = nPrice.replace(newPrice, "");//去掉<font>标签后的现价部分
		IconView iconView1 = (IconView) root.findViewById(viewId1);
		IconView iconView2 = (IconView) root.findViewById(viewId2);
		TextView iconView3 = (TextView) root.findViewById(viewId3);
		
		if (iconView1 != null) {
			iconView1.setVisibility(View.VISIBLE);
			iconView1.setDrawablePullover(dp);
			iconView1.setIconShape(AppUtils.getIconSize(), AppUtils.getIconSize());
			iconView1.setIcon(oldPrice);
		}
		if (iconView2 != null) {
			iconView2.setVisibility(View.VISIBLE);
			iconView2.setDrawablePullover(dp);
			iconView2.setIconShape(AppUtils.getIconSize(), AppUtils.getIconSize());
			iconView2.setIcon(toRpiceiStr);
		}
		if (iconView3 != null) {
			iconView3.setVisibility(View.VISIBLE);
			iconView3.setText(Html.fromHtml(newPrice));
		}
		
	}
	
	/**
	 * Collect view of the last bound row. bindDetailWeb compares it with the row's own view to
	 * decide whether to skip a rebind.
	 */
	TextView collectView;
	/**
	 * Set to 0 or 1 by bindCollect and sent as a string with the collect action.
	 */
	int collectState;
	/**
	 * The context is cast to Activity, so it must be one. The dispatch result goes to a
	 * CollectResultCallback that holds this creator and the context.
	 */
	void openAction(String collectUrl, final Context ctx) {
		ActionDispatcher.dispatch((Activity) ctx, collectUrl, String.valueOf(collectState), null, new CollectResultCallback(this, ctx));
	}
	
	private FormChild adapterItem;
	ProtocolData.PortalItem_Style8 styleItem;

	/**
	 * Holds only the row root. Subviews are found by id on every bind.
	 */
	public class DetailWebHolder implements ViewHolder {
		public View itemView;
	}
}
