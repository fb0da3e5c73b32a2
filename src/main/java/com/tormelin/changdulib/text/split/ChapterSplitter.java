/*
 * Scans the whole file once with readTextLine, tests each trimmed line against the heading
 * pattern, and records the byte offset where that line began. The offset is taken from getPosition
 * before each read, so it always names the start of the heading's line. The listener hears
 * progress only when the whole-number percent changes. The canceled and exited flags, volatile
 * because other threads set them, are checked once per line.
 */
package com.tormelin.changdulib.text.split;

import com.tormelin.changdulib.io.RandomFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Finds the chapters of a plain-text book: each short line that matches the heading pattern starts
 * a chapter at its byte offset. Progress is told as 0 to 78 percent (the split service fills the
 * rest while it stores the chapters).
 */
public class ChapterSplitter {

    /** Headings such as "第十二章 ...", "第3回", "卷一", "Chapter 7: ..."; "第3章的..." is text. */
    public static final Pattern DEFAULT_HEADING = Pattern.compile(
            "^(第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷集部篇]|卷[0-9０-９零〇一二三四五六七八九十百千万两]+"
                    + "|(chapter|part)\\s*[0-9ivxlc]+)([\\s:：·、.．].*)?$",
            Pattern.CASE_INSENSITIVE);
    /** A line longer than this is text, whatever it starts with. */
    public static final int MAX_TITLE_LENGTH = 40;
    /**
     * The top of the range split reports: a line that ends at the end of the file reports 78.
     */
    public static final int SPLIT_PERCENT = 78;

    /** A chapter: its heading and the byte offset of the heading's line. */
    public static class ChapterInfo {
        public final String title;
        public final long offset;

        public ChapterInfo(String title, long offset) {
            this.title = title;
            this.offset = offset;
        }
    }

    /** Told how far the split has gone. */
    public interface Listener {
        void onProgress(int percent);
    }

    private final RandomFile file;
    private final Pattern heading;
    private volatile Listener listener;
    private volatile boolean canceled;
    private volatile boolean exited;

    public ChapterSplitter(RandomFile file, Pattern heading) {
        this.file = file;
        // A null pattern falls back to DEFAULT_HEADING.
        this.heading = heading != null ? heading : DEFAULT_HEADING;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    /**
     * The chapters in file order, or null when canceled or stopped. Text before the first heading
     * becomes a chapter of its own, named by its first line, when it holds more than blank lines.
     */
    public ArrayList<ChapterInfo> split() throws IOException {
        ArrayList<ChapterInfo> list = new ArrayList<ChapterInfo>();
        // At least 1, so an empty file does not divide by zero in the percent.
        long length = Math.max(1, file.length());
        // seek(0) is clamped to just after the BOM, so start is the first byte of text.
        file.seek(0);
        long start = file.getPosition();
        String preface = null;
        int lastPercent = -1;
        String line;
        long offset = start;
        while ((line = file.readTextLine()) != null) {
            if (canceled || exited) {
                return null;
            }
            String title = line.trim();
            // The length limit is checked before the pattern, so a 41-character line is text even
            // when it matches.
            if (title.length() > 0 && title.length() <= MAX_TITLE_LENGTH && heading.matcher(title).matches()) {
                list.add(new ChapterInfo(title, offset));
            } else if (list.isEmpty() && title.length() > 0 && preface == null) {
                // Only the first non-blank line before any heading names the preface.
                preface = title.length() > MAX_TITLE_LENGTH ? title.substring(0, MAX_TITLE_LENGTH) : title;
            }
            offset = file.getPosition();
            // Computed in long arithmetic: at offset 5000 of a 10000-byte file this gives 78 *
            // 5000 / 10000 = 39.
            int percent = (int) (SPLIT_PERCENT * offset / length);
            // Read once into a local, so the null check and the call use the same listener even if
            // another thread swaps it.
            Listener l = listener;
            if (percent != lastPercent && l != null) {
                lastPercent = percent;
                l.onProgress(percent);
            }
        }
        // A preface is added only when at least one heading was found; a book with no headings
        // gives an empty list.
        if (preface != null && !list.isEmpty()) {
            // Inserted first and at the start of the text, so the list stays in file order.
            list.add(0, new ChapterInfo(preface, start));
        }
        return list;
    }
}
