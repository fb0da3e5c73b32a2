/*
 * Opens an online book at a chapter in the text reader. execute() reads bookid and chapterindex
 * from the link, loads the book's chapter list through ZoneDataLoader and hands the chosen chapter
 * to download(). download() adds the book name to the link when it is missing and fetches the
 * chapter with a ChapterDownloader into the download folder. On success it starts
 * TextViewerActivity with the file path and the link; a failure at either step ends in a
 * network-failure toast.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jiasoft.novelking.R;
import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.DensityUtils;
import com.tormelin.zone.download.ChapterDownloader;
import com.tormelin.zone.download.DownloadPaths;
import com.tormelin.zone.download.DownloadTask;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.novelzone.NovelZoneSession;
import com.tormelin.zone.novelzone.ZoneDataLoader;

/**
 * "readonline": reads an online book ("bookid") in the text reader from its chapter "chapterindex"
 * (the first by default). The chapter list comes from the content server, the chapter's text is
 * downloaded into the book's folder, and the reader opens it with the link, named with the book's
 * "bookname", which keeps the book online: its chapter list, its next chapters and their purchase.
 */
public class ReadOnlineNdAction extends NdAction {

    @Override
    protected boolean execute() {
        final String bookId = actionUrl.getParameter("bookid");
        if (activity == null || TextUtils.isEmpty(bookId)) {
            return false;
        }
        String index = actionUrl.getParameter("chapterindex");
        // A missing or non-numeric index falls back to the first chapter, so "chapterindex=abc"
        // gives 0; an index past the list makes getChapter() return null.
        final int chapterIndex = TextUtils.isEmpty(index) || !TextUtils.isDigitsOnly(index) ? 0 : Integer.parseInt(index);
        ZoneDataLoader.load(activity, bookId, "", "", "", new ZoneDataLoader.Callback() {
            @Override
            public void onZoneDataLoaded(NovelZoneSession session) {
                ChapterItem chapter = session == null ? null : session.getChapter(chapterIndex);
                if (chapter == null || TextUtils.isEmpty(chapter.getHref())) {
                    ToastUtil.show(R.string.common_message_netConnectFail);
                } else {
                    download(session, chapter);
                }
            }
        });
        // Returns true at once: the load and the download finish later, and their failures show as
        // toasts rather than as this result.
        return true;
    }

    /** Downloads the chapter as the reader downloads its next ones, then opens it. */
    private void download(NovelZoneSession session, final ChapterItem chapter) {
        String url = actionUrl.getUrl();
        // The encoded book name is spliced in right after the request, so any ",kind" ending stays
        // last: "ndaction:readonline(bookid=b1)" with name "X" becomes
        // "ndaction:readonline(bookid=b1&bookname=X)".
        if (actionUrl.getParameter("bookname") == null && !TextUtils.isEmpty(session.getBookName())) {
            url = ActionParser.SCHEME + actionUrl.getActionName() + "(" + actionUrl.getRequest() + "&bookname="
                    + Uri.encode(session.getBookName()) + actionUrl.getArgument().substring(actionUrl.getRequest().length()) + ")";
        }
        final String link = url;
        // The downloader's book name, and so the book's folder, is taken from the link rather than
        // from the session.
        ChapterDownloader downloader = new ChapterDownloader(session.getBookId(),
                DensityUtils.getBookNameFromUrl(DensityUtils.decodeName(link)));
        downloader.setActivity(activity);
        downloader.setShowProgress(true);
        downloader.setHref(chapter.getHref());
        // The catalog lines are keyed by the link and carry an empty site id.
        downloader.setCatalog(link, "", DownloadPaths.getCatalogPath(link));
        // Volume 1 with no volume name puts every chapter in folder "1", and begin index 0 makes
        // the chapter number equal the chapter's own index.
        downloader.setPosition(chapter.getChapterIndex(), 1, 0, session.getChapters().size() - 1);
        downloader.setChapterInfo(chapter.getChapterName(), null);
        downloader.taskType = 3;
        downloader.setDownloadListener(new DownloadTask.Listener() {
            @Override
            public void onDownloadFinished(DownloadTask task, boolean ok) {
                if (!ok) {
                    ToastUtil.show(R.string.common_message_netConnectFail);
                    return;
                }
                Bundle extras = new Bundle();
                // The path is built again from the downloader's settings, which match the file
                // that was just written.
                extras.putString("absolutePath", ((ChapterDownloader) task).getChapterFile().getAbsolutePath());
                extras.putString("chapterName", chapter.getChapterName());
                extras.putString("from", "online");
                extras.putString("bookID", chapter.getBookId());
                extras.putString("siteID", "");
                extras.putInt("chapterIndex", chapter.getChapterIndex());
                extras.putString("key_primeval_url", link);
                AbstractActivityGroup.ActivityStarter.start(activity,
                        "com.tormelin.bookread.text.TextViewerActivity", extras, 0);
            }
        });
        // When the download folder cannot be made, nothing starts and no toast is shown.
        if (downloader.prepare(DownloadPaths.getDownloadDir())) {
            downloader.start();
        }
    }
}
