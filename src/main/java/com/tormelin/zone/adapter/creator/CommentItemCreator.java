/*
 * Binds one comment row of a portal list. createHolder wraps the inflated style_comment_newest
 * view in a CommentHolder, and bindHolder fills it from a FormChild whose first child is a Style9
 * comment, also cast to its client subclass for display text. Binding shows or hides panels by
 * comment type and item flags, loads gift, avatar, cover and level images through the given
 * IDrawablePullover, and lists up to five replies. Listener objects held by the creator turn taps
 * into a detail request through CommandDispatcher, an action dispatch, or a reply-menu
 * PopupWindow. The popup and its marker fields are static, so one popup is shared by every
 * instance.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;
import com.tormelin.storage.AppUtils;
import com.tormelin.util.ViewUtils;
import com.tormelin.common.CommandDispatcher;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.FormItem;
import com.tormelin.zone.adapter.FormTypes;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.ClickWrapper;
import com.tormelin.zone.adapter.creator.widget.MockTabRprcoFormView;
import com.jiasoft.novelking.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CommentItemCreator extends LayoutItemCreator<CommentHolder, FormChild> {
	
	private static final String TAG = "CommentItemCreator";
	/**
	 * Replaced on every bindComment call and read later by listeners and showPopup, so at click
	 * time it holds the row bound last.
	 */
	FormChild data;
	/**
	 * One instance of each listener serves every row this creator binds; per-row data reaches them
	 * through view tags set during binding.
	 */
	private View.OnClickListener childClickListener = new ChildReplyClickListener(this);
	private View.OnClickListener moreClickListener = new ContentClickListener(this);
	private View.OnClickListener formClickListener = new MoreMenuClickListener(this);
	private View.OnClickListener userClickListener = new UserClickListener(this);
	
	/**
	 * Static popup markers shared by all instances. popupCommentId names the comment whose popup
	 * was opened last. While popupShown is true for that id, the next showPopup call for it only
	 * resets the flag. dismissPopup resets both fields.
	 */
	private static boolean popupShown = false;
	private static String popupCommentId = "";
	
	public CommentItemCreator() {
		super(R.layout.style_comment_newest);
	}
	
	protected CommentHolder createCommentHolder(Context context, View view) {
		CommentHolder commentHolder = new CommentHolder();
		commentHolder.bindViews(view);
		
		return commentHolder;
	}
	
	/**
	 * data must be a FormChild whose children list has at least one element that is a
	 * PortalItem_Style9 and also a PortalClientItem_Style9; otherwise get(0) or a cast throws. Raw
	 * item fields decide visibility and the client item's underscore fields supply the shown text.
	 */
	protected void bindComment(CommentHolder holder, Object data, IDrawablePullover displayer, Context context) {
		this.data = (FormChild) data;
		int commentType = this.data.portalForm.commentType;
		ProtocolData.PortalItem_Style9 item = (ProtocolData.PortalItem_Style9) this.data.children.get(0);
		PortalClientItem_Style9 clientItem = (PortalClientItem_Style9) item;
		
		bindGiftInfo(holder, item, displayer);
		
		int givecoin = ViewUtils.BoolUtil.toInt(item.rewardCoin);
		// The top panel is hidden only when the item has no user name, no subtitle, no club flag
		// and no positive reward coin.
		boolean showMedal = TextUtils.isEmpty(item.userName) && TextUtils.isEmpty(item.subTitle) && !ViewUtils.BoolUtil.toBoolean(item.isClub) && givecoin <= 0;
		holder.topPanel.setVisibility(!showMedal ? View.VISIBLE : View.GONE);
		
		int msgCount = ViewUtils.BoolUtil.toInt(item.msgCount);
		int upCount = ViewUtils.BoolUtil.toInt(item.upCount);
		// The bottom panel appears if any of stat info, a positive message count, a positive up
		// count or the isUp flag is present.
		boolean showCounts = !TextUtils.isEmpty(item.statInfo) || msgCount > 0 || upCount > 0 || ViewUtils.BoolUtil.toBoolean(item.isUp);
		holder.bottomPanel.setVisibility(showCounts ? View.VISIBLE : View.GONE);
		
		bindAvatarImages(holder, this.data, item, displayer);
		bindBookLink(holder, item, context);
		bindLevelImages(context, holder, clientItem, displayer);
		
		boolean showCommentName = !TextUtils.isEmpty(item.userName);
		holder.userNameView.setVisibility(showCommentName ? View.VISIBLE : View.GONE);
		holder.userNameView.setText(showCommentName ? clientItem.userName_ : "");
		
		boolean showCommentTitle = !TextUtils.isEmpty(item.commentTitle);
		holder.commentTitleView.setVisibility(showCommentTitle ? View.VISIBLE : View.GONE);
		holder.commentTitleView.setText(showCommentTitle ? clientItem.commentTitle_ : "");
		
		bindContent(holder, item);
		
		boolean showRightInfo = !TextUtils.isEmpty(item.rightInfo);
		holder.rightInfoView.setVisibility(showRightInfo ? View.VISIBLE : View.GONE);
		
		if (showRightInfo) {
			holder.rightInfoView.setText(clientItem.rightInfo_);
		}
		
		// showCounts is reused here with a stricter meaning. Counts show only when there is no
		// right info, the item is not a detail view, and commentType is none of 2 through 5. For
		// example, commentType 1 without right info shows them, and type 3 never does.
		showCounts = !showRightInfo && item.isCommentDetail != 1 && 2 != commentType && 3 != commentType && 4 != commentType && 5 != commentType;
		// bindCountView still checks each count is above zero before showing it.
		bindCountView(holder.msgCountView, item.msgCount, showCounts);
		bindCountView(holder.upCountView, item.upCount, showCounts);
		bindCountView(holder.rewardCountView, item.rewardCoin, showCounts);
		
		boolean showStatInfo = !TextUtils.isEmpty(item.statInfo);
		holder.statInfoView.setVisibility(showStatInfo ? View.VISIBLE : View.GONE);
		holder.statInfoView.setText(showStatInfo ? clientItem.statInfo_ : "");
		
		int votes = 0;
		
		// A rewardCoin that cannot be parsed leaves votes at 0 after printing the stack trace. For
		// example, "12" gives 12 and "abc" gives 0.
		try {
			votes = TextUtils.isEmpty(item.rewardCoin) ? 0 : Integer.parseInt(item.rewardCoin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only commentType 2 shows the reward coin panel, with the parsed votes as text.
		holder.rewardCoinView.setVisibility(2 == commentType ? View.VISIBLE : View.GONE);
		holder.rewardPanel.setVisibility(2 == commentType ? View.VISIBLE : View.GONE);
		holder.rewardCoinView.setText(2 == commentType ? String.valueOf(votes) : "");
		
		// Type 4 shows the ticket line only for a positive vote count, formatted through the
		// yuepiao string.
		boolean showReward = 4 == commentType && votes > 0;
		holder.ticketView.setVisibility(showReward ? View.VISIBLE : View.GONE);
		
		if (showReward) {
			holder.ticketView.setText(context.getString(R.string.yuepiao, votes));
		}
		
		// A row with either href or replyHref gets the pressable selector background and a
		// red/black selector name colour. Otherwise it has no background and plain red.
		boolean hasLink = !TextUtils.isEmpty(item.href) || !TextUtils.isEmpty(item.replyHref);
		holder.rootView.setBackgroundResource(hasLink ? R.drawable.bg_style_item_selector : 0);
		holder.userNameView.setTextColor(hasLink ? context.getResources().getColorStateList(R.color.uniform_red_black_selector) : context.getResources().getColorStateList(R.color.uniform_red));
		
		// The reply-menu button exists only outside the detail view. Its two tags are what
		// MoreMenuClickListener reads back.
		boolean showMoreMenu = !ViewUtils.BoolUtil.toBoolean(item.isCommentDetail);
		holder.replyView.setVisibility(showMoreMenu ? View.VISIBLE : View.GONE);
		
		if (showMoreMenu) {
			holder.replyView.setOnClickListener(formClickListener);
			holder.replyView.setTag(R.id.style_form_data, this.data.portalForm);
			holder.replyView.setTag(R.id.style_click_wrap_data, item);
		}
		
		bindChildList(context, holder, clientItem, displayer);
		
		// A new wrapper is made on each bind so that a row tap first requests the comment detail
		// and then reaches the FormChild's own clickListener.
		View.OnClickListener listener = new FormClickListener(this.data.clickListener);
		// The form style comes from the high bits of itemType, shifted down by STYLE_SHIFT.
		// FormClickListener expects this call to leave a ClickWrapper under style_click_wrap_data.
		StyleClickBinder.bindClickListenerWithTag(holder.rootView, listener, NdDataConst.FormStyle.toFormStyle(this.data.itemType >> FormTypes.STYLE_SHIFT), item, "");
		// FormClickListener reads the form from this tag, so it must be set on every bind.
		holder.rootView.setTag(R.id.style_form_data, this.data.portalForm);
	}
	
	/**
	 * Shows the count only when forceShow is true and the count parses above zero. INVISIBLE keeps
	 * the slot's space in the layout. For example, "3" with forceShow shows "3", while "0" hides
	 * it.
	 */
	private void bindCountView(TextView target, String count, boolean forceShow) {
		boolean show = forceShow && ViewUtils.BoolUtil.toInt(count) > 0;
		target.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		
		if (show) {
			target.setText(count);
		}
	}
	
	/**
	 * In the detail view this hides any reply block and stops. Otherwise it inflates childPanel
	 * the first time replies or supports appear, keeps that holder for later binds, and fills five
	 * reply slots, a divider and a "more" entry.
	 */
	private void bindChildList(Context context, CommentHolder holder, PortalClientItem_Style9 item, IDrawablePullover displayer) {
		boolean isCommentDetail = ViewUtils.BoolUtil.toBoolean(item.isCommentDetail);
		
		if (isCommentDetail && null != holder.childHolder) {
			holder.childHolder.root.setVisibility(View.GONE);
		}
		
		if (isCommentDetail) {
			return;
		}
		
		// && binds tighter than ||, so this is true when childList is non-empty or supportList is
		// non-empty.
		boolean supported = item.childList != null && item.childList.size() > 0 || item.supportList != null && !TextUtils.isEmpty(item.supportList);
		
		if (supported) {
			// Inflation happens at most once per holder. Later binds without replies only hide the
			// kept block.
			if (null == holder.childHolder) {
				holder.childHolder = new CommentChildHolder();
				holder.childHolder.bindViews(holder.childPanel.inflate());
			}
		}
		
		if (null != holder.childHolder) {
			holder.childHolder.root.setVisibility(supported ? View.VISIBLE : View.GONE);
		}
		
		if (!supported) {
			return;
		}
		
		String supportList = item.supportList;
		ArrayList<ProtocolData.PortalItem_Style9_Child> childList = item.childList;
		String childCount = item.msgCount;
		boolean hasSupports = !TextUtils.isEmpty(supportList);
		holder.childHolder.supportList.setVisibility(hasSupports ? View.VISIBLE : View.GONE);
		// The divider between the support line and the replies appears only when both are present,
		// judged by msgCount rather than childList size.
		holder.childHolder.childDriver.setVisibility(hasSupports && ViewUtils.BoolUtil.toInt(childCount) > 0 ? View.VISIBLE : View.GONE);
		holder.childHolder.supportList.setText(item.supportList_);
		
		// childList may be null here when only supportList is set; it then counts as no replies.
		int size = null != childList ? childList.size() : 0;
		
		// There are exactly five fixed slots, so commentViews needs at least five entries. For
		// example, three replies fill slots 0 to 2 and hide slots 3 and 4.
		for (int i = 0; i < 5; i++) {
			boolean childExisted = i < size;
			
			if (childExisted) {
				ProtocolData.PortalItem_Style9_Child child = childList.get(i);
				PortalClientItem_Style9_Child c = (PortalClientItem_Style9_Child) child;
				holder.childHolder.commentViews[i].setText(c.content_);
				holder.childHolder.commentViews[i].setOnClickListener(childClickListener);
				// ChildReplyClickListener reads the parent comment from this keyed tag and the
				// reply from the plain tag set next.
				holder.childHolder.commentViews[i].setTag(R.id.style_click_wrap_data, item);
				holder.childHolder.commentViews[i].setTag(child);
			}
			
			holder.childHolder.commentViews[i].setVisibility(childExisted ? View.VISIBLE : View.GONE);
		}
		
		// msgCount decides this, not the list size. For example, msgCount "8" with five listed
		// replies shows the entry.
		boolean showMore = ViewUtils.BoolUtil.toInt(childCount) > 5;
		holder.childHolder.commentMore.setVisibility(showMore ? View.VISIBLE : View.GONE);
		
		if (showMore) {
			holder.childHolder.commentMore.setBackgroundResource(R.drawable.bg_style_item_selector);
			holder.childHolder.commentMore.setOnClickListener(moreClickListener);
			// ContentClickListener reads the holder from this tag and clicks the row's root view.
			holder.childHolder.commentMore.setTag(holder);
		}
	}
	
	private void bindContent(CommentHolder holder, ProtocolData.PortalItem_Style9 item) {
		PortalClientItem_Style9 clientItem = (PortalClientItem_Style9) item;
		
		holder.contentView.setText(clientItem.content_);
		// Visibility follows the raw content field while the text comes from the client item's
		// content_.
		holder.contentView.setVisibility(!TextUtils.isEmpty(item.content) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns early for layouts without a badge view. Otherwise it shows the level badge and sorts
	 * the str_img images by the matching imageHasid_ entry: "herolv", "top" and "tag1" go to
	 * subTitle1 to subTitle3, and any other id fills the next of eight star slots.
	 */
	private void bindLevelImages(Context context, CommentHolder holder, PortalClientItem_Style9 item, IDrawablePullover displayer) {
		if (null == holder.vipBadgeView) {
			return;
		}
		
		boolean showLevel = !TextUtils.isEmpty(item.levelImgUrl);
		holder.vipBadgeView.setVisibility(showLevel ? View.VISIBLE : View.GONE);
		
		if (showLevel) {
			displayer.pullForImageView(item.levelImgUrl_, holder.vipBadgeView);
		}
		
		// imageHasid_ must hold at least as many entries as str_img, since it is indexed with the
		// same i.
		String[] imgs = item.str_img;
		boolean showImages = null != imgs && imgs.length > 0;
		holder.vipStarLayout.setVisibility(showImages ? View.VISIBLE : View.GONE);
		// The three subtitle images start hidden each bind and are shown only when a matching id
		// is found.
		holder.subTitle1.setVisibility(View.GONE);
		holder.subTitle2.setVisibility(View.GONE);
		holder.subTitle3.setVisibility(View.GONE);
		
		int imgCount = 0;
		
		if (showImages) {
			int length = imgs.length;
			
			// The loop ends once eight stars are filled, even if later entries would go to a
			// subtitle slot. For example, ids "top", "x", "y" put image 0 in subTitle2 and images
			// 1 and 2 in stars 0 and 1.
			for (int i = 0; i < length && imgCount < 8; i++) {
				String hasid = item.imageHasid_[i];
				
				if (hasid.equalsIgnoreCase("herolv")) {
					displayer.pullForImageView(imgs[i], holder.subTitle1);
					holder.subTitle1.setVisibility(View.VISIBLE);
				} else if (hasid.equalsIgnoreCase("top")) {
					displayer.pullForImageView(imgs[i], holder.subTitle2);
					holder.subTitle2.setVisibility(View.VISIBLE);
				} else if (hasid.equalsIgnoreCase("tag1")) {
					displayer.pullForImageView(imgs[i], holder.subTitle3);
					holder.subTitle3.setVisibility(View.VISIBLE);
				} else {
					ImageView medal = holder.vipStars[imgCount++];
					displayer.pullForImageView(imgs[i], medal);
				}
			}
			
		}
		
		// vipStars must have eight entries. Slots beyond imgCount are hidden so stale images from
		// a reused row do not show.
		for (int i = 0; i < 8; i++) {
			holder.vipStars[i].setVisibility(i < imgCount ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * The link shows only in the detail view, when bookHref is set and the Activity was started
	 * with param_key_from_usergrade true. context must be an Activity. The click is bound whenever
	 * bookHref is set, even while the view is hidden.
	 */
	private void bindBookLink(CommentHolder holder, ProtocolData.PortalItem_Style9 item, Context context) {
		if (null == holder.bookDetailView) {
			return;
		}
		
		boolean fromUserGrade = ((Activity) context).getIntent().getBooleanExtra("param_key_from_usergrade", false);
		boolean hasBookLink = !TextUtils.isEmpty(item.bookHref) && ViewUtils.BoolUtil.toBoolean(item.isCommentDetail) && fromUserGrade;
		holder.bookDetailView.setVisibility(hasBookLink ? View.VISIBLE : View.GONE);
		
		if (!TextUtils.isEmpty(item.bookHref))
			StyleClickBinder.bindClickListenerWithTag(holder.bookDetailView, data.clickListener, NdDataConst.FormStyle.COMMENT, item, item.bookHref);
	}
	
	/**
	 * Shows the gift icon and count when giftImgUrl is set, using present_ticket as the
	 * placeholder. Counts of 999 or more read "999+": for example, 998 shows "998" and 1200 shows
	 * "999+". The stat line gets 35 px top padding when the comment has no text.
	 */
	private void bindGiftInfo(CommentHolder holder, ProtocolData.PortalItem_Style9 item, IDrawablePullover displayer) {
		boolean isGift = !TextUtils.isEmpty(item.giftImgUrl);
		holder.giftImageView.setVisibility(isGift ? View.VISIBLE : View.GONE);
		holder.giftNumView.setVisibility(isGift ? View.VISIBLE : View.GONE);
		
		if (isGift) {
			displayer.pullForImageView(item.giftImgUrl, R.drawable.present_ticket, holder.giftImageView);
			
			if (item.giftNum < 999) {
				holder.giftNumView.setText(String.valueOf(item.giftNum));
			} else {
				holder.giftNumView.setText("999+");
			}
			
			int paddingTop = TextUtils.isEmpty(item.content) ? 35 : 0;
			holder.statInfoView.setPadding(0, paddingTop, 0, 0);
		}
	}
	
	/**
	 * imgType chooses the image view. BOOK_COVER with no bookHref, or in the detail view, uses the
	 * avatar. BOOK_COVER with a bookHref outside detail uses the cover. APP_LOGO uses the 53 dp
	 * app image, and NEWS_COVER uses the news image. Each view may be missing from the layout,
	 * hence the null checks.
	 */
	private void bindAvatarImages(CommentHolder holder, FormItem formItem, ProtocolData.PortalItem_Style9 item, IDrawablePullover displayer) {
		boolean isCover = item.imgType == NdDataConst.ImgType.BOOK_COVER.value;
		boolean isDetail = ViewUtils.BoolUtil.toBoolean(item.isCommentDetail);
		boolean isFull = TextUtils.isEmpty(item.bookHref) || isDetail;
		
		if (null != holder.avatarView) {
			holder.avatarView.setVisibility(isCover && isFull ? View.VISIBLE : View.GONE);
		}
		
		if (isCover && isFull && null != holder.avatarView) {
			holder.avatarView.setDrawablePullover(displayer);
			holder.avatarView.setAvatarUrl(item.img);
			
			// The avatar opens the user page only when userNameHref is set.
			View.OnClickListener clickListener = !TextUtils.isEmpty(item.userNameHref)? userClickListener : null;
			holder.avatarView.setOnClickListener(clickListener);
			// Link styling is also turned off in the detail view, though the listener stays
			// attached there.
			holder.avatarView.setLinkEnabled(!isDetail && null != clickListener);
			holder.avatarView.setTag(item);
		}
		
		if (null != holder.coverView) {
			holder.coverView.setVisibility(isCover && !isFull ? View.VISIBLE : View.GONE);
		}
		
		if (isCover && !isFull && null != holder.coverView) {
			holder.coverView.setDrawablePullover(displayer);
			holder.coverView.setImageUrl(item.img);
			StyleClickBinder.bindClickListener(holder.coverView, formItem.clickListener, NdDataConst.FormStyle.COMMENT, item);
		}
		
		boolean isApp = item.imgType == NdDataConst.ImgType.APP_LOGO.value;
		
		if (null != holder.appCoverView) {
			holder.appCoverView.setVisibility(isApp ? View.VISIBLE : View.GONE);
		}
		
		if (isApp && null != holder.appCoverView) {
			int size = AppUtils.dpToPx(53.0F);
			displayer.pullForImageView(item.img, R.drawable.app_bg_1, size, size, AppUtils.dpToPx(10.0F), holder.appCoverView);
			StyleClickBinder.bindClickListener(holder.appCoverView, formItem.clickListener, NdDataConst.FormStyle.COMMENT, item);
		}
		
		boolean isNews = item.imgType == NdDataConst.ImgType.NEWS_COVER.value;
		
		if (null != holder.newsCoverView) {
			holder.newsCoverView.setVisibility(isNews ? View.VISIBLE : View.GONE);
		}
		
		if (isNews && null != holder.newsCoverView) {
			displayer.pullForImageView(item.img, R.drawable.news_bg_1, holder.newsCoverView);
			StyleClickBinder.bindClickListener(holder.newsCoverView, formItem.clickListener, NdDataConst.FormStyle.COMMENT, item);
		};
	}

	/**
	 * The single shared reply-menu window, replaced on each showPopup and cleared by dismissPopup.
	 */
	static PopupWindow popupWindow;
	/**
	 * 显示回复更多弹窗
	 * @param view 当前的弹窗按钮
	 * @param clientItem5 data
	 * @param form 模型
	 */
	void showPopup(View view, ProtocolData.PortalItem_Style9 clientItem5, ProtocolData.PortalForm form) {
		if (clientItem5 == null)
			return;
		// 同一条评论的弹窗已标记为显示时，只清除标记
		if (popupShown && popupCommentId.equals(clientItem5.commentID)) {
			popupShown = false;
			return;
		}
		// Recorded before building, so a later call compares against this comment.
		popupCommentId = clientItem5.commentID;
		Context context = view.getContext();
		// 在data上记录该评论是否已点赞
		data.setStyleBoolean("data_comment_has_up_vote", ViewUtils.BoolUtil.toBoolean(clientItem5.hasUpVote));
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.quick_bg_bg);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ArrayList<ProtocolData.PortalItem_Style7> elements = clientItem5.controlList;
		// controlList must be non-null. An empty list gives a window that is only dpToPx(6) wide.
		int count = elements.size();
		// Each control is allotted 80 dp. At density 2.0, w is 160 px, so three controls give a
		// width of 480 px plus dpToPx(6). The height is 38 dp plus dpToPx(12).
		int w = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm) + 0.5);
		int width = w * count + AppUtils.dpToPx(6.0F);
		int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, dm) + 0.5) + AppUtils.dpToPx(12.0F);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		params1.setMargins(AppUtils.dpToPx(4.0F), AppUtils.dpToPx(4.0F), AppUtils.dpToPx(4.0F), AppUtils.dpToPx(4.0F));
		layout.setLayoutParams(params1);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		for (int i = 0; i < count; i++) {
			ProtocolData.PortalItem_Style7 element = elements.get(i);
			
			if (null != element) {
				MockTabRprcoFormView view2 = new MockTabRprcoFormView(context);
				view2.setOnStyleClickListener(data.styleListener);
				view2.bindStyle(element, new Bundle());
				view2.setTag(form);
				layout.addView(view2, params);
			}
			
			// A divider follows every index except the last, including indexes whose element was
			// null and added no view.
			if (i != count - 1) {
				TextView divider = new TextView(context);
				divider.setBackgroundResource(R.drawable.quick_line);
				layout.addView(divider, params);
			}
			
		}
		
		// The old window is closed before the field is replaced, so only one reply menu is on
		// screen.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		popupWindow = new PopupWindow(layout, width, height);
		// A background drawable is set so that touches outside the window can close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		int location[] = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// The window sits to the left of the anchor and is centred on it vertically. For an anchor
		// at (600, 300) with height 40 and a 492 x 100 window, it opens at (108, 270).
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(),
				(location[1] + view.getHeight() / 2) - (popupWindow.getHeight() / 2));
		// Focus is turned on after showing. PopupDismissListener turns it off again when the
		// window closes.
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));

	}


	
	/**
	 * 发起评论详情请求
	 * 
	 * @param context
	 *            上下文
	 * @param form 模型
	 * @param data 数据
	 */
	void fetchCommentDetail(Context context, ProtocolData.PortalForm form, ProtocolData.PortalItem_Style9 data) {
		// Only a weak reference to the context goes into the callback. The request is keyed by the
		// comment's commentID.
		WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
		CommandDispatcher.getInstance().request(data.commentID, new CommentDetailCallback(this, contextWeakReference, data, form));
	}

	@Override
	protected CommentHolder createHolder(Context context, View view) {
		return createCommentHolder(context, view);
	}

	@Override
	protected void bindHolder(CommentHolder holder, Object data, IDrawablePullover displayer, Context context) {
		bindComment(holder, data, displayer, context);
	}
	
	/**
	 * Row tap handler. Outside the detail view it first requests the tapped comment's detail, then
	 * forwards the tap to the wrapped listener, which may be null.
	 */
	private class FormClickListener implements View.OnClickListener {
		public FormClickListener(View.OnClickListener delegate) {
			this.delegate = delegate;
		}
		
		public View.OnClickListener delegate;
		
		public void onClick(View view) {
			ProtocolData.PortalForm form = (ProtocolData.PortalForm) view.getTag(R.id.style_form_data);
			// Reads the comment from the ClickWrapper that StyleClickBinder left on the row, not
			// from the shared data field.
			ProtocolData.PortalItem_Style9 data = (ProtocolData.PortalItem_Style9) ((ClickWrapper) view.getTag(R.id.style_click_wrap_data)).styleData;
			boolean isCommentDetail = ViewUtils.BoolUtil.toBoolean(data.isCommentDetail);
			boolean needFetch = !isCommentDetail;
			
			// Outside detail view, one request is sent with the tagged form.
			if (needFetch) {
				fetchCommentDetail(view.getContext(), form, data);
			}
			
			if (delegate != null)
				delegate.onClick(view);
		}
		
	};
	
	/**
	 * Closes and forgets the shared popup and resets both markers. When no popup is showing, it
	 * changes nothing, so the markers keep their values.
	 */
	public static void dismissPopup() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			popupShown = false;
			popupCommentId = "";
		}
	}
	
}
