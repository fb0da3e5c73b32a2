/*
 * Turns a url into an NdAction and runs it. create() parses the link, looks up its name in ACTIONS
 * and makes a new instance by reflection, setting the activity and the parsed link. Each dispatch
 * variant then adds what its own caller supplies before calling execute(): the web view, handler
 * and request id; or a parameter, extras and callback; or a listener. A null url, a malformed link
 * or an unknown name gives false without running anything.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.AppConfig;
import com.tormelin.circle.RechargeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs action links, "ndaction:name(argument)", by the action class of their name; a link of an
 * unknown name does nothing. Urls that are no action links go to the caller's OnUrlListener.
 */
public class ActionDispatcher {

    /**
     * Keys are lowercase action names, as ActionUrl.parse produces them; each class needs an
     * accessible no-argument constructor for newInstance().
     */
    private static final Map<String, Class<? extends NdAction>> ACTIONS = new HashMap<String, Class<? extends NdAction>>();

    static {
        ACTIONS.put("readuserdo", ReaduserdoNdAction.class);
        ACTIONS.put("readcomment", ReadCommentNdAction.class);
        ACTIONS.put("readbyte", ReadBtyeNdAction.class);
        ACTIONS.put("readusermessage", ReadusermessageNdAction.class);
        ACTIONS.put("tovoiceplayer", ToVoicePlayerNdAction.class);
        ACTIONS.put("readonline", ReadOnlineNdAction.class);
        ACTIONS.put("reload", ReloadNdAction.class);
    }

    private final Activity activity;

    private ActionDispatcher(Activity activity) {
        this.activity = activity;
    }

    public static ActionDispatcher from(Activity activity) {
        return new ActionDispatcher(activity);
    }

    /**
     * Runs url for this dispatcher's activity: an action link by its action (its results go to
     * handler), any other url through urlListener. fromUser tells a tap from a link within a page.
     * True when the url was handled.
     */
    public boolean dispatch(WebView view, String url, ActionParser.OnUrlListener urlListener,
            NdActionHandler handler, boolean fromUser) {
        return dispatch(view, url, urlListener, handler, fromUser, 0);
    }

    /** As dispatch above; the action tells handler its results with requestId. */
    public boolean dispatch(WebView view, String url, ActionParser.OnUrlListener urlListener,
            NdActionHandler handler, boolean fromUser, long requestId) {
        ActionParser.ActionUrl action = ActionParser.ActionUrl.parse(url);
        // Null here means an empty url or an action link without a well-placed pair of
        // parentheses.
        if (action == null) {
            return false;
        }
        // An empty name marks a url that is not an action link, which only the listener can
        // handle; with no listener it is unhandled.
        if (action.getActionName().isEmpty()) {
            return urlListener != null && urlListener.handleUrl(view, url);
        }
        // A well-formed link with an unregistered name gives null and counts as unhandled.
        NdAction ndAction = create(activity, action);
        if (ndAction == null) {
            return false;
        }
        ndAction.webView = view;
        ndAction.handler = handler;
        ndAction.requestId = requestId;
        // Passes on execute()'s result; actions that finish later return true as soon as they have
        // started.
        return ndAction.execute();
    }

    /** Opens the recharge page (AppConfig.rechargeUrl), where the user buys coins. */
    public void openRecharge() {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("RECHARGE_URL", AppConfig.rechargeUrl);
        activity.startActivity(intent);
    }

    /** Runs url for activity with the caller's argument; a readuserdo link answers to callback. */
    public static boolean dispatch(Activity activity, String url, String param, Bundle extras,
            ReaduserdoNdAction.ActionCallback callback) {
        // A null, malformed or non-action url parses to null or to an empty name, and create()
        // maps both to null.
        NdAction ndAction = create(activity, ActionParser.ActionUrl.parse(url));
        if (ndAction == null) {
            return false;
        }
        ndAction.param = param;
        ndAction.extras = extras;
        ndAction.callback = callback;
        return ndAction.execute();
    }

    /** Hands the parsed link of url to listener, by way of the link's action. */
    public static boolean dispatch(String url, NdAction.Listener listener) {
        // No activity is set here, so actions that need one return false unless they give the link
        // to the listener first.
        NdAction ndAction = create(null, ActionParser.ActionUrl.parse(url));
        if (ndAction == null) {
            return false;
        }
        ndAction.listener = listener;
        return ndAction.execute();
    }

    private static NdAction create(Activity activity, ActionParser.ActionUrl action) {
        Class<? extends NdAction> type = action == null ? null : ACTIONS.get(action.getActionName());
        if (type == null) {
            return null;
        }
        NdAction ndAction;
        try {
            ndAction = type.newInstance();
        } catch (ReflectiveOperationException e) {
            // A registered class that cannot be instantiated is rethrown unchecked rather than
            // reported as an unhandled link.
            throw new IllegalStateException(e);
        }
        ndAction.activity = activity;
        ndAction.actionUrl = action;
        return ndAction;
    }
}
