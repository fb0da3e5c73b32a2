/*
 * Runs a row's right-hand action when its text or icon is tapped. First it tries the action
 * dispatcher with this object as callback, and falls back to opening the action as an ordinary
 * link. A success reported back refreshes the form; a failure changes nothing.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/**
 * A tap on a row's right-hand text or icon: its action runs, and the page is pulled again when the
 * action was done.
 */
class RightInfoClickListener implements View.OnClickListener, ReaduserdoNdAction.ActionCallback {
    final StyleWinMixFormView view;
    private final String rightAction;

    RightInfoClickListener(StyleWinMixFormView view, String rightAction) {
        this.view = view;
        this.rightAction = rightAction;
    }

    @Override
    public void onClick(View v) {
        // The link fallback runs when there is no activity or when dispatch returns false, which
        // the dispatcher uses for an action it did not take.
        if (view.getActivity() == null
                || !ActionDispatcher.dispatch(view.getActivity(), rightAction, "", null, this)) {
            view.openLink(v, rightAction);
        }
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        // The action changed server-side state, so the layout is rebuilt to show it.
        view.refreshLayout();
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}
