/*
 * Ties the soft keyboard to the focus of the view this listener is set on: gaining focus asks for
 * the keyboard for that view, and losing focus hides it for the view's window.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The keyboard comes up while the keyword field has the focus and goes when it loses it. */
class KeywordFocusListener implements View.OnFocusChangeListener {
    final TextViewerActivity activity;

    KeywordFocusListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            // SHOW_IMPLICIT is only a request, and the system may choose not to show the keyboard.
            input.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            input.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
