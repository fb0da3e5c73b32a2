/*
 * Builds a plain dialog in code, with no layout file: a vertical column of title, message and a
 * row of two equal buttons. Each button first closes the dialog and then calls the listener stored
 * for it, if any, passing this dialog and its button constant. The listener fields start null and
 * are set by the two setters, the later call winning.
 */
package com.tormelin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that asks the user to confirm: title, message, a cancel button that closes it and a
 * confirm button that tells the listener (BUTTON_POSITIVE) and closes it.
 */
public class ConfirmDialog extends Dialog {
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    /**
     * requestWindowFeature must come before setContentView, which ends the constructor; the
     * paddings are in pixels.
     */
    public ConfirmDialog(Context context, int titleId, int messageId, int cancelId, int confirmId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 16);
        TextView title = new TextView(context);
        title.setText(titleId);
        title.setTextSize(18);
        content.addView(title);
        TextView message = new TextView(context);
        message.setText(messageId);
        message.setPadding(0, 24, 0, 24);
        content.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(cancelId);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(), unlike dismiss(), also fires any OnCancelListener set on the Dialog,
                // so the back key and this button reach the same place.
                cancel();
                if (cancelListener != null) {
                    cancelListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the row into equal halves, whatever the
        // labels' lengths.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setText(confirmId);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        setContentView(content);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /** Tells listener of either button: BUTTON_POSITIVE for confirm, BUTTON_NEGATIVE for cancel. */
    public void setOnButtonListener(DialogInterface.OnClickListener listener) {
        // Replaces any confirm listener given earlier through setOnConfirmListener; the listener
        // tells the buttons apart by its which argument.
        this.confirmListener = listener;
        this.cancelListener = listener;
    }
}
