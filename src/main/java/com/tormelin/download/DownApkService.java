/*
 * A started service with no binding: each start command runs one download through
 * HttpGetDownloader and stops the service when it ends, whether it succeeded or failed.
 */
package com.tormelin.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/** Downloads the intent's "url" into the folder "path" under the name "file", then stops. */
public class DownApkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null) {
            // File joins the folder and the name; a null "path" extra leaves the name alone.
            String path = new File(intent.getStringExtra("path"), intent.getStringExtra("file")).getPath();
            new HttpGetDownloader(this).downloadToPath(intent.getStringExtra("url"), path, true,
                    new DownloadUtils.ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer data, String urlAfter) {
                            // stopSelf with this start id stops the service only if no later start
                            // has arrived, so a newer download keeps it running.
                            stopSelf(startId);
                        }

                        @Override
                        public void onError(int resultCode, Exception e) {
                            stopSelf(startId);
                        }
                    }, -1);
        }
        return START_NOT_STICKY;
    }
}
