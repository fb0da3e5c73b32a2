/*
 * Base of the action-link handlers. ActionDispatcher fills the protected fields right after
 * construction and before execute(), so execute() reads them instead of constructor arguments.
 * Which fields are set depends on the dispatch variant used; the rest stay null or 0. requestUrl()
 * and requestActionId() work out the request from the parsed link.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.zone.action.ActionIdParser;

/**
 * One kind of action link, "ndaction:name(argument)": ActionDispatcher makes one for each link it
 * runs, fills in the link and what its caller gave, and executes it.
 */
public abstract class NdAction {

    /** Takes the parsed link of an action instead of letting the action do its own work. */
    public interface Listener {
        /** True when the listener has handled the link. */
        boolean onAction(int actionId, ActionParser.ActionUrl action);
    }

    protected Activity activity;
    protected WebView webView;
    protected ActionParser.ActionUrl actionUrl;
    /** The caller's argument for the action (a state flag, a caption, an image). */
    protected String param;
    protected Bundle extras;
    protected NdActionHandler handler;
    /** What the caller's handler is told the results with. */
    protected long requestId;
    protected ReaduserdoNdAction.ActionCallback callback;
    protected Listener listener;

    /** Runs the action; true when it was handled. */
    protected abstract boolean execute();

    /** The server url of the link's request: a bare query goes to the content server. */
    protected String requestUrl() {
        return actionUrl.getRequestUrl();
    }

    /** The action id of the link's request, -1 when it has none. */
    protected int requestActionId() {
        // Works from the full server url, so a bare query and a full link with the same action id
        // give the same result.
        return ActionIdParser.parseActionId(requestUrl());
    }
}
