/*
 * Hands a file download to DownApkService with the url, the download folder and a file name, and
 * can show a toast naming the file. Type 15 gets ".apk" added to the name, and other types keep
 * the bare name.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.jiasoft.novelking.R;
import com.tormelin.download.DownApkService;
import com.tormelin.download.DownloadData;
import com.tormelin.zone.download.DownloadPaths;

/**
 * Starts the download of a file that an action asks for (a plug-in's package, type 15) into the
 * download folder, under its name; with showToast the user is told that it started.
 */
public class DownloadLauncher {
    public static void start(Activity activity, boolean showToast, DownloadData data) {
        // Without data or a url, no service is started and no toast is shown.
        if (data == null || data.getUrl() == null) {
            return;
        }
        Intent intent = new Intent(activity, DownApkService.class);
        intent.putExtra("url", data.getUrl());
        intent.putExtra("path", DownloadPaths.getDownloadDir());
        intent.putExtra("file", data.getName() + (data.getType() == 15 ? ".apk" : ""));
        activity.startService(intent);
        if (showToast) {
            Toast.makeText(activity, activity.getString(R.string.download_started, data.getName()),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
