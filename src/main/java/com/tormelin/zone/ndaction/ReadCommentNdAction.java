/*
 * Passes the link's request to the listener, with its action id, after turning it into a server
 * url and parsing it again. The listener therefore gets an ActionUrl with no name whose url is the
 * server url; without a listener the link is unhandled.
 */
package com.tormelin.zone.ndaction;

/**
 * "readcomment": the comments behind a tab of a book's page. Its listener gets the request of the
 * link, a server url, and pulls the comment forms itself.
 */
public class ReadCommentNdAction extends NdAction {

    public interface ActionCallback extends NdAction.Listener {
    }

    @Override
    protected boolean execute() {
        return listener != null
                && listener.onAction(requestActionId(), ActionParser.ActionUrl.parse(requestUrl()));
    }
}
