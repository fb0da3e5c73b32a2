/*
 * Keeps two parallel lists, paragraphs and offsets, which must stay the same length and in
 * ascending offset order, because findParagraph binary-searches offsets. Offsets and character
 * indexes are converted both ways by encoding text in charset: getOffset counts the bytes of a
 * prefix, and getCharIndex walks code points until the byte count runs out. getLines and getText
 * use findParagraph and getCharIndex to cut paragraphs at byte offsets. canceled is volatile, so a
 * load on another thread sees cancel or close.
 */
package com.tormelin.changdulib.reader;

import com.tormelin.changdulib.text.ChapterTextSource;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A book's text as the reader pages it: its paragraphs in order, each with the byte offset where
 * it starts in the book's file, so that a reading position (location, index) is the offset of a
 * paragraph and a character index inside it.
 */
public class TextReader implements ChapterTextSource {
    protected final ArrayList<String> paragraphs = new ArrayList<String>();
    protected final ArrayList<Long> offsets = new ArrayList<Long>();
    protected Charset charset = StandardCharsets.UTF_8;
    protected long length;
    protected volatile boolean canceled;
    private ReaderExtras.AuthorComment authorComment;

    /** Adds a paragraph that starts at the byte offset; the length grows to cover it. */
    public void addParagraph(String text, long offset) {
        paragraphs.add(text);
        offsets.add(offset);
        // The + 1 counts one byte for the paragraph's line break: a 6-byte paragraph at offset 100
        // makes length at least 107. length only grows, so adding paragraphs out of order never
        // shrinks it.
        length = Math.max(length, offset + byteLength(text) + 1);
    }

    public int getParagraphCount() {
        return paragraphs.size();
    }

    public String getParagraph(int index) {
        return paragraphs.get(index);
    }

    public long getParagraphOffset(int index) {
        return offsets.get(index);
    }

    /** The paragraph that holds the byte offset: the last one starting at or before it. */
    public int findParagraph(long offset) {
        int lo = 0;
        int hi = offsets.size() - 1;
        // An offset before the first paragraph, and an empty list, both give 0.
        int found = 0;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            // Example: with offsets 0, 50 and 120 and offset 80, mid 1 (50 <= 80) sets found to 1
            // and lo to 2; mid 2 (120 > 80) sets hi to 1, and the loop ends with 1.
            if (offsets.get(mid) <= offset) {
                found = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return found;
    }

    /** The byte offset of a character of a paragraph. */
    public long getOffset(int paragraph, int charIndex) {
        String text = paragraphs.get(paragraph);
        // charIndex is clamped into 0..length, so an index past the end gives the offset of the
        // paragraph's end.
        int end = Math.max(0, Math.min(charIndex, text.length()));
        return offsets.get(paragraph) + byteLength(text.substring(0, end));
    }

    /** The index of the character of the paragraph that the byte offset falls on. */
    public int getCharIndex(int paragraph, long offset) {
        String text = paragraphs.get(paragraph);
        long rest = offset - offsets.get(paragraph);
        int i = 0;
        // Walks whole code points so a surrogate pair is never split, and an offset inside a
        // multi-byte character moves on to the next character. In UTF-8, "a中b" at +2 passes the
        // 3-byte 中 and returns 2. An offset at or before the start gives 0.
        while (i < text.length() && rest > 0) {
            int n = Character.charCount(text.codePointAt(i));
            rest -= byteLength(text.substring(i, i + n));
            i += n;
        }
        return i;
    }

    public int byteLength(String text) {
        return text.getBytes(charset).length;
    }

    /** The size of the book in bytes, the measure of positions and of the read share. */
    public long getLength() {
        return length;
    }

    /** The text from one byte offset to another, paragraphs joined with line breaks. */
    @Override
    public String getText(long start, long end) {
        StringBuilder sb = new StringBuilder();
        for (String line : getLines(start, end)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }

    /** The paragraphs, cut at the two byte offsets, that lie between them. */
    @Override
    public List<String> getLines(long start, long end) {
        List<String> lines = new ArrayList<String>();
        // An empty or reversed range gives an empty list.
        if (paragraphs.isEmpty() || end <= start) {
            return lines;
        }
        // Stops at the first paragraph that starts at or after end.
        for (int p = findParagraph(start); p < paragraphs.size() && offsets.get(p) < end; p++) {
            String text = paragraphs.get(p);
            // Only the paragraph that findParagraph returns can start before start; the ones after
            // it are taken from their beginning.
            int from = offsets.get(p) < start ? getCharIndex(p, start) : 0;
            // A paragraph that ends before end gets its full length here, so it is kept whole; the
            // min below covers an end that falls before from.
            int to = getCharIndex(p, end);
            lines.add(text.substring(Math.min(from, to), to));
        }
        return lines;
    }

    public ReaderExtras.AuthorComment getAuthorComment() {
        return authorComment;
    }

    public void setAuthorComment(ReaderExtras.AuthorComment comment) {
        authorComment = comment;
    }

    /** Whether the text is read from the network; a text reader reads files on the device. */
    public boolean isRemote() {
        return false;
    }

    /** Stops a load that is under way. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Lets the text go. */
    public void close() {
        // Also sets canceled, so a FileTextReader load still under way returns false at its next
        // line.
        canceled = true;
        paragraphs.clear();
        offsets.clear();
    }
}
