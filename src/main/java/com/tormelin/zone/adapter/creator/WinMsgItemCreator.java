/*
 * Renders a message entry whose first child is a PortalItem_Style5. createView builds the row in
 * code on first use and stores a holder as the row's tag, then bindData shows the title and
 * subtitle. Depending on innerHtml and href, it shows a tappable link, an inline web view, or
 * neither, and it caps the introduction at maxRows with an extend button. ExtendClickListener
 * writes back into this creator's expandable flag and into the item's extras. Web view navigation
 * goes through WebClient to the action dispatcher, with WebLinkHandler passed as the URL listener.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.SuperWebView;
import com.tormelin.common.view.TextStyler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.FormItem;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ActionHelper;
import com.jiasoft.novelking.R;

import java.util.ArrayList;

/**
 * Builds the message row in code: title, subtitle, link, a lazily inflated web view, the
 * introduction and an extend button. Each holder keeps the last item bound to its view so that
 * binding the same object again into that view is skipped.
 */
public class WinMsgItemCreator extends BaseCreator<FormChild>{
	/**
	 * Overwritten on each real bind by any holder, so it holds the item most recently bound by
	 * this creator.
	 */
	private FormChild boundItem;
	private static final String TAG = "WinMsgItemCreator";
	private static final int WRAP_WIDTH = 27;
	private class Style5ViewHolder implements ViewHolder {
		public TextView titleView;
		public TextView subTitleView;
		/**
		 * createView stores the subtitle's layout params here, so the topMargin changes in
		 * bindData move the subtitle, not the title.
		 */
		LinearLayout.LayoutParams titleParams;

		public LinearLayout.LayoutParams introduceParams;
		public LinearLayout rootLayout;
		public SuperWebView webView;
		public TextView introduceView;
		public TextView extendView;

		public TextView linkView;

		FormChild boundItem;
	}

	@Override
	public View createView(Context ctx, IDrawablePullover pullover, FormChild item, View convertView, ViewGroup parent) {
		Style5ViewHolder viewHolder = null;
		// A recycled view is reused whenever its tag is any ViewHolder; the cast assumes it was
		// made by this creator.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (Style5ViewHolder) convertView.getTag();
		} else {
			viewHolder = new Style5ViewHolder();

			int MARGIN_TOP = AppUtils.dpToPx(15.0F);
			int MARGIN_TOP_DOUBLE_ROW = AppUtils.dpToPx(10.0F);
			int introducePaddigLeft = AppUtils.dpToPx(6.0F);

			LinearLayout rootLayout = new LinearLayout(ctx);
			convertView = rootLayout;
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			TextView titleView = new TextView(ctx);
			titleView.setTextColor(ctx.getResources().getColor(R.color.uniform_black));
			titleView.setTextSize(22);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// bindData never changes this margin, because titleParams refers to the subtitle's
			// params.
			titleParams.topMargin = MARGIN_TOP_DOUBLE_ROW;
			rootLayout.addView(titleView, titleParams);
			viewHolder.titleView = titleView;

			TextView subTitleView = new TextView(ctx);
			subTitleView.setTextColor(ctx.getResources().getColor(R.color.uniform_light_gray));
			subTitleView.setTextSize(14);
			subTitleView.setEllipsize(TextUtils.TruncateAt.END);
			subTitleView.setSingleLine();
			LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLayout.addView(subTitleView, subTitleParams);
			viewHolder.subTitleView = subTitleView;
			viewHolder.titleParams = subTitleParams;

			TextView linkView = new TextView(ctx);
			linkView.setGravity(Gravity.CENTER);
			linkView.setTextSize(18);
			linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			linkView.getPaint().setAntiAlias(true);//设置抗锯齿   
			linkView.setTextColor(ctx.getResources().getColor(R.color.online_search_color));
			LinearLayout.LayoutParams linkViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			linkViewLayoutParams.gravity = Gravity.CENTER;
			// These margins are raw pixels; they are not converted from dp.
			linkViewLayoutParams.topMargin = 20;
			linkViewLayoutParams.bottomMargin = 20;
			rootLayout.addView(linkView, linkViewLayoutParams);
			linkView.setOnClickListener(new InfoLinkClickListener(this, ctx));
			viewHolder.linkView = linkView;
			
			int padding = AppUtils.dpToPx(2.0F);
			// A later setPadding call replaces this, so the row ends up with contentPadding on the
			// left, right and bottom and none on top.
			rootLayout.setPadding(introducePaddigLeft, padding, padding, padding);
			rootLayout.setMinimumHeight(13);

			// the web view is inflated lazily; the stub waits on the title view's tag
			ViewStub stub = new ViewStub(ctx);
			stub.setLayoutResource(R.layout.superwebviewlayout);
			
			rootLayout.addView(stub, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The stub waits in the title view's tag: a non-null tag means no web view has been
			// inflated yet for this row.
			titleView.setTag(stub);
			
			int contentPadding = AppUtils.dpToPx(15.0F);
			float spacingMult = 3f;
			// 3 dp converted to pixels becomes the extra line spacing of the introduction, with a
			// 1.2 multiplier.
			float lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,spacingMult,
					ctx.getResources().getDisplayMetrics());

			rootLayout.setPadding(contentPadding, 0, contentPadding, contentPadding);
			LinearLayout.LayoutParams introduceParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This is the params object already attached to linkView, so its layout gravity
			// becomes RIGHT, replacing the earlier CENTER.
			linkViewLayoutParams.gravity = Gravity.RIGHT;
			TextView introduceView = null;
			// If creating or adding the view throws, introduceView stays null; ExtendClickListener
			// tolerates that.
			try {
				introduceView = new TextView(ctx);
				introduceView.setTextColor(ctx.getResources().getColor(R.color.uniform_black));
				introduceView.setTextSize(16);
				introduceView.setLineSpacing(lineSpace, 1.2f);
				rootLayout.addView(introduceView, introduceParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.introduceView = introduceView;
			viewHolder.introduceParams = introduceParams;
			
			TextView extendView = new TextView(ctx);
			extendView.setGravity(Gravity.CENTER_VERTICAL);
			extendView.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.icon_extend), null, null, null);
			
			extendView.setTextColor(ctx.getResources().getColor(R.color.uniform_light_gray));
			extendView.setTextSize(15);
			extendView.setText(R.string.extend);
			// The listener captures this row's introduceView, so a tap unlocks only this row's
			// text.
			extendView.setOnClickListener(new ExtendClickListener(this, introduceView));
			extendView.setVisibility(View.GONE);
			LinearLayout.LayoutParams extendViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			extendViewLayoutParams.gravity = Gravity.RIGHT;
			
			rootLayout.addView(extendView, extendViewLayoutParams);
			viewHolder.extendView = extendView;
			
			viewHolder.rootLayout = rootLayout;
			
			convertView.setTag(viewHolder);
		}
		
