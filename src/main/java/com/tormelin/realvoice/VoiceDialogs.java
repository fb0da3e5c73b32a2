/*
 * Builds and shows the player's prompt about listening off Wi-Fi and returns the dialog, already
 * showing, so the caller can dismiss it.
 */
package com.tormelin.realvoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** The audiobook player's dialogs. */
public class VoiceDialogs {

    /**
     * Asks before listening without Wi-Fi. Going on (ok) is remembered for the book of key, so
     * that it is asked once a book; then okListener is told.
     */
    public static Dialog showNoWifiDialog(Activity activity, int messageId, int cancelId, int okId,
            final DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener, final String key) {
        return new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setNegativeButton(cancelId, cancelListener)
                .setPositiveButton(okId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is stored before okListener runs, so VoiceSettings.shouldHintNoWifi
                        // already gives false for key when the listener starts playback. Cancel
                        // stores nothing, so the prompt comes again next time.
                        VoiceSettings.setHintNoWifi(key, false);
                        okListener.onClick(dialog, which);
                    }
                })
                .show();
    }
}
