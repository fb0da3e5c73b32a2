/*
 * Background thread that splits a book's text into chapters and stores them through the chapter's
 * dbAdapter. It first unzips a .zip source if the text file is missing, then runs a
 * ChapterSplitter on the text file. It writes one row per chapter inside a transaction and reports
 * progress from 78 up to 100. The static canceled flag and the chapter's exited flag, which
 * SplitServiceBinder sets, are checked after splitting and after each insert. The run ends with
 * onSplitFinished, with onSplitCanceled, or with neither when the service exited without a cancel.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.changdulib.io.RandomFile;
import com.tormelin.changdulib.text.split.ChapterSplitter;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.changdulib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

class SplitWorker extends Thread {
    final SmartSplitChapter chapter;

    SplitWorker(SmartSplitChapter chapter) {
        this.chapter = chapter;
    }

    @Override
    public void run() {
        try {
            int percent;
            int progress;
            com.tormelin.browser.compressfile.ZipCompressFile zipFile;
            RandomFile trunkFile;
            boolean isCanceled = false;
            // Cleared at start so a cancel from an earlier run does not stop this one.
            SmartSplitChapter.canceled = false;
            // Unzipping happens only for a source path ending in .zip, in any letter case, and
            // only while the text file does not exist yet; an unzip failure is logged and the run
            // goes on.
            if (!TextUtils.isEmpty(chapter.filePath) && !StringUtil.isEmpty(chapter.textPath) && !new File(chapter.textPath).exists()
                    && (chapter.filePath.toLowerCase().endsWith(".zip")
            )
                    ) {
                zipFile = new com.tormelin.browser.compressfile.ZipCompressFile(chapter.filePath);
                try {
                    zipFile.unzip(chapter.extractDir, chapter.extractDir);
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }

            // Without a text path the thread ends here, and the split is canceled.
            if (StringUtil.isEmpty(chapter.textPath)) {
                chapter.onSplitCanceled();
                return;
            }

            trunkFile = chapter.textFile = new RandomFile(chapter.textPath, "r");

            // Read before splitting and passed to saveSplitResult at the end.
            int blockSize = chapter.getBlockSize();
            SmartSplitChapter.splitter = new ChapterSplitter(trunkFile, chapter.splitConfig);
            SmartSplitChapter.splitter.setListener(chapter.splitListener);

            ArrayList<ChapterSplitter.ChapterInfo> list = SmartSplitChapter.splitter.split();

            isCanceled = false;
            // A null list is handled the same as a cancel.
            if (SmartSplitChapter.canceled || chapter.exited || list == null) {
                isCanceled = true;
            }
            if (!isCanceled && list != null && list.size() > 0) {
                try {
                    chapter.dbAdapter.beginTransaction();
                    // Old chapter rows for this file are deleted inside the same transaction as
                    // the new inserts.
                    chapter.dbAdapter.deleteChapters(chapter.filePath);
                    int chapterCount = list.size();
                    for (int iPos = 0; iPos < chapterCount; iPos++) {
                        if (isCanceled)
                            break;
                        ChapterSplitter.ChapterInfo smart = list.get(iPos);
                        float pc = iPos;
                        // The chapter's offset as a share of the text length: offset 250000 in a
                        // text of length 1000000 gives 25.
                        double total = ((double) smart.offset / chapter.textFile.length());
                        percent = (int) (100 * total);
                        chapter.dbAdapter.insertChapter(chapter.filePath, smart.title, smart.offset, 0, chapter.extractDir, percent);

                        isCanceled = false;
                        // Checked after each insert, so at most one more chapter is written after
                        // a cancel before the loop breaks.
                        if (SmartSplitChapter.canceled || chapter.exited) {
                            isCanceled = true;
                        }
                        // 入库进度占 78 ~ 96
                        progress = (int) (78 + pc / chapterCount * 18);
                        chapter.updateProgress(progress);
                    }

                    progress = 96;
                    chapter.updateProgress(progress);
                    // setTransactionSuccessful is skipped when a cancel was seen during the
                    // inserts.
                    if (!isCanceled) {
                        chapter.dbAdapter.setTransactionSuccessful();
                    }
                } catch (Exception e1) {
                    AppLog.error(e1);
                } finally {
                    chapter.dbAdapter.endTransaction();
                }
            }

            // Cleared before saving, so binder calls made from now on find no splitter to act on.
            SmartSplitChapter.splitter = null;
            if (!SmartSplitChapter.canceled && !chapter.exited) {
                progress = 98;
                chapter.updateProgress(progress);
            }
            // Also runs on canceled runs, with isCanceled telling saveSplitResult which case it
            // is.
            chapter.saveSplitResult(isCanceled, blockSize);
        } catch (Exception e2) {
            AppLog.error(e2);
            chapter.onSplitCanceled();
            return;
        } catch (OutOfMemoryError e) {
            System.gc();
            chapter.onSplitCanceled();
            return;
        }

        // An exit without a cancel ends without any callback.
        if (!SmartSplitChapter.canceled) {
            if (!chapter.exited) {
                chapter.updateProgress(100);
                chapter.onSplitFinished();
            }
        } else {
            chapter.onSplitCanceled();
        }
    }
}
