/*
 * Clamps the percentage field after each edit, and empties it when the text is not a number.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;

/** The percentage typed for a jump: more than 100 is cut back to 100. */
class JumpTextWatcher implements TextWatcher {
    final TextViewerActivity activity;

    JumpTextWatcher(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // The length check keeps the empty string from being parsed; for example, "150"
            // becomes "100" and "99.5" is kept.
            if (s.length() > 0 && Float.parseFloat(s.toString()) > 100F) {
                // replace calls this watcher again; "100" is not above 100, so the second pass
                // changes nothing.
                s.replace(0, s.length(), "100");
            }
        } catch (NumberFormatException e) {
            // Text that parseFloat rejects, such as ".", is removed outright.
            s.clear();
        }
    }
}
