/*
 * Builds its whole layout in code: a horizontal row holding a progress bar, hidden until
 * setShowProgress(true), and the message text beside it.
 */
package com.tormelin.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog that says something is loading, with a spinning progress sign.
 */
public class LoadingDialog extends Dialog {
    private final ProgressBar progress;
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // These paddings are raw pixels, so the spacing looks smaller on denser screens.
        content.setPadding(32, 32, 32, 32);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        content.addView(progress);
        message = new TextView(context);
        // The left padding spaces the text from the spinner.
        message.setPadding(24, 0, 0, 0);
        content.addView(message);
        setContentView(content);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setShowProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
