/*
 * Runs the version check in steps. checkUpdate starts UpdateCheckThread with this manager,
 * requestUpdate fetches and parses the answer, and showUpdate posts ApplyUpdateRunnable to the
 * main thread. applyUpdate then builds the dialog, whose buttons start the download or record the
 * user's choice through UpdateOptions. The manager hands itself to those helper classes, so the
 * steps they use stay package-private. The manual flag runs through every step: it bypasses the
 * stored opt-outs and adds a progress dialog and toasts.
 */
package com.tormelin.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jiasoft.novelking.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownApkService;
import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.HttpSender;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;

/**
 * Asks the content server whether a newer version of the app is out and offers it in a dialog:
 * "Update" downloads the package through DownApkService, "Ignore" keeps this version (and with
 * "Don't remind me" ticked, every one) from being offered at start again, "Cancel" closes it. A
 * forced update can only be taken.
 */
public class UpdateManager {

    /** The version check's action on the content server. */
    static final int ACTION_ID = 1001;

    private final Activity activity;
    private final boolean manual;
    /** The app's platform, version and channel, which the server compares. */
    final String extraParam = AppUtils.appendCommonParams("");
    ProgressDialog progressDialog;

    /** manual: the user asked for the check, which then shows its progress and its outcome. */
    public UpdateManager(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    /** Starts the check, unless it is the one at start and the user wants no reminders. */
    public void checkUpdate() {
        if (!manual && UpdateOptions.isIgnoreAll()) {
            return;
        }
        if (manual) {
            // Kept in progressDialog; it stays null for the check at start, which shows no
            // progress.
            progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.softUpdate_label_checking));
        }
        new UpdateCheckThread(this).start();
    }

    /** The server's answer, or null when none came or it was no success. */
    UpdateResponse requestUpdate(String extra) {
        // Blocks on the network, so it has to run off the main thread. The address is NetWriter's
        // URL for the action with the extra parameters appended, and -1 is passed on to
        // fetchBytes.
        byte[] data = HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchBytes(new NetWriter().url(ACTION_ID) + extra, -1);
        try {
            // A parse error thrown by UpdateResponse is logged and gives null, just as no data or
            // a resultState other than 10000 does.
            UpdateResponse response = data == null ? null : new UpdateResponse(data);
            return response != null && response.resultState == 10000 ? response : null;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Offers the update on the main thread; the check at start leaves out a version the user ignored. */
    void showUpdate(UpdateResponse response) {
        // For example, at start with "2.1" stored as ignored and "2.1" offered, nothing is shown,
        // while a manual check shows it anyway.
        if (manual || !response.version.equals(UpdateOptions.getIgnoredVersion())) {
            activity.runOnUiThread(new ApplyUpdateRunnable(this, response, response.forceUpdate));
        }
    }

    /** The app is up to date: a version ignored before is no longer kept. */
    void clearState() {
        UpdateOptions.setIgnoredVersion("");
    }

    /** Tells the outcome of a check that the user asked for, which has a progress dialog. */
    void showMessage(String message, ProgressDialog progress) {
        // A null progress dialog marks the check at start, which stays silent about its outcome.
        if (progress != null) {
            ToastUtil.show(message);
        }
    }

    void applyUpdate(UpdateResponse response, final String url, String message, boolean forceUpdate) {
        // Inflates views and shows a dialog, so it belongs on the main thread.
        View view = LayoutInflater.from(activity).inflate(R.layout.update_dialog, null);
        ((TextView) view.findViewById(R.id.update_message)).setText(message);
        TextView noRemind = (TextView) view.findViewById(R.id.update_no_remind);
        // The box starts ticked when the user has already opted out of all reminders.
        noRemind.setSelected(UpdateOptions.isIgnoreAll());
        // Which listener handles a tap depends on whether the user asked for the check; both
        // listeners receive this manager.
        noRemind.setOnClickListener(manual ? new SelectionCallbackListener(this) : new SelectionToggleListener(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.softUpdate_title)
                .setView(view).setCancelable(!forceUpdate)
                .setPositiveButton(R.string.softUpdate_button_update, (dialog, which) -> download(url));
        // A forced update leaves only the Update button and no back-key dismissal, and hides the
        // no-remind box, since there is nothing to put off.
        if (forceUpdate) {
            noRemind.setVisibility(View.GONE);
        } else {
            builder.setNeutralButton(R.string.softUpdate_button_ignore, new ConfirmDialogListener(this, response, noRemind))
                    .setNegativeButton(R.string.softUpdate_button_cancel, new CancelDialogListener(this));
        }
        builder.show();
    }

    private void download(String url) {
        Intent service = new Intent(activity, DownApkService.class);
        service.putExtra("path", AppUtils.getFullPath("download"));
        // The file name is the URL's last path part, so ".../dl/app.apk" gives "app.apk"; with no
        // slash, lastIndexOf gives -1 and the whole URL is used.
        service.putExtra("file", url.substring(url.lastIndexOf('/') + 1));
        service.putExtra("url", url);
        activity.startService(service);
    }

    void ignoreVersion(UpdateResponse response, boolean ignore) {
        // Not ignoring stores the same empty value that clearState stores, so showUpdate offers
        // every version again.
        UpdateOptions.setIgnoredVersion(ignore ? response.version : "");
    }

    void ignoreAllUpdates(UpdateResponse response, boolean ignore) {
        // Stores the box's state as the opt-out from all updates at start.
        UpdateOptions.onSelectionChanged(ignore);
    }
}
