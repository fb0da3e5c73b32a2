/*
 * Decides off the main thread whether a download is possible, then shows or removes the top bar's
 * download view on the main thread.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.jiasoft.novelking.R;

/** Whether the book has a download action: the top bar's download entry shows only then. */
class DownloadCheckTask extends AsyncTask<Void, Void, Boolean> {
    final TextViewerActivity activity;

    DownloadCheckTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Either condition is enough; for example, a null action url on an online text book still
        // gives true.
        return !TextUtils.isEmpty(activity.getNdActionUrl()) || activity.isNetTextBook();
    }

    @Override
    protected void onPostExecute(Boolean available) {
        View download = activity.findViewById(R.id.txt_download);
        // If the layout has no such view, the result is dropped.
        if (download != null) {
            // GONE rather than INVISIBLE, so the bar's other entries close up the gap.
            download.setVisibility(available ? View.VISIBLE : View.GONE);
        }
    }
}
