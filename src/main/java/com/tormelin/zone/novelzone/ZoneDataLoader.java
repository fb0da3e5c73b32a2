/*
 * Fetches an online book's chapter list through a DataPullTask and turns it into a
 * NovelZoneSession. load builds the URL with chaptersUrl, starts pull and returns the loader at
 * once, so the caller holds something it can cancel. pull converts each chapter of an answer with
 * result state 10000 into a ChapterItem and prefers the server's book name over the one passed in.
 * Any other outcome ends in finish(null). finish is the single exit: unless cancel was called, it
 * opens a non-null session and then tells the callback either way.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an online book's chapter list (action 1009) from the content server in the background
 * while the reader is open, opens the book's NovelZoneSession with it and tells the callback.
 */
public class ZoneDataLoader {
    /** The chapter list's action. */
    public static final int ACTION_CHAPTERS = 1009;

    /** Told on the main thread: the session with the chapters, or null when none could be had. */
    public interface Callback {
        void onZoneDataLoaded(NovelZoneSession session);
    }

    private final String bookId;
    private final String bookName;
    private final Callback callback;
    /**
     * volatile, so a cancel made on one thread is seen when finish runs on another.
     */
    private volatile boolean cancelled;

    private ZoneDataLoader(String bookId, String bookName, Callback callback) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.callback = callback;
    }

    /** The URL of a book's chapter list on the server. */
    public static String chaptersUrl(String bookId, String siteId, String zoneId) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("SiteId", siteId);
        writer.append("ZoneId", zoneId);
        return writer.url(ACTION_CHAPTERS);
    }

    /** Starts loading the book's chapter list. */
    public static ZoneDataLoader load(Activity activity, String bookId, String bookName, String siteId,
            String zoneId, Callback callback) {
        ZoneDataLoader loader = new ZoneDataLoader(bookId, bookName, callback);
        // The pull is already running when load returns. A cancel made right after still
        // suppresses the callback, because finish checks the flag.
        loader.pull(chaptersUrl(bookId, siteId, zoneId));
        return loader;
    }

    private void pull(String url) {
        new DataPullTask().pull(DataPullTask.PullType.ACT, ACTION_CHAPTERS, url,
                ProtocolData.Response_1009.class, null, null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        ProtocolData.Response_1009 answer = (ProtocolData.Response_1009) result;
                        // Any result state other than 10000, or a missing list, is reported the
                        // same way as a network error: a null session.
                        if (answer.resultState != 10000 || answer.chapters == null) {
                            finish(null);
                            return;
                        }
                        List<ChapterItem> chapters = new ArrayList<ChapterItem>();
                        for (ProtocolData.Response_1009_PandaChapterInfoForBinary info : answer.chapters) {
                            chapters.add(new ChapterItem(bookId, info));
                        }
                        // A null or empty name from the server falls back to the bookName given to
                        // load.
                        String name = answer.bookName == null || answer.bookName.isEmpty() ? bookName
                                : answer.bookName;
                        finish(new NovelZoneSession(bookId, name, chapters));
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                        finish(null);
                    }
                }, false);
    }

    private void finish(NovelZoneSession session) {
        // Once cancelled, the session is neither opened nor reported, so a list that arrives late
        // changes nothing.
        if (cancelled) {
            return;
        }
        if (session != null) {
            // The session is opened before the callback runs, so the callback already sees it
            // opened.
            NovelZoneSession.open(session);
        }
        if (callback != null) {
            callback.onZoneDataLoaded(session);
        }
    }

    /** The reader left: a list that comes later is dropped. */
    public void cancel() {
        cancelled = true;
    }
}
