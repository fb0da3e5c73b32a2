/*
 * Runs one split per binding. onBind takes the book path from the intent and works out where its
 * text lies, the client registers a listener through the binder, and startSplit runs the worker
 * thread. Progress from the splitter goes through progressHandler to updateProgress, which keeps
 * the last percent and forwards it to the registered client. The end is reported as a status, and
 * saveSplitResult stores the outcome with that last percent.
 */
package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.io.RandomFile;
import com.tormelin.changdulib.text.split.ChapterSplitter;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.DatabaseFactory;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The split service: splits a long plain-text book into chapters in the background (SplitWorker)
 * and stores them, telling the bound client its progress. The book comes in the binding intent's
 * "absolutePath" (a .txt, or a .zip whose first text is split); clients talk to it through
 * SplitService (SplitServiceBinder), as SplitController does.
 */
public class SmartSplitChapter extends Service {
    /** The splitter at work, shared so that a client binding again finds the running split. */
    static ChapterSplitter splitter;
    /**
     * Volatile so that a cancel set on one thread is seen by a split running on another; prepare
     * clears it.
     */
    static volatile boolean canceled;

    /**
     * The bound client's listener; it is null when none is registered or after an unbind, and
     * every call to it checks for that.
     */
    SplitProgressListener client;
    /**
     * The last percent reported, kept for saveSplitResult even when no client is listening.
     */
    int progress;
    volatile boolean exited;
    String filePath;
    String textPath;
    String extractDir;
    RandomFile textFile;
    Pattern splitConfig = ChapterSplitter.DEFAULT_HEADING;
    BookDataStore dbAdapter;
    Handler progressHandler;
    final ChapterSplitter.Listener splitListener = new ChapterSplitter.Listener() {
        @Override
        public void onProgress(int percent) {
            // Read once into a local, so a handler that onDestroy swaps in cannot change between
            // the null check and the send.
            Handler handler = progressHandler;
            if (handler != null) {
                handler.sendEmptyMessage(percent);
            }
        }
    };
    private final SplitServiceBinder binder = new SplitServiceBinder(this);

    /** Clears what a split that ended with its reader left behind. */
    public static void prepare() {
        canceled = false;
        splitter = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dbAdapter = DatabaseFactory.getBookDataStore();
        progressHandler = new ProgressHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Cleared on every bind, since onDestroy sets it.
        exited = false;
        Bundle extras = intent.getExtras();
        filePath = extras != null ? extras.getString("absolutePath") : null;
        if (filePath != null) {
            File file = new File(filePath);
            // Extracted text goes in the cache under split/ and the path's hash in hex, so a hash
            // of 255 gives split/ff, and the same path always maps to the same folder.
            extractDir = new File(getCacheDir(), "split/" + Integer.toHexString(filePath.hashCode())).getPath();
            textPath = filePath;
            // Checked case-insensitively, so "Book.ZIP" counts; textPath then names the first text
            // entry under extractDir, or is null when there is none or the archive can't be read.
            if (filePath.toLowerCase().endsWith(".zip")) {
                try {
                    String entry = new ZipCompressFile(filePath).firstText();
                    textPath = entry != null ? new File(extractDir, entry).getPath() : null;
                } catch (Exception e) {
                    AppLog.error(e);
                    textPath = null;
                }
            } else if (!file.isFile()) {
                textPath = null;
            }
        }
        return binder.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With the client dropped, no more progress or status calls go out.
        client = null;
        // Returning false asks the system not to call onRebind later.
        return false;
    }

    @Override
    public void onDestroy() {
        exited = true;
        progressHandler = new IdleHandler(this);
        if (textFile != null) {
            try {
                // A failed close is logged, so destruction always goes on to super.onDestroy.
                textFile.close();
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
        super.onDestroy();
    }

    void startSplit() {
        new SplitWorker(this).start();
    }

    /** The size of the text the split read, kept with the result. */
    int getBlockSize() {
        // File.length is 0 for a missing file, and the cap keeps the cast from overflowing: a 3 GB
        // text gives 2147483647.
        return textPath == null ? 0 : (int) Math.min(Integer.MAX_VALUE, new File(textPath).length());
    }

    /** Stores how the split ended: split (its chapters are stored) or stopped part way. */
    void saveSplitResult(boolean isCanceled, int blockSize) {
        // A cancel stores the percent reached, such as 42; a finished split always stores 100.
        dbAdapter.setSplitState(filePath, isCanceled ? BookDataStore.STATE_CANCELED : BookDataStore.STATE_SPLIT,
                blockSize, isCanceled ? progress : 100, extractDir);
    }

    /** Tells the client the progress (0 to 100). */
    void updateProgress(int percent) {
        // Stored before the client is told, so it is kept even when there is no client.
        progress = percent;
        SplitProgressListener listener = client;
        if (listener != null) {
            try {
                // A RemoteException means the client side is gone; it is logged and not rethrown.
                listener.onProgress(percent);
            } catch (RemoteException e) {
                AppLog.error(e);
            }
        }
    }

    void onSplitFinished() {
        sendStatus(SplitController.STATUS_FINISHED);
    }

    void onSplitCanceled() {
        sendStatus(SplitController.STATUS_CANCELED);
    }

    private void sendStatus(int status) {
        // Copied to a local as in updateProgress, so the field cannot change between the check and
        // the call.
        SplitProgressListener listener = client;
        if (listener != null) {
            try {
                listener.onStatus(status);
            } catch (RemoteException e) {
                AppLog.error(e);
            }
        }
    }
}
