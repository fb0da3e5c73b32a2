/*
 * Runs on its own thread and hands every view change to the UI thread through runOnUiThread. The
 * shared load method is also used by PreviousChapterLoader: it picks the server path when the
 * reader has both a chapter list and an online source, and otherwise looks the chapter up in the
 * device database. On this thread that lookup touches the database and file system, while the
 * server path reads the chapter and its purchase state on the UI thread. Either path puts
 * chapterIndex back to lastChapterIndex when the chapter cannot be opened, because the caller has
 * already moved it on.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.jiasoft.novelking.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.payment.BookPayCache;
import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.wml.action.ArticleAction;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.novelzone.NovelZoneSession;
import com.tormelin.zone.novelzone.VolumeInfo;
import com.tormelin.zone.pay.PayHelper;

/**
 * Opens the online book's chapter at the index (the reader has already moved chapterIndex on to
 * it). A book with a chapter list from the server gets the chapter's text downloaded, unless it is
 * locked and not bought: then the purchase is offered and the reader stays where it was; past the
 * last chapter the end of the book is reached. Other books take the chapter kept on the device;
 * one that is not there yet leaves the reader where it was and says so.
 */
class NextChapterLoader extends Thread {
    final TextViewerActivity activity;
    final boolean jumped;
    final int index;
    final boolean fromManual;
    final boolean move2Next;
    final boolean smoothTurning;

    NextChapterLoader(TextViewerActivity activity, boolean jumped, int index, boolean fromManual,
            boolean move2Next, boolean smoothTurning) {
        super("NextChapterLoader");
        this.activity = activity;
        this.jumped = jumped;
        this.index = index;
        this.fromManual = fromManual;
        this.move2Next = move2Next;
        this.smoothTurning = smoothTurning;
    }

    @Override
    public void run() {
        // move2Next true gives jump state 0, so the chapter opens at its start; false gives -1, so
        // it opens at its end.
        load(activity, index, move2Next ? 0 : -1);
    }

    /** Opens the chapter at the index, at the jump state (0 its start, -1 its end). */
    static void load(TextViewerActivity activity, int index, int jumpState) {
        // The jump state only reaches chapters kept on the device; the server path opens the
        // chapter without it.
        if (activity.chapterList != null && activity.hasOnlineSource()) {
            openOnline(activity, activity.chapterList, index);
        } else {
            open(activity, OnlineChapterPreloadThread.findChapter(activity.bookId, activity.siteId, index), jumpState);
        }
    }

    private static void openOnline(final TextViewerActivity activity, final NovelZoneSession book, final int index) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The busy state is cleared before the finishing check, so it ends even when the
                // activity is going away.
                if (activity.textDraw != null) {
                    activity.textDraw.setWaiting(false);
                }
                if (activity.isFinishing()) {
                    return;
                }
                final ChapterItem chapter = book.getChapter(index);
                BookPayCache.PayInfo pay = BookPayCache.get(activity.bookId);
                // && binds tighter than ||: the chapter is refused when it is null, or when it
                // needs buying and the book has no pay record or one that is not bought.
                if (chapter == null || chapter.isNeedBuy() && (pay == null || !pay.bought)) {
                    // The index goes back before either branch, so a cancelled purchase or the end
                    // page leaves the reader on the chapter it showed.
                    activity.chapterIndex = activity.lastChapterIndex;
                    if (chapter == null) {
                        activity.onReachEnd();
                    } else {
                        offerPurchase(activity, chapter);
                    }
                    return;
                }
                ProtocolData.MulityWMLInfo info = new ProtocolData.MulityWMLInfo();
                info.href = chapter.getHref();
                // With 20 chapters, last is 19 and the volume is built with 1, 20, 0 and 19.
                int last = book.getChapters().size() - 1;
                activity.startChapterDownload(info, new ArticleAction(chapter,
                        new VolumeInfo(null, 1, last + 1, 0, last)));
            }
        });
    }

    /** Asks whether to buy the locked chapter; the purchase's answer goes to the purchase handler. */
    private static void offerPurchase(final TextViewerActivity activity, final ChapterItem chapter) {
        ConfirmDialog dialog = new ConfirmDialog(activity, R.string.chapter_buy_title, R.string.chapter_buy_message,
                R.string.cancel, R.string.chapter_buy);
        // Only confirming starts the purchase, after showing the wait; cancelling just closes the
        // dialog, and the index has already been restored.
        dialog.setOnConfirmListener((d, which) -> {
            activity.showWaiting(0);
            PayHelper.getInstance().buyChapter(activity, chapter.getBookId(), chapter.getChapterId(),
                    new ViewerPayCallback(activity));
        });
        dialog.show();
    }

    /** Opens the chapter at the jump state (0 its start, -1 its end), or goes back to the last one. */
    static void open(final TextViewerActivity activity, final DbWebChapter chapter, final int jumpState) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.textDraw != null) {
                    activity.textDraw.setWaiting(false);
                }
                if (activity.isFinishing()) {
                    return;
                }
                // A chapter not yet on the device restores the index and shows the tip instead of
                // opening anything.
                if (chapter == null) {
                    activity.chapterIndex = activity.lastChapterIndex;
                    Toast.makeText(activity, R.string.webbook_load_chapter_pre_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The current autoPlaying state and the jump state are passed through to the
                // opened chapter.
                activity.openTextFile(chapter.filePath, chapter.webChp.getName(), activity.autoPlaying, jumpState, 0);
            }
        });
    }
}
