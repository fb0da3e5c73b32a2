/*
 * Runs one case-insensitive search over a TextReader's paragraphs on a new thread and sends the
 * handler exactly one message. find starts at the paragraph that holds fromLocation, scans forward
 * paragraph by paragraph and checks stopped between paragraphs. run checks stopped before anything
 * else, so a stop made before that check turns even a found hit into MSG_CANCELLED.
 */
package com.tormelin.changdulib.readfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.reader.TextReader;

import java.util.Locale;

/**
 * Searches the open text for a word, ignoring case, from a position on, on a thread of its own.
 * The handler is told MSG_FOUND with the hit's "location" (its paragraph's byte offset) and
 * "index" (the character in it), MSG_END when the text has no more hits, and MSG_CANCELLED when
 * the search was stopped first.
 */
public class TextSearcher implements Runnable {
    public static final int MSG_FOUND = 100002;
    public static final int MSG_END = 100003;
    public static final int MSG_CANCELLED = 100004;

    private final TextReader source;
    private final String keyword;
    private final long fromLocation;
    private final int fromIndex;
    private final Handler handler;
    /**
     * volatile, so a stop called on another thread is seen by the search thread.
     */
    private volatile boolean stopped;

    /** A search for the keyword after the character fromIndex of the paragraph at fromLocation. */
    public TextSearcher(TextReader source, String keyword, long fromLocation, int fromIndex, Handler handler) {
        this.source = source;
        // The keyword and the paragraphs are both lowered with Locale.ROOT, so matching does not
        // depend on the device's locale.
        this.keyword = keyword.toLowerCase(Locale.ROOT);
        this.fromLocation = fromLocation;
        this.fromIndex = fromIndex;
        this.handler = handler;
    }

    /** Starts the search on its own thread. */
    public TextSearcher start() {
        new Thread(this, "TextSearcher").start();
        return this;
    }

    @Override
    public void run() {
        long[] hit = find();
        if (stopped) {
            handler.sendEmptyMessage(MSG_CANCELLED);
        } else if (hit == null) {
            handler.sendEmptyMessage(MSG_END);
        } else {
            Bundle data = new Bundle();
            data.putLong("location", hit[0]);
            // The cast to int cannot lose anything, because the index came from String.indexOf.
            data.putInt("index", (int) hit[1]);
            Message msg = handler.obtainMessage(MSG_FOUND);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /** The first hit at or after the start position: {location, index}, or null. */
    long[] find() {
        // An empty keyword never matches, so the handler gets MSG_END.
        if (keyword.length() == 0 || source.getParagraphCount() == 0) {
            return null;
        }
        int first = source.findParagraph(fromLocation);
        for (int p = first; p < source.getParagraphCount() && !stopped; p++) {
            // fromIndex applies only when fromLocation is exactly a paragraph's start; an offset
            // inside a paragraph searches that paragraph from 0. A hit at fromIndex itself counts.
            int start = p == first && source.getParagraphOffset(p) == fromLocation ? fromIndex : 0;
            int at = source.getParagraph(p).toLowerCase(Locale.ROOT).indexOf(keyword, start);
            if (at >= 0) {
                return new long[]{source.getParagraphOffset(p), at};
            }
        }
        return null;
    }

    /** Stops the search; the handler hears MSG_CANCELLED unless it has finished already. */
    public void stop() {
        stopped = true;
    }
}
