/*
 * Turns taps on style-7 portal buttons into server actions and updates the item's views from the
 * results. handleStyleClick parses the item's href into a user-do type and hands off to a send
 * helper. Each helper dispatches the href through ActionDispatcher with one of the callback
 * classes kept beside this class. Those callbacks call back into updateButtonState,
 * updateUpVoteState or sendItemPositionCommand. The shared FormChild adapter holds the per-item
 * style flags read and written here, and the style layout that some actions refresh. No request is
 * sent unless the relevant view's context is an Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.browser.filebrowser.FileBrowserOpener;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CommandDispatcher;
import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.StyleLayout;
import com.jiasoft.novelking.R;

import java.io.File;
import java.util.ArrayList;

public abstract class ItemActionCreator extends BaseCreator<FormChild> {
	public static final String TAG = ItemActionCreator.class.getName();

	/**
	 * 充值熊猫币的行为
	 */
	protected static final String RECHARGE_PANDA_COIN_ACTION = "ndaction:rechargepandacoin";

	/**
	 * handleStyleClick and every callback dereference this adapter, so it must be set before any
	 * click arrives.
	 */
	protected FormChild adapter;

	/**
	 * v is the tapped view, targetView the icon that gets animated or selected, and textView the
	 * count label. Action types not listed fall to default and do nothing.
	 */
	protected void handleStyleClick(View v, View targetView, boolean switchAnimation, final TextView textView, final ProtocolData.PortalItem_Style7 itemStyle7) {

		if (isProcessing()) {

			return;

		}

		final Context context = v.getContext();

		NdDataConst.FrameUserDoType actionType = ActionParser.getUserDoType(itemStyle7.href);

		switch (actionType) {

		case NONE:
			if (adapter.styleListener != null) {
				// 加入特殊处理，NDAction没有处理，如果在本地有就读本地
				if (!TextUtils.isEmpty(itemStyle7.href)) {
					// For the two local-reader captions, a book that is already downloaded is
					// opened or reported, and the href is only forwarded when no local file
					// exists.
					if (itemStyle7.caption.equals(ApplicationInit.appContext.getString(R.string.comment_to_reader))
							|| itemStyle7.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader)))
					{
						String ndId = "";
						// The id is the text after the last "name=", up to the next '&'. For
						// example, "?name=123&x=1" gives "123". If "name=" is missing or at
						// position 0, the id stays empty.
						int index = itemStyle7.href.lastIndexOf("name=");
						if (index > 0) {
							int endIndex = itemStyle7.href.indexOf("&", index + 5);
							if (endIndex > 0) {
								ndId = itemStyle7.href.substring(index + 5, endIndex);
							} else
								ndId = itemStyle7.href.substring(index + 5, itemStyle7.href.length() - 1);
						}
						// The path is built as external storage, then a separator, then
						// "/AndroidReader/<id>.umd".
						String ndFilePath = "/AndroidReader/" + ndId + ".umd";
						String ndFile = Environment.getExternalStorageDirectory().getAbsolutePath();
						ndFile += File.separator;
						ndFile += ndFilePath;
						File temp = new File(ndFile);
						if (temp.exists()) {
							if (itemStyle7.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader))) {
								ToastUtil.show(R.string.all_book_down_listen);
							} else {
								FileBrowserOpener.from((Activity) context).open(temp);
							}
						} else {
							adapter.styleListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, itemStyle7.href, v, null);
						}
					} else {

						adapter.styleListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, itemStyle7.href, v, null);
					}
				} else {
					adapter.styleListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, itemStyle7.href, v, null);
				}
			}
			break;

		case FLOWER: // 送鲜花

			// This flag tells the server whether the user already sent a flower.
			// sendActionWithFlag sends it as 1 or 0.
			boolean hasFlower = adapter.getStyleBoolean("data_has_flower", false);

			sendActionWithFlag(v, targetView, switchAnimation, textView, itemStyle7, hasFlower);

			break;

		case EGG: // 送鸡蛋

			boolean hasEgg = adapter.getStyleBoolean("data_has_egg", false);

			sendActionWithFlag(v, targetView, switchAnimation, textView, itemStyle7, hasEgg);

			break;

		// Chapter and batch share the caption-based path with GET_CM_CONTENT, and
		// ActionCountCallback shows the returned count.
		case CHAPTER: // 章总订

		case BATCH: // 批量订阅
			sendCaptionAction(textView, itemStyle7);
			break;
		case REVERT_COMMENT: // 评论回复

			sendActionAndRefresh(textView, itemStyle7, true);

			break;

		case COMMEND:// 推荐
		// Both types read the same up-vote flag, which updateUpVoteState later inverts.
		case SNOOTY:

			boolean hasUpVote = adapter.getStyleBoolean("data_comment_has_up_vote", false);

			sendUpVoteAction(v, targetView, switchAnimation, textView, itemStyle7, hasUpVote);

			break;

		case REWARD_COMMENT: // 打赏

			sendOldPandaAction(textView, itemStyle7);

			break;

		case OUTER_COMMENT:

			// The popup is closed before the request goes out. Because the flag passed is false,
			// the layout is not refreshed on success.
			CommentItemCreator.dismissPopup();

			sendActionAndRefresh(textView, itemStyle7, false);

			break;

		case OUTER_UP:

			// The flag is captured now. LayoutRefreshCallback refreshes the layout on success only
			// if it was true at click time.
			sendPlainAction(v, targetView, textView, itemStyle7, adapter.getStyleBoolean("data_comment_has_up_vote", false));

			break;

		case GET_CM_CONTENT:
			sendCaptionAction(textView, itemStyle7);
			break;
		default:
			break;
		}
	}

	/**
	 * 鲜花、鸡蛋发送
	 */
	private void sendActionWithFlag(View v, View targetView, boolean switchAnimation, final TextView textView, final ProtocolData.PortalItem_Style7 itemStyle7, boolean hasFlag) {
		// Anything but an Activity context, or a null item, skips the request without notice.
		final Context context = v.getContext();
		if (null != context && context instanceof Activity && itemStyle7 != null) {

			ActionDispatcher.dispatch((Activity) context, itemStyle7.href, String.valueOf(hasFlag ? 1 : 0), null,
					new FlowerEggCallback(this, textView, itemStyle7, context, v, targetView, switchAnimation));

		}
    }

	private void sendActionAndRefresh(final TextView textView, final ProtocolData.PortalItem_Style7 itemStyle7, boolean isReader) {
		final Context context = textView.getContext();
		if (null != context && context instanceof Activity && itemStyle7 != null) {
			ActionDispatcher.dispatch((Activity) context, itemStyle7.href, "", null, new StyleRefreshCallback(this, isReader));
		}
	}

	private void sendOldPandaAction(final TextView textView, final ProtocolData.PortalItem_Style7 itemStyle7) {
		final Context context = textView.getContext();
		if (null != context && context instanceof Activity && itemStyle7 != null) {

			// The reward resource type comes from the style int, with 0 as the default.
			ActionDispatcher.dispatch((Activity) context, itemStyle7.href, String.valueOf(adapter.getStyleInt("data_old_panda_restype", 0))
					, null, new RewardCoinCallback(this, textView));

		}
	}

	/**
	 * Walks the layout's parsed items and stops at the first one whose first form's first style is
	 * a comment (style 9) or chapter (style 17) entry. It sends key=value to that entry through
	 * CommandDispatcher, keyed by its id. It returns early when the layout, response or item list
	 * is missing, or when item_position is 0 or below (the default is -1). Only the comment case
	 * also refreshes activity type 1.
	 */
	void sendItemPositionCommand(StyleLayout layout, String key, int value) {
		if (null == layout || adapter.getStyleInt("item_position", -1) <= 0)
			return;

		ProtocolData.Response_8001 response8001 = layout.getResponse();
		if (null == response8001)
			return;
		ArrayList<StyleHelper.StyleItem> itemList = StyleHelper.parseItems(response8001);

		if (itemList == null || itemList.isEmpty())
			return;

		int len = itemList.size();

		for (int index = 0; index < len; index++) {
			StyleHelper.StyleItem item = itemList.get(index);

			if (item == null)
				continue;

			ProtocolData.PortalForm portalForm = item.getForm(0);

			if (null == portalForm)
				continue;

			ProtocolData.PortalItem_BaseStyle base = ViewUtils.BoolUtil.getStyle(portalForm, 0);

			if (null != base && base instanceof ProtocolData.PortalItem_Style9) {
				String commentId = ((ProtocolData.PortalItem_Style9) base).commentID;
				Bundle bundle = new Bundle();
				bundle.putString("command_id", commentId);
				// If putInt throws, the error is logged and the command is still sent, carrying
				// only command_id.
				try {
					bundle.putInt(key, value);
				} catch (Exception e) {
					AppLog.error(e);
				}
				CommandDispatcher.getInstance().dispatch(commentId, bundle);
				refreshActivity(1);
				break;
			} else if (null != base && base instanceof ProtocolData.PortalItem_Style17) {
				String chapterId = ((ProtocolData.PortalItem_Style17) base).chapterID;
				Bundle bundle = new Bundle();
				bundle.putString("command_id", chapterId);
				try {
					bundle.putInt(key, value);
				} catch (Exception e) {
					AppLog.error(e);
				}
				CommandDispatcher.getInstance().dispatch(chapterId, bundle);
				break;
			}
		}

	}

	/**
	 * Looks up the activity for the given type on the activity stack. Only StyleActivity and
	 * SidebarActivity are refreshed; any other type is left alone.
	 */
	private void refreshActivity(int type) {
		BaseActivity activity = ActivityStack.getInstance().getActivity(type);
		if (activity == null)
			return;

		if (activity instanceof StyleActivity) {
			((StyleActivity) activity).onVisibilityChanged(false, true);
		} else if (activity instanceof SidebarActivity) {
			((SidebarActivity) activity).refresh(false, true);
		}
	}

	private void sendUpVoteAction(View v, View targetView, boolean switchAnimation, final TextView textView, final ProtocolData.PortalItem_Style7 itemStyle7, boolean hasUpVote) {

		final Context context = v.getContext();

		if (null != context && context instanceof Activity && itemStyle7 != null) {

			ActionDispatcher.dispatch((Activity) context, itemStyle7.href, "", null, new UpVoteCallback(this, context, textView, v, targetView, switchAnimation, hasUpVote, itemStyle7));

		}

	}

	/**
	 * Flips the on-screen vote after a successful request. The label shows toInt of the count
	 * string. The icon is swapped, and the href's actionid is swapped so the next tap sends the
	 * opposite action. The adapter flag is inverted. For example, with hasUpVote false the icon
	 * becomes icon_good_sel, actionid=30002 becomes actionid=30003, and the flag is set true.
	 */
	final void updateUpVoteState(View v, View targetView, final TextView textView, boolean switchAnimation, boolean hasUpVote, final ProtocolData.PortalItem_Style7 itemStyle7, String actionCount) {

		if (v != null && targetView != null && textView != null) {

			// Unlike updateButtonState, this pulse plays whether or not switchAnimation is set.
			Animation animation = init();

			if (animation != null) {

				targetView.clearAnimation();

				targetView.startAnimation(animation);

			}

			textView.setText(String.valueOf(ViewUtils.BoolUtil.toInt(actionCount)));

			// 切换点赞状态与对应的 actionid
			if (hasUpVote) {

                targetView.setBackgroundResource(R.drawable.icon_good_unsel);

				itemStyle7.href = itemStyle7.href.replace("actionid=30003", "actionid=30002");

				adapter.setStyleBoolean("data_comment_has_up_vote", false);

			} else {

                targetView.setBackgroundResource(R.drawable.icon_good_sel);

				itemStyle7.href = itemStyle7.href.replace("actionid=30002", "actionid=30003");

				adapter.setStyleBoolean("data_comment_has_up_vote", true);

			}

			// A new listener replaces the old one, so the next tap carries the edited itemStyle7
			// and goes through the debounce.
			v.setOnClickListener(new DebouncedClickListener(this, targetView, switchAnimation, textView, itemStyle7));

		}
	}

	private void sendCaptionAction(final TextView textView, final ProtocolData.PortalItem_Style7 itemStyle7) {
		final Context context = textView.getContext();
		if (null != context && context instanceof Activity && itemStyle7 != null) {
			// The caption is sent as the extra action argument.
			ActionDispatcher.dispatch((Activity) context, itemStyle7.href, itemStyle7.caption, null, new ActionCountCallback(this, textView));
		}
	}

	private void sendPlainAction(View v, View targetView, final TextView textView, final ProtocolData.PortalItem_Style7 itemStyle7, boolean hasUpVote) {

		final Context context = v.getContext();

		if (null != context && context instanceof Activity && itemStyle7 != null) {

			ActionDispatcher.dispatch((Activity) context, itemStyle7.href, "", null, new LayoutRefreshCallback(this, hasUpVote));

		}

	}

	/**
	 * Always returns false, so the guard in handleStyleClick never stops a click.
	 */
	private boolean isProcessing() {
		return false;
	}

	/**
	 * A selected icon goes with a disabled button. The pulse only plays when switchAnimation is
	 * true.
	 */
	void updateButtonState(View v, View targetView, boolean switchAnimation, boolean isSelected) {

		if (null != v && targetView != null) {

			targetView.setSelected(isSelected);

			v.setEnabled(!isSelected);

			if (switchAnimation) {

				Animation animation = this.init();

				if (animation != null) {

					targetView.clearAnimation();

					targetView.startAnimation(animation);
				}

			}
		}
	}

	/**
	 * Builds a one-shot pulse that scales from 1 to 1.2 around the view's centre over 300 ms with
	 * accelerate-decelerate easing. Because fillAfter is false, the view returns to normal size
	 * when the pulse ends.
	 */
	protected Animation init() {

		ScaleAnimation object = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF,
			0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		object.setStartOffset(0l);

		object.setInterpolator(new AccelerateDecelerateInterpolator());

		object.setDuration(300l);

		object.setFillAfter(false);

		object.setRepeatCount(0);

		return object;

	}

}
