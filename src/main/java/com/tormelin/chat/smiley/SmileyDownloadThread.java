/*
 * Runs on a worker thread to download a smiley archive, unpack it and add the smileys it holds to
 * the shared `Smileyhelper`. The download is synchronous, so extraction, loading, saving and the
 * callback only happen after it returns with code 0. The new items are written into
 * `helper.smileyList` and `helper.smileyMap` directly from this thread. `onLoaded` is posted to
 * the main looper only after the helper has saved. The archive is then deleted.
 */
package com.tormelin.chat.smiley;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.AppConstants;
import com.tormelin.browser.compressfile.ZipExtractor;
import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.Downloader;

import java.io.File;
import java.util.List;

class SmileyDownloadThread extends Thread {
    final Smileyhelper helper;
    /**
     * Used as a path prefix: `run()` appends the archive name directly, so a prefix of "/cache/"
     * gives "/cache/smiley_image.zip".
     */
    private final String url;
    /** Run on the main thread once the new items are in the helper. */
    volatile Runnable onLoaded;

    SmileyDownloadThread(Smileyhelper smileyhelper, String str) {
        super();
        helper = smileyhelper;
        this.url = str;
    }

    @Override
    public void run() {
        super.run();
        String str = this.url + "smiley_image.zip";
        // Only a result code of 0 counts as success; any other code ends the thread with nothing
        // extracted, saved or posted.
        if (Downloader.create(DownloadCallbacks.RequestMethod.get).downloadSync(AppConstants.SMILEY_DOWNLOAD_URL, str, true, -1).getCode() == 0) {
            ZipExtractor extractor = new ZipExtractor(str);
            try {
                extractor.extract("smiley_image");
                List<SmileyItem> qqlist = helper.loadSmileyList();
                // Each loaded item goes into both the list and the map, keyed by its code.
                helper.smileyList.addAll(qqlist);
                for (SmileyItem qq : qqlist) {
                    helper.smileyMap.put(qq.code, qq);
                }
                helper.saveSmileys();
                // Posting through a `Handler` on the main looper makes the callback run on the UI
                // thread, never on this worker.
                if (onLoaded != null) {
                    new Handler(Looper.getMainLooper()).post(onLoaded);
                }
                // The archive is removed only after extraction, loading and saving all succeed; an
                // exception before this point leaves the zip on disk.
                File file = new File(str);
                if (file.isFile()) {
                    file.delete();
                }
            } catch (Exception e) {
                // Failures are only printed, so `onLoaded` is not run for a failed extraction or
                // load.
                e.printStackTrace();
            }
        }
    }
}
