/*
 * Opens the recharge screen when a widget form's recharge button is tapped, but only while the
 * form still has an activity.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;

/**
 * A tap on a widget form's recharge button: the recharge page opens.
 */
class RechargeClickListener implements View.OnClickListener {
    final StyleWidgetMockFormView view;

    RechargeClickListener(StyleWidgetMockFormView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // With no activity, for example once the form is detached, the tap does nothing.
        if (view.getActivity() != null) {
            ActionDispatcher.from(view.getActivity()).openRecharge();
        }
    }
}
