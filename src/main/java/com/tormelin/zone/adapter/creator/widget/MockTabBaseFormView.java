/*
 * Base form view that turns taps on style-7 portal items into dispatched actions and updates vote
 * and flag widgets in place. handleStyleClick reads the user-do type from the item's href and
 * routes it to a private launcher. Each launcher checks that the context is an Activity and the
 * item is non-null, builds a handler object carrying this view and the relevant widgets, and calls
 * ActionDispatcher.dispatch with a type-specific extra string. Flags such as data_has_flower,
 * data_has_egg and data_comment_has_up_vote live in the attached StyleLayout and are read and
 * written through the config wrappers, which fall back to the given default when no layout is
 * attached. The package-level helpers update selection state, flip a vote link and its flag, and
 * send comment commands.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.tormelin.util.UiHelper;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;
import com.jiasoft.novelking.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public abstract class MockTabBaseFormView extends FormView {

    public MockTabBaseFormView(Context context) {
        super(context);
    }

    public MockTabBaseFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Grows the view from 1.0 to 1.2 on both axes around its own centre (pivot type 1 with 0.5,
     * 0.5) over 300 ms, then snaps back because fill-after is off.
     */
    protected Animation createScaleAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, 1, 0.5F, 1, 0.5F);
        scaleAnimation.setStartOffset(0L);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(300L);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setRepeatCount(0);
        return scaleAnimation;
    }

    /**
     * Without a StyleLayout the default comes back unchanged; for example
     * getIntConfig("item_position", -1) yields -1, which makes sendCommentCommand skip its work.
     */
    protected int getIntConfig(String key, int defValue) {
        StyleLayout styleLayout = this.getStyleLayout();
        if (styleLayout != null) {
            return styleLayout.getInt(key, defValue);
        } else {
            return defValue;
        }
    }

    protected boolean getBooleanConfig(String key, boolean nvalue) {
        StyleLayout styleLayout = this.getStyleLayout();
        if (styleLayout != null) {
            return styleLayout.getBoolean(key, nvalue);
        } else {
            return nvalue;
        }
    }

    /**
     * Writes nothing when no layout is attached, so a later getBooleanConfig on the same key still
     * returns its default.
     */
    protected void setBooleanConfig(String key, boolean value) {
        StyleLayout styleLayout = this.getStyleLayout();
        if (styleLayout != null) {
            styleLayout.putBoolean(key, value);
        }
    }

    /**
     * The stored value must be a String or null for the cast to succeed, even though the declared
     * return type is Serializable.
     */
    protected Serializable getStringConfig(String key) {
        StyleLayout styleLayout = this.getStyleLayout();
        if (styleLayout != null) {
            return (String) styleLayout.getValue(key);
        } else {
            return null;
        }
    }

    /**
     * Does nothing while the click lock is held. FLOWER and EGG each pass their own stored flag,
     * while COMMEND, SNOOTY and OUTER_UP all share data_comment_has_up_vote, so these cases read
     * the same vote state.
     */
    protected void handleStyleClick(View chapterView, View downloadView, boolean autoBook, TextView tv, ProtocolData.PortalItem_Style7 item) {
        if (!isClickLocked()) {
            switch (ActionParser.getUserDoType(item.href)) {
                case FLOWER:
                    this.launchFlagAction(chapterView, downloadView, autoBook, tv, item, getBooleanConfig("data_has_flower", false));
                    break;
                case EGG:
                    this.launchFlagAction(chapterView, downloadView, autoBook, tv, item, getBooleanConfig("data_has_egg", false));
                    break;
                case CHAPTER:
                case BATCH:
                    this.openChapterAction(tv, item);
                    break;
                case COMMEND:
                case SNOOTY:
                    this.launchActionWithState(chapterView, downloadView, autoBook, tv, item, getBooleanConfig("data_comment_has_up_vote", false));
                    break;
                case REWARD_COMMENT:
                    this.openPandaAction(tv, item);
                    break;
                case REVERT_COMMENT:
                    this.openActionWithReload(tv, item, true);
                    break;
                case OUTER_COMMENT:
                    this.openActionWithReload(tv, item, false);
                    break;
                case OUTER_UP:
                    this.updateVoteState(chapterView, downloadView, tv, item, getBooleanConfig("data_comment_has_up_vote", false));
                    break;
                case GET_CM_CONTENT:
                    this.openChapterAction(tv, item);
                    break;
                // Only acts when a formActionListener is set. For the two reader captions, the
                // book name is cut from the href and a matching .umd file is looked for before
                // falling back to the listener.
                case NONE:
                    if (formActionListener != null) {
                        if (!TextUtils.isEmpty(item.href)) {
                            String name = "";
                            if (item.caption.equals(ApplicationInit.appContext.getString(R.string.comment_to_reader)) || item.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader))) {
                                // Trace: for "...?name=abc&p=1", the text after "name=" up to the
                                // next "&" gives "abc". With no "&", the cut stops one character
                                // before the end, so "...name=abcd" gives "abc". A "name=" at
                                // index 0 is not taken, and name stays "".
                                int startIndex = item.href.lastIndexOf("name=");
                                if (startIndex > 0) {
                                    int endIndex = item.href.indexOf("&", startIndex + 5);
                                    if (endIndex > 0) {
                                        name = item.href.substring(startIndex + 5, endIndex);
                                    } else {
                                        name = item.href.substring(startIndex + 5, item.href.length() - 1);
                                    }
                                }
                                // Look for an already downloaded copy of the book on external storage
                                String path = "/AndroidReader/" + name + ".umd";
                                String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                                File referrer = new File(root + path);
                                // An existing file short-circuits the listener: the listen caption
                                // only shows a toast, while the other caption opens the file in
                                // the file browser.
                                if (referrer.exists()) {
                                    if (item.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader))) {
                                        ToastUtil.show(R.string.all_book_down_listen);
                                    } else {
                                        FileBrowserOpener opener = FileBrowserOpener.from(getActivity());
                                        opener.open(referrer);
                                    }
                                } else {
                                    this.formActionListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, item.href, this, this.actionExtra);
                                }
                            } else {
                                this.formActionListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, item.href, this, this.actionExtra);
                            }
                        } else {
                            this.formActionListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, item.href, this, this.actionExtra);
                        }
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Sends an empty extra string. The handler receives both views, autoBook and the current vote
     * flag, so it can update the widgets once the action completes.
     */
    private void launchActionWithState(View chapterView, View downloadView, boolean autoBook, TextView tv, ProtocolData.PortalItem_Style7 item, boolean withState) {
        Context context = this.getContext();
        if (context != null && context instanceof Activity && item != null) {
            Activity activity = (Activity) context;
            FlowerEggActionHandler handler = new FlowerEggActionHandler(this, context, tv, chapterView, downloadView, autoBook, withState, item);
            ActionDispatcher.dispatch(activity, item.href, "", null, handler);
        }
    }

    /**
     * Changes the UI before dispatching: it animates, then sets the icon and label from the
     * current flag (true shows the unlike icon and the cancel label). This happens even when the
     * dispatch below is skipped. downloadView and tv must be non-null, because they are used
     * before any check.
     */
    private void updateVoteState(View chapterView, View downloadView, TextView tv, ProtocolData.PortalItem_Style7 item, boolean withState) {
        Context context = this.getContext();
        Animation scaleAnimation = this.createScaleAnimation();
        if (scaleAnimation != null) {
            downloadView.clearAnimation();
            downloadView.startAnimation(scaleAnimation);
        }

        if (withState) {
            downloadView.setBackgroundResource(R.drawable.quick_unlike);
            tv.setText(R.string.cancel);
        } else {
            downloadView.setBackgroundResource(R.drawable.icon_good_sel);
            tv.setText(R.string.vote_up);
        }

        if (context != null && context instanceof Activity && item != null) {
            Activity activity = (Activity) context;
            CommentActionHandler handler = new CommentActionHandler(this, context, item);
            ActionDispatcher.dispatch(activity, item.href, withState ? "1" : "0", null, handler);
        }
    }

    /**
     * The stored flag travels as the extra string: data_has_flower set to true sends "1", and
     * false sends "0".
     */
    private void launchFlagAction(View chapterView, View downloadView, boolean autoBook, TextView tv, ProtocolData.PortalItem_Style7 item, boolean
            withState) {
        Context context = this.getContext();
        if (context != null && context instanceof Activity && item != null) {
            Activity activity = (Activity) context;
            FlowerEggTextHandler handler = new FlowerEggTextHandler(this, tv, item, chapterView, downloadView, autoBook);
            ActionDispatcher.dispatch(activity, item.href, withState ? "1" : "0", null, handler);
        }

    }

    private static UiHelper helper = new UiHelper();

    /**
     * Needs both views; otherwise nothing changes. The download view's selected state mirrors the
     * flag, and the chapter view is disabled while the flag is set, so it stops taking clicks. The
     * pulse runs only when autoBook is true.
     */
    void updateSelectedState(View chapterView, View downloadView, boolean autoBook, boolean withState) {
        if (chapterView != null && downloadView != null) {
            downloadView.setSelected(withState);
            chapterView.setEnabled(!withState);
            if (autoBook) {
                Animation scaleAnimation = this.createScaleAnimation();
                if (scaleAnimation != null) {
                    downloadView.clearAnimation();
                    downloadView.startAnimation(scaleAnimation);
                }
            }
        }
    }

    /**
     * Flips the vote. When withState is true, it shows the unselected icon, rewrites
     * actionid=30003 to 30002 in the href and stores false; otherwise it does the reverse. Each
     * call therefore leaves the href and the flag ready for the opposite action on the next click.
     * item.href must be non-null.
     */
    final void bindVoteCount(View chapterView, View downloadView, TextView tv, boolean autoBook, boolean withState, ProtocolData.PortalItem_Style7 item, String text) {
        if (chapterView != null && downloadView != null && tv != null) {
            Animation scaleAnimation = this.createScaleAnimation();
            if (scaleAnimation != null) {
                downloadView.clearAnimation();
                downloadView.startAnimation(scaleAnimation);
            }

            // The label shows the count converted by ViewUtils.BoolUtil.toInt from the text passed
            // in.
            int count = ViewUtils.BoolUtil.toInt(text);
            tv.setText(String.valueOf(count));
            if (withState) {
                downloadView.setBackgroundResource(R.drawable.icon_good_unsel);
                item.href = item.href.replace("actionid=30003", "actionid=30002");
                setBooleanConfig("data_comment_has_up_vote", false);
            } else {
                downloadView.setBackgroundResource(R.drawable.icon_good_sel);
                item.href = item.href.replace("actionid=30002", "actionid=30003");
                setBooleanConfig("data_comment_has_up_vote", true);
            }

            // A fresh listener is attached with the just-rewritten item, so the next tap on the
            // chapter view uses the flipped href.
            chapterView.setOnClickListener(new DebouncedClickListener(this, downloadView, autoBook, tv, item));
        }
    }

    /**
     * Shared by CHAPTER, BATCH and GET_CM_CONTENT. The item's caption is the extra string, and the
     * handler is given the label so it can update the count text.
     */
    private void openChapterAction(TextView tv, ProtocolData.PortalItem_Style7 item) {
        Context context = this.getContext();
        if (context != null && context instanceof Activity && item != null) {
            Activity activity = (Activity) context;
            TextCountUpdateHandler handler = new TextCountUpdateHandler(this, tv);
            ActionDispatcher.dispatch(activity, item.href, item.caption, null, handler);
        }

    }

    /**
     * REVERT_COMMENT passes true and OUTER_COMMENT passes false. The flag is handed to the
     * handler, and the dispatch itself is the same for both.
     */
    private void openActionWithReload(TextView tv, ProtocolData.PortalItem_Style7 item, boolean commandRefresh) {
        Context context = this.getContext();
        if (context != null && context instanceof Activity && item != null) {
            Activity activity = (Activity) context;
            RefreshOnSuccessHandler handler = new RefreshOnSuccessHandler(this, commandRefresh);
            ActionDispatcher.dispatch(activity, item.href, "", null, handler);
        }
    }

    /**
     * The stored resource type, 0 when absent, is sent as text; for example, an unset key sends
     * "0".
     */
    private void openPandaAction(TextView tv, ProtocolData.PortalItem_Style7 item) {
        Context context = this.getContext();
        if (context != null && context instanceof Activity && item != null) {
            Activity activity = (Activity) context;
            int resType = this.getIntConfig("data_old_panda_restype", 0);
            RewardCoinHandler handler = new RewardCoinHandler(this, tv);
            ActionDispatcher.dispatch(activity, item.href, String.valueOf(resType), null, handler);
        }
    }

    void sendCommentCommand(StyleLayout styleLayout, String key, int position) {
        // Runs only when item_position is greater than zero, so a missing value (-1) or 0 skips
        // everything. The position argument, not the stored item_position, is what goes into the
        // command.
        if (styleLayout != null && getIntConfig("item_position", -1) > 0) {
            ProtocolData.Response_8001 response = styleLayout.getResponse();
            if (response != null) {
                ArrayList<StyleHelper.StyleItem> template = StyleHelper.parseItems(response);
                if (template != null && !template.isEmpty()) {
                    int size = template.size();

                    // Only the first style of the first form of each item is examined. The first
                    // Style9 or Style17 found sends its command and stops the loop, and items of
                    // other styles are passed over.
                    for (int i = 0; i < size; ++i) {
                        StyleHelper.StyleItem styleItem = template.get(i);
                        if (styleItem != null) {
                            ProtocolData.PortalForm form = styleItem.getForm(0);
                            if (form != null) {
                                ProtocolData.PortalItem_BaseStyle baseStyle = ViewUtils.BoolUtil.getStyle(form, 0);
                                if (baseStyle != null && baseStyle instanceof ProtocolData.PortalItem_Style9) {
                                    ProtocolData.PortalItem_Style9 style9 = (ProtocolData.PortalItem_Style9) baseStyle;
                                    String commandId = style9.commentID;
                                    Bundle params = new Bundle();
                                    params.putString("command_id", commandId);

                                    // A failure here is logged, and the command is still
                                    // dispatched without that entry in the bundle.
                                    try {
                                        params.putInt(key, position);
                                    } catch (Exception e) {
                                        AppLog.error(e);
                                    }

                                    CommandDispatcher.getInstance().dispatch(commandId, params);
                                    // Only the Style9 branch refreshes the activity at stack index
                                    // 1 after sending the command; the Style17 branch sends the
                                    // command and stops.
                                    this.refreshActivity(1);
                                    break;
                                }

                                if (baseStyle != null && baseStyle instanceof ProtocolData.PortalItem_Style17) {
                                    ProtocolData.PortalItem_Style17 style17 = (ProtocolData.PortalItem_Style17) baseStyle;
                                    String commandId = style17.chapterID;
                                    Bundle params = new Bundle();
                                    params.putString("command_id", commandId);

                                    try {
                                        params.putInt(key, position);
                                    } catch (Exception e) {
                                        AppLog.error(e);
                                    }

                                    CommandDispatcher.getInstance().dispatch(commandId, params);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Looks up the activity at the given index of ActivityStack. StyleActivity gets
     * onVisibilityChanged(false, true) and SidebarActivity gets refresh(false, true). Any other
     * activity type, or no activity at that index, is left untouched.
     */
    private void refreshActivity(int position) {
        BaseActivity activity = ActivityStack.getInstance().getActivity(position);
        if (activity != null) {
            if (activity instanceof StyleActivity) {
                ((StyleActivity) activity).onVisibilityChanged(false, true);
            } else if (activity instanceof SidebarActivity) {
                ((SidebarActivity) activity).refresh(false, true);
            }
        }

    }
}
