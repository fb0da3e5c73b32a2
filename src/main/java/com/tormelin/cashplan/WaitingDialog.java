/*
 * A plain dialog with no title whose only content is a spinner.
 */
package com.tormelin.cashplan;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A dialog with a spinner, shown while the cash plan waits for the server.
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView; Android throws if the order is
        // reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