		// Runs for both fresh and recycled rows; the identity check inside decides whether
		// anything changes.
		bindData(viewHolder, item, pullover, ctx);

		return convertView;
	}

	boolean expandable = true;
	/**
	 * Binds only when item differs by identity from the holder's bound item. The first child must be a
	 * PortalItem_Style5.
	 */
	protected void bindData(Style5ViewHolder holder, FormChild item, IDrawablePullover pullover, Context ctx){
		
		int contentPadding = AppUtils.dpToPx(15.0F);
		int MARGIN_TOP_DOUBLE_ROW = AppUtils.dpToPx(10.0F);
		
		if (holder.boundItem != item) {
			holder.boundItem = item;
			boundItem = item;
			
			// Defaults to true when the item has no extras or no stored flag.
			boolean isExtendShown = isExtendShown(boundItem);
			
			ProtocolData.PortalItem_Style5 child = (ProtocolData.PortalItem_Style5) ((ArrayList) boundItem.children).get(0);
			// Subtitle margin: 10 dp with no title, 2 dp under a title; the subtitle branch sets
			// the same value again.
			holder.titleParams.topMargin = AppUtils.dpToPx(TextUtils.isEmpty(child.title) ? 10 : 2);
			int margin_top = contentPadding;
			
			// Introduction top margin: 10 dp when title and subtitle are both empty, otherwise 4
			// dp; the starting contentPadding value is always overwritten.
			if (TextUtils.isEmpty(child.title) && TextUtils.isEmpty(child.subTitle)) {//如果标题和二级标题都为空
				margin_top = MARGIN_TOP_DOUBLE_ROW;
			} else {
				margin_top = AppUtils.dpToPx(4.0F);
			}
			
			holder.titleView.setVisibility(TextUtils.isEmpty(child.title) ? View.GONE: View.VISIBLE);
			//刷新标题
			if (!TextUtils.isEmpty(child.title)) {
				holder.titleView.setText(child.title);
			}

			boolean subTitleVisible = !TextUtils.isEmpty(child.subTitle);
			holder.subTitleView.setVisibility(subTitleVisible ? View.VISIBLE: View.GONE);
			
			//刷新二级标题
			if(subTitleVisible){
				holder.subTitleView.setText(child.subTitle);
				holder.titleParams.topMargin = AppUtils.dpToPx(TextUtils.isEmpty(child.title) ? 10 : 2);
			}
			
			// HTML that is only <br> after trimming counts as none. With HTML and an href the
			// underlined link is shown; with HTML and no href the web view is shown; with no HTML
			// both are hidden.
			boolean hasHtml = !TextUtils.isEmpty(child.innerHtml) && !"<br>".equals(child.innerHtml.trim());//包含html
			boolean hasHref = !TextUtils.isEmpty(child.href);//包含连接地址
			boolean linkViewVisible = hasHtml && hasHref;
			
			holder.linkView.setVisibility(linkViewVisible ? View.VISIBLE: View.GONE);
			if (linkViewVisible) {
				Spanned result = Html.fromHtml(child.innerHtml);
				
				holder.linkView.setText(result);
				// The href becomes the tag that InfoLinkClickListener opens.
				holder.linkView.setTag(child.href);
			}
			
			if (hasHtml && !hasHref) {
				if (holder.titleView.getTag() != null) {
					// inflate swaps the stub for the web view layout inside rootLayout; a stub can
					// inflate only once, so the tag is cleared right after.
					SuperWebView superWebView = (SuperWebView) ((ViewStub)holder.titleView.getTag()).inflate().findViewById(R.id.superwebview);
					holder.titleView.setTag(null);
					try {
						superWebView.getSettings().setJavaScriptEnabled(true);
					} catch (Exception e) {
					    e.printStackTrace();
					}
					superWebView.setBackgroundColor(ctx.getResources().getColor(R.color.common_background));
					superWebView.setWebViewClient(new WebClient(ctx));
					holder.webView = superWebView;
				}
				
				// Loads the wrapped HTML with empty base and history URLs.
				holder.webView.loadDataWithBaseURL("", TextStyler.wrapHtml(child.innerHtml, WRAP_WIDTH), "text/html", "utf-8", "");
			}
			// Once inflated, the web view stays in the recycled row and is hidden whenever the
			// current item does not need it.
			if (holder.webView != null) {
				holder.webView.setVisibility(hasHtml && !hasHref ? View.VISIBLE: View.GONE);
			}
			
			boolean introduceVisible = !TextUtils.isEmpty(child.introduce);
			// Without an introduction, only the stored flag decides; with one, the line below
			// overrides it.
			holder.extendView.setVisibility(isExtendShown ? View.GONE : View.VISIBLE);
			holder.introduceView.setVisibility(introduceVisible ? View.VISIBLE: View.GONE);
			
			if (introduceVisible) {
				holder.introduceParams.topMargin = margin_top;
				// A maxRows of zero or less means no limit. For example, maxRows 3 with expandable
				// true caps the text at 3 lines and shows extend, while maxRows 0 gives MAX_VALUE
				// and hides extend.
				int maxRows = child.maxRows > 0 ? child.maxRows : Integer.MAX_VALUE;
				holder.introduceView.setMaxLines(expandable ? maxRows : Integer.MAX_VALUE);
				holder.introduceView.setText(child.introduce);
				// ExtendClickListener reads this item back to record that extend was used.
				holder.extendView.setTag(boundItem);
				holder.extendView.setVisibility(expandable && maxRows != Integer.MAX_VALUE ? View.VISIBLE : View.GONE);
			}
			
		}
	}

	/**
	 * Creates the extras bundle on first use, then stores the flag under item_show_extend.
	 */
	void setExtendShown(FormItem formItem, boolean isShown) {
		if (formItem.extras == null) {
			formItem.extras = new Bundle();
		}
		formItem.extras.putBoolean("item_show_extend", isShown);
	}


	private boolean isExtendShown(FormItem formItem) {
		if (formItem.extras != null) {
			return formItem.extras.getBoolean("item_show_extend", true);
		}
		return true;
	}


	/**
	 * The context must be an Activity, because shouldOverrideUrlLoading casts it.
	 */
	static class WebClient extends WebViewClient {

		Context context;

		public WebClient(Context context) {
			this.context = context;
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Every navigation goes through the action dispatcher, and its boolean result tells
			// the WebView whether the host handled the URL instead of loading it.
			return ActionDispatcher.from((Activity) context)
					.dispatch(webView, ActionHelper.toActionUrl(url), new WebLinkHandler(this), null,false);
		}


		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load, so the page is not shown.
			handler.cancel();
		}

	}
	
	
}
