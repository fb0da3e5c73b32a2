/*
 * Service-side SplitService that acts on a SmartSplitChapter, working through the static splitter
 * and canceled fields it shares with SplitWorker. startIdentify stops any running splitter, resets
 * stored progress to 0 and starts a new split. cancelSplit and exitSplitChapter stop the current
 * split, and exitSplitChapter also ends the service.
 */
package com.tormelin.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.changdulib.util.AppLog;

class SplitServiceBinder extends SplitService.Stub {
    final SmartSplitChapter chapter;

    SplitServiceBinder(SmartSplitChapter chapter) {
        this.chapter = chapter;
    }

    @Override
    public void registerClient(SplitProgressListener client) throws RemoteException {

        // The client is stored even when no split is running; if one is, its listener is
        // reattached and the current progress is sent at once.
        chapter.client = client;
        if (SmartSplitChapter.splitter != null) {
            SmartSplitChapter.splitter.setListener(chapter.splitListener);
            chapter.updateProgress(chapter.progress);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void cancelSplit() throws RemoteException {
        SmartSplitChapter.canceled = true;
        if (SmartSplitChapter.splitter != null) {
            SmartSplitChapter.splitter.setCanceled(SmartSplitChapter.canceled);
            SmartSplitChapter.splitter.setListener(null);
            SmartSplitChapter.splitter = null;
        }
    }

    @Override
    public void startIdentify() throws RemoteException {
        if (SmartSplitChapter.splitter != null) {
            // Marks cancel so the old run treats its result as canceled; SplitWorker clears the
            // flag when the new run starts.
            SmartSplitChapter.canceled = true;
            SmartSplitChapter.splitter.setCanceled(true);
            SmartSplitChapter.splitter.setListener(null);
            SmartSplitChapter.splitter = null;
        }
        chapter.progress = 0;

        try {
            chapter.dbAdapter.resetProgress(chapter.filePath, chapter.extractDir, 0);
        } catch (Exception e) {
            AppLog.error(e);
        }

        chapter.startSplit();
        AppLog.debug("$$ .... SmartSplitChapter startIdentify ....");
    }

    @Override
    public void exitSplitChapter() throws RemoteException {
        chapter.exited = true;
        if (SmartSplitChapter.splitter != null) {
            SmartSplitChapter.splitter.setExited(chapter.exited);
            SmartSplitChapter.splitter = null;
        }
        // Stops the service after the splitter has been flagged to exit.
        chapter.stopSelf();

        AppLog.debug("$$ .... SmartSplitChapter exitSplitChapter ....");
    }
}
