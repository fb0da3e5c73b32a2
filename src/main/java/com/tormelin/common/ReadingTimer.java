package com.tormelin.common;

import android.os.SystemClock;

/**
 * How long and how much the user has read since the reading began: the start time, the time
 * spent, and the pages and words shown. ApplicationInit.getReadingStats() holds the app's one.
 */
public class ReadingTimer {

    /** Told when the reading state changes: a new chapter, or scrolling started. */
    public interface Listener {
        void onReadingStateChanged(boolean chapterChanged, long duration);
    }

    private long startTime = System.currentTimeMillis();
    private long startClock = SystemClock.elapsedRealtime();
    private int pageCount;
    private int wordCount;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** When the reading began, in milliseconds since the epoch. */
    public long getStartTime() {
        return startTime;
    }

    /** Milliseconds spent reading since then. */
    public long getDuration() {
        return SystemClock.elapsedRealtime() - startClock;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    /** A page of that many words was shown. */
    public void addPage(int words) {
        pageCount++;
        wordCount += Math.max(0, words);
    }

    /** Reading went on in a new chapter (true) or by scrolling (false). */
    public void onScrollStateChanged(boolean chapterChanged) {
        if (listener != null) {
            listener.onReadingStateChanged(chapterChanged, getDuration());
        }
    }
}
