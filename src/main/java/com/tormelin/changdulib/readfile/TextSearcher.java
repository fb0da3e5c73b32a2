package com.tormelin.changdulib.readfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.reader.TextReader;

import java.util.Locale;

/**
 * Searches a text for a word (case aside) from a place on, on a thread of its own: the first hit
 * goes to the handler as MSG_FOUND with its paragraph offset ("location") and character index
 * ("index"), the end of the text as MSG_END; a stopped search tells nothing more.
 */
public class TextSearcher {
    public static final int MSG_FOUND = 100002;
    public static final int MSG_END = 100003;

    private final TextReader source;
    private final String keyword;
    private final long from;
    private final int fromIndex;
    private final Handler handler;
    private volatile boolean stopped;

    /** Searches source for keyword from the paragraph at offset from, character fromIndex. */
    public TextSearcher(TextReader source, String keyword, long from, int fromIndex, Handler handler) {
        this.source = source;
        this.keyword = keyword.toLowerCase(Locale.ROOT);
        this.from = from;
        this.fromIndex = fromIndex;
        this.handler = handler;
    }

    public void start() {
        new Thread("TextSearch") {
            @Override
            public void run() {
                search();
            }
        }.start();
    }

    public void stop() {
        stopped = true;
    }

    void search() {
        for (int p = Math.max(0, source.findParagraph(from)); p < source.getParagraphCount() && !stopped; p++) {
            int start = source.getParagraphOffset(p) == from ? fromIndex : 0;
            int at = source.getParagraph(p).toLowerCase(Locale.ROOT).indexOf(keyword, start);
            if (at >= 0) {
                Bundle data = new Bundle();
                data.putLong("location", source.getParagraphOffset(p));
                data.putInt("index", at);
                Message msg = handler.obtainMessage(MSG_FOUND);
                msg.setData(data);
                send(msg);
                return;
            }
        }
        send(handler.obtainMessage(MSG_END));
    }

    private void send(Message msg) {
        if (!stopped) {
            handler.sendMessage(msg);
        }
    }
}
