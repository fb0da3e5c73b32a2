/*
 * dispatchSetPressed is overridden with an empty body, so a pressed state set on this layout never
 * reaches its child rows; each row keeps only its own.
 */
package com.tormelin.common.view;

import android.content.Context;

import changdu.android.support.v7.widget.LinearLayoutCompat;

/**
 * The list of a form's rows: a LinearLayoutCompat whose rows stay pressed only themselves (a
 * pressed row does not press the list).
 */
public class ILinearLayoutCompat extends LinearLayoutCompat {

    public ILinearLayoutCompat(Context context) {
        super(context);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
    }
}
