/*
 * Lays out and pages the text of a TextReader. layoutParagraph breaks a paragraph into Line ranges
 * at the content width and caches them by paragraph index. layoutPage fills the page with lines
 * from the start position (startPara, startIndex) until no more fit, and the paging and scrolling
 * methods move that start and lay out again. Every change of source, size or paint clears the line
 * cache, since cached lines hold for one source at one width and text size. A position set before
 * any source is open is kept in pending and applied when setNextChaptLoad opens one.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.bookread.text.readfile.Paragraph;
import com.tormelin.changdulib.reader.ReadPosition;
import com.tormelin.changdulib.reader.TextReader;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.database.DatabaseFactory;
import com.tormelin.setting.ReadSettings;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The page view of the text reader: lays the book's paragraphs out into lines that fit the view's
 * width, shows one page of them (or, in scroll mode, a column that moves by lines) in the text
 * size, spacing and colours of the read settings, and turns pages on taps, keys and auto-scroll.
 * A position is a paragraph's byte offset in the file (location) and a character index in it.
 * It tells its host what happens through the handlers it is given: a tap in the middle
 * (MSG_TAP_MENU to the tool control handler), a page change (MSG_PAGE_CHANGED to the history
 * handler), a finished draw (MSG_DRAW_FINISHED), the first page ready (MSG_INIT_FINISHED) and
 * paging past either end of the text (MSG_REACH_END / MSG_REACH_START to the tool control
 * handler).
 */
public class TextDraw extends View {
    /**
     * IDLE once a source is open, LOADING while setNextChaptLoad opens one, FAILED when opening
     * threw or returned null.
     */
    public static final int LOAD_STATE_IDLE = 0;
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_FAILED = 2;

    /**
     * Sent with sendEmptyMessage to the handlers the host sets; a handler left null simply gets
     * nothing.
     */
    public static final int MSG_TAP_MENU = 1201;
    public static final int MSG_PAGE_CHANGED = 1202;
    public static final int MSG_DRAW_FINISHED = 1203;
    public static final int MSG_INIT_FINISHED = 1204;
    public static final int MSG_REACH_END = 1205;
    public static final int MSG_REACH_START = 1206;

    /** A laid-out line: characters [start, end) of a paragraph. */
    static final class Line {
        final int para;
        final int start;
        final int end;

        Line(int para, int start, int end) {
            this.para = para;
            this.start = start;
            this.end = end;
        }
    }

    private final ReadStateInfo readState = ReadStateInfo.getInstance();
    private Paint textPaint;
    private final Paint markPaint = new Paint();
    /**
     * The lines now shown, top to bottom, rebuilt from startPara and startIndex by every
     * layoutPage.
     */
    private final ArrayList<Line> page = new ArrayList<Line>();
    private final int screenWidth;
    private final int screenHeight;

    private String bookPath;
    private String assetPath;
    private ArrayList<String> subChapterUrls;
    private String bookId;
    private String url;
    private String sourcePath;
    private int chapterIndex;
    private String chapterName;
    private TextReader source;
    private int loadState = LOAD_STATE_IDLE;

    /**
     * The page start. moveTo snaps it to a line start, and the paging methods move it from one
     * line start to another.
     */
    private int startPara;
    private int startIndex;
    /**
     * Where the last shown line ends; equal to the start when the page is empty.
     */
    private int endPara;
    private int endIndex;
    /**
     * A pixel offset kept with a position; any page change made here resets it to 0.
     */
    private int actualOffset;
    private float lineHeight;
    private float padding;
    private int backgroundColor;
    private String keywords;

    private Handler historyHandler;
    private Handler drawFinishHandler;
    private Handler toolControlHandler;
    private Handler initFinishHandler;
    private Handler adjustScrollHandler;

    private boolean menuShown;
    private boolean waiting;
    private boolean popupShowing;
    private boolean listenSettingShown;
    private boolean settingPanelShown;
    private boolean searchPanelShown;
    private boolean selecting;
    private boolean emptyView;
    private boolean pageTurning;
    private boolean wantsNextChapter;
    private boolean pendingChapter;
    private boolean actionEnabled = true;
    private boolean keywordRequest;
    private boolean headEndShown;
    private boolean noting;
    /**
     * Starts true; while it is false, isBusy reports the view busy.
     */
    private boolean preLoadFinished = true;
    /** The lines of the paragraphs laid out at the current width and text size, by paragraph. */
    private final HashMap<Integer, List<Line>> pageCache = new HashMap<Integer, List<Line>>();

    private boolean autoScrollSupported = true;
    private boolean autoScrolling;
    private int scrollSpeed = 3;
    /**
     * Each step moves the text up one line and posts itself again after autoScrollDelay; it stops
     * once autoScrolling is cleared or scrollDown reports the end. Passing true keeps scrollDown
     * from sending MSG_REACH_END.
     */
    private final Runnable autoScrollStep = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            if (!scrollDown(true)) {
                autoScrolling = false;
                return;
            }
            postDelayed(this, autoScrollDelay());
        }
    };

    private float downX;
    private float downY;

    /**
     * The screen size given here is used in place of the view size until the view is laid out (see
     * contentWidth and getLinesPerPage); resetPaint runs here so textPaint and lineHeight exist
     * before any layout.
     */
    public TextDraw(Context context, String bookPath, String assetPath, ArrayList<String> subChapterUrls,
                    int chapterIndex, String chapterName, String sourcePath, int screenWidth, int screenHeight) {
        super(context);
        this.bookPath = bookPath;
        this.assetPath = assetPath;
        this.subChapterUrls = subChapterUrls;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
        this.sourcePath = sourcePath;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        setFocusable(true);
        resetPaint();
    }

    // ---- opening the text

    /**
     * Shows the text: the given source, or, when it is null, the book file at path (a .txt, an
     * .htm/.html page, an .epub chapter or the text inside a .zip) read here.
     */
    public void open(TextReader source, String path, String bookId, String url, int chapterIndex,
                     String chapterName, String sourcePath, int width, int height) {
        this.bookId = bookId;
        this.url = url;
        this.sourcePath = sourcePath;
        // Opening and layout run synchronously, so MSG_INIT_FINISHED goes out after the first page
        // is ready or after a failed load, which getLoadState tells apart.
        setNextChaptLoad(source, path, url, chapterIndex, chapterName);
        sendMessage(initFinishHandler, MSG_INIT_FINISHED);
    }

    /** Shows another chapter (or book file) from its start position. */
    public void setNextChaptLoad(TextReader source, String path, String url, int chapterIndex, String title) {
        // A null path or url keeps the current one, so a caller can switch chapter within the same
        // book.
        if (path != null) {
            bookPath = path;
        }
        if (url != null) {
            this.url = url;
        }
        this.chapterIndex = chapterIndex;
        this.chapterName = title;
        emptyView = false;
        wantsNextChapter = false;
        pendingChapter = false;
        loadState = LOAD_STATE_LOADING;
        // Cached lines belong to paragraph indexes of the old source, so they are cleared before a
        // new one is opened.
        pageCache.clear();
        try {
            // When no source is given, the text is opened through TextSources; an exception or a
            // null result leaves source null and the state FAILED, and the page then draws empty.
            this.source = source != null ? source : TextSources.open(getContext(), bookPath, chapterIndex, chapterName);
            loadState = this.source == null ? LOAD_STATE_FAILED : LOAD_STATE_IDLE;
        } catch (Exception e) {
            LogUtil.e(e);
            this.source = null;
            loadState = LOAD_STATE_FAILED;
        }
        readState.setChapterName(title);
        // The new text starts at its first line unless a position was kept in pending before it
        // opened.
        startPara = 0;
        startIndex = 0;
        if (pending != null && this.source != null) {
            long[] at = pending;
            // pending is cleared before use, so the kept position is applied only once;
            // actualOffset is the one setStartPosition stored with it.
            pending = null;
            setStartPosition(at[0], (int) at[1], actualOffset);
        } else {
            layoutPage();
            invalidate();
        }
    }

    public TextReader getSource() {
        return source;
    }

    /** Starts the text that opens next at the position a cached page was drawn from. */
    public void setPageDrawHelper(ReadPosition position) {
        if (position != null) {
            setStartPosition(position.location, position.index, position.actualOffset);
        }
    }

    /** The page shown is a cached one: it is drawn at once rather than left blank. */
    public void setIsDrawableCache(boolean cached) {
        // Only true has an effect; false leaves emptyView as it was.
        if (cached) {
            setEmptyView(false);
        }
    }

    /** Whether the chapter to read next has been prepared; until then the view is busy. */
    public void setPreLoadFinish(boolean finished) {
        preLoadFinished = finished;
    }

    /** Lets the text go and stops what runs. */
    public void release() {
        // Clearing the flag and removing the posted step together mean no further auto-scroll step
        // runs against the released source.
        autoScrolling = false;
        removeCallbacks(autoScrollStep);
        source = null;
        page.clear();
        pageCache.clear();
    }

    /** Stops a load of the source that is under way. */
    public void stopLoading() {
        if (source != null && loadState == LOAD_STATE_LOADING) {
            source.cancel();
        }
    }

    /** Reads the book file again and shows the same position. */
    public void reload() {
        // The position is read before source is cleared, since both getters need the open source.
        // With source null, setStartPosition keeps the position as pending, and setNextChaptLoad
        // then applies it to the freshly read text.
        long location = getPageLocation();
        int index = getPageIndex();
        source = null;
        setStartPosition(location, index, actualOffset);
        setNextChaptLoad(null, bookPath, url, chapterIndex, chapterName);
    }

    public int getLoadState() {
        return loadState;
    }

    public boolean isLoading() {
        return loadState == LOAD_STATE_LOADING;
    }

    /** Whether text is open and laid out. */
    public boolean isLoaded() {
        return source != null && loadState == LOAD_STATE_IDLE;
    }

    // ---- positions

    /**
     * Where the page starts: a paragraph offset (-1 for the last page), a character index and a
     * pixel offset. Before text is open it is kept for the text that opens next.
     */
    public void setStartPosition(long location, int index, int actualOffset) {
        this.actualOffset = actualOffset;
        // Without a source the position is only recorded, and the layout waits for the next
        // setNextChaptLoad.
        if (source == null) {
            pending = new long[]{location, index};
            return;
        }
        // A negative location means the end: moveTo is given the largest possible offset, then the
        // start backs up one line less than a page, so the page closes on that text rather than
        // starting with it.
        if (location < 0) {
            moveTo(Long.MAX_VALUE, 0);
            if (!isFirstPage()) {
                moveBack(getLinesPerPage() - 1);
            }
        } else {
            moveTo(location, index);
        }
    }

    /**
     * A position {location, index} set while no source was open; setNextChaptLoad applies and
     * clears it.
     */
    private long[] pending;

    /** Moves to a position at once (a bookmark, a chapter, a search hit, a share of the book). */
    public void jumpTo(long location, int index, int actualOffset) {
        setStartPosition(location, index, actualOffset);
        // Without a source the jump is only kept, and no page change is reported.
        if (source != null) {
            pageChanged();
        }
    }

    /**
     * Finds the paragraph for the byte offset and turns any remainder of the offset into a
     * character index. It then adds index, clamps to the paragraph's length and snaps to the start
     * of the line holding that character. With lines [0,20) and [20,40), a result of 25 starts the
     * page at 20; a result of 40, the paragraph's end, falls on the last line and also starts at
     * 20.
     */
    private void moveTo(long location, int index) {
        // An empty source has no paragraph to look up, so the start is set to 0, 0.
        if (source.getParagraphCount() == 0) {
            startPara = 0;
            startIndex = 0;
        } else {
            startPara = source.findParagraph(Math.max(0, location));
            // When the offset is at or before the paragraph's own offset, the character part is 0.
            int inPara = location > source.getParagraphOffset(startPara)
                    ? source.getCharIndex(startPara, location) : 0;
            startIndex = Math.min(source.getParagraph(startPara).length(), inPara + Math.max(0, index));
            // A page starts at a line start: back up to the line that holds the position.
            List<Line> lines = layoutParagraph(startPara);
            for (Line line : lines) {
                if (startIndex >= line.start && (startIndex < line.end || line == lines.get(lines.size() - 1))) {
                    startIndex = line.start;
                    break;
                }
            }
        }
        layoutPage();
        invalidate();
    }

    /** The byte offset of the paragraph the page starts in. */
    public long getPageLocation() {
        return source == null || source.getParagraphCount() == 0 ? 0 : source.getParagraphOffset(startPara);
    }

    /** The character index in that paragraph where the page starts. */
    public int getPageIndex() {
        return startIndex;
    }

    /** The byte offset of the paragraph the page ends in. */
    public long getPageEndLocation() {
        return source == null || source.getParagraphCount() == 0 ? 0 : source.getParagraphOffset(endPara);
    }

    public int getPageEndIndex() {
        return endIndex;
    }

    /** The paragraph offset of a line of the page (0 the first), the last line past its end. */
    public long getLineLocation(int line) {
        // With no lines laid out, the page start stands for every line.
        if (page.isEmpty()) {
            return getPageLocation();
        }
        return source.getParagraphOffset(page.get(Math.min(line, page.size() - 1)).para);
    }

    public int getLineIndex(int line) {
        return page.isEmpty() ? startIndex : page.get(Math.min(line, page.size() - 1)).start;
    }

    /** The exact byte offset of the page's start, the measure of the read share. */
    public long getCurrentPosition() {
        // Unlike getPageLocation, this includes the character index, so two pages starting in the
        // same paragraph get different values.
        return source == null || source.getParagraphCount() == 0 ? 0 : source.getOffset(startPara, startIndex);
    }

    /** The pixel offset of the top line in scroll mode. */
    public int getActualOffset() {
        return actualOffset;
    }

    public void setScrollOffset(int offset) {
        actualOffset = offset;
    }

    /** Whether the page starts at a line start with no pixel offset. */
    public boolean isOffsetAligned() {
        return actualOffset == 0;
    }

    /** The page's opening text, shown for a bookmark or a saved place. */
    public String getPageStart() {
        // Joins the shown lines with spaces until the trimmed text reaches 30 characters, then
        // cuts it to 30: the lines "Chapter One" and "It was late" give "Chapter One It was late".
        StringBuilder sb = new StringBuilder();
        for (Line line : page) {
            sb.append(source.getParagraph(line.para), line.start, line.end);
            if (sb.toString().trim().length() >= 30) {
                break;
            }
            sb.append(' ');
        }
        String text = sb.toString().trim();
        return text.length() > 30 ? text.substring(0, 30) : text;
    }

    public ReadPosition getReadPosition() {
        return new ReadPosition(getPageLocation(), getPageIndex(), actualOffset);
    }

    /** The read share of the page's start, 0 to 1. */
    public float getPercent() {
        // Zero with no text and exactly 1 on the last page; otherwise the page start's offset over
        // the source length, capped at 1, so a position of 5000 in a length of 20000 gives 0.25.
        if (source == null || source.getLength() <= 0) {
            return 0f;
        }
        if (isLastPage()) {
            return 1f;
        }
        return Math.min(1f, (float) getCurrentPosition() / source.getLength());
    }

    public ReadStateInfo getReadState() {
        return readState;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterTitle(String title) {
        chapterName = title;
        readState.setChapterName(title);
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getBookPath() {
        return bookPath;
    }

    /** The plain-text file that a web page (.htm/.html) book is read from, or the book itself. */
    public String getHtmlPath() {
        String text = TextSources.textPathOf(getContext(), bookPath, chapterName);
        return text != null ? text : bookPath;
    }

    /** The chapter on the page, as a read record keeps it. */
    public ChapterPage getCurrentChapter() {
        // Adds one Paragraph per paragraph on the page, in order, each starting at the first
        // character the page shows of it. A paragraph split over several lines is added once,
        // since its lines are adjacent on the page.
        LinkedList<Paragraph> paragraphs = new LinkedList<Paragraph>();
        int last = -1;
        for (Line line : page) {
            if (line.para != last) {
                paragraphs.add(new Paragraph(source, line.para, line.start));
                last = line.para;
            }
        }
        // The offset is the exact page start from getCurrentPosition, not the paragraph's offset.
        return new ChapterPage(bookPath, chapterIndex, getCurrentPosition(), paragraphs);
    }

    /** The chapters that the page shows: one, the page never runs into the next file. */
    public ArrayList<ChapterPage> getVisibleChapters() {
        ArrayList<ChapterPage> list = new ArrayList<ChapterPage>();
        list.add(getCurrentChapter());
        return list;
    }

    // ---- layout

    /** Takes the text size, spacing, margins and colours from the read settings. */
    public void resetPaint() {
        ReadSettings settings = ReadSettings.getInstance();
        TextPaintCache.clear();
        textPaint = TextPaintCache.getTextPaint(getResources().getDisplayMetrics());
        float sp = textPaint.getTextSize();
        markPaint.setColor(0x60FFC107);
        // The line height grows with the spacing setting: a 40-pixel text size with spacing 0.2
        // gives 48 pixels per line.
        lineHeight = sp * (1f + settings.getLineSpacing());
        // The padding setting is in dp and becomes pixels here; it is applied on all four sides of
        // the text.
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, settings.getPadding(),
                getResources().getDisplayMetrics());
        backgroundColor = settings.getBackgroundColor();
        settings.setLayoutChanged(false);
        // Line breaks depend on the text size, so every cached paragraph layout is dropped.
        pageCache.clear();
    }

    /** Lays the page out again from its start after a settings change, and draws it. */
    public void relayout() {
        resetPaint();
        if (source != null) {
            // Going through moveTo keeps the page's paragraph and character, but snaps them to a
            // line start under the new breaks.
            moveTo(getPageLocation(), startIndex);
            return;
        }
        layoutPage();
        invalidate();
    }

    private int contentWidth() {
        // Before the view has a size, the width given at construction is used; the result is at
        // least 1.
        int w = getWidth() > 0 ? getWidth() : screenWidth;
        return Math.max(1, (int) (w - 2 * padding));
    }

    /** How many lines a page holds. */
    public int getLinesPerPage() {
        int h = getHeight() > 0 ? getHeight() : screenHeight;
        // A 1000-pixel height, 20-pixel padding and 48-pixel lines give (1000 - 40) / 48 = 20
        // lines; the result is never fewer than 1.
        return Math.max(1, (int) ((h - 2 * padding) / lineHeight));
    }

    /** The lines of a paragraph at the current width; an empty paragraph is one empty line. */
    List<Line> layoutParagraph(int para) {
        List<Line> cached = pageCache.get(para);
        if (cached != null) {
            return cached;
        }
        List<Line> lines = new ArrayList<Line>();
        // The list is cached before it is filled; it is the same object, so the cache ends up
        // holding the finished lines.
        pageCache.put(para, lines);
        String text = source.getParagraph(para);
        int width = contentWidth();
        int start = 0;
        if (text.length() == 0) {
            lines.add(new Line(para, 0, 0));
            return lines;
        }
        while (start < text.length()) {
            // breakText measures forward from start and returns how many characters fit in the
            // width.
            int count = textPaint.breakText(text, start, text.length(), true, width, null);
            // Forcing at least one character per line keeps the loop moving when not even one
            // character fits, as on a very narrow view.
            if (count <= 0) {
                count = 1;
            }
            lines.add(new Line(para, start, start + count));
            start += count;
        }
        return lines;
    }

    /** Fills the page with the lines from its start on. */
    private void layoutPage() {
        page.clear();
        if (source == null) {
            return;
        }
        int count = source.getParagraphCount();
        int max = getLinesPerPage();
        // The end starts equal to the start, so an empty page reports no text shown.
        endPara = startPara;
        endIndex = startIndex;
        for (int p = startPara; p < count && page.size() < max; p++) {
            for (Line line : layoutParagraph(p)) {
                // Both checks drop lines of the start paragraph that begin before startIndex,
                // while the first lets an empty line through. With startIndex 40 and lines [0,20),
                // [20,40), [40,60), the page begins with [40,60).
                if (p == startPara && line.end <= startIndex && line.end != line.start) {
                    continue;
                }
                if (p == startPara && line.start < startIndex) {
                    continue;
                }
                if (page.size() >= max) {
                    break;
                }
                page.add(line);
                endPara = p;
                endIndex = line.end;
            }
        }
        // Every layout updates the shared state that the status views draw.
        readState.setHasNextChapter(!isLastPage());
        readState.setPercent(getPercent());
    }

    /** Whether the page shows the start of the text. */
    public boolean isFirstPage() {
        return startPara == 0 && startIndex == 0;
    }

    /** Whether the page shows the end of the text. */
    public boolean isLastPage() {
        if (source == null || source.getParagraphCount() == 0) {
            return true;
        }
        int last = source.getParagraphCount() - 1;
        // The page is the last one when its end reaches the end of the last paragraph, or when
        // nothing could be laid out.
        return endPara >= last && endIndex >= source.getParagraph(last).length()
                || page.isEmpty();
    }

    /** Turns to the next page; false (and MSG_REACH_END) at the end of the text. */
    public boolean pageDown() {
        if (isLastPage()) {
            // wantsNextChapter lets the host ask needsNextChapter whether paging ran past the end.
            wantsNextChapter = true;
            sendMessage(toolControlHandler, MSG_REACH_END);
            return false;
        }
        Line last = page.get(page.size() - 1);
        // The next page starts right after the last shown line: at the next paragraph's start when
        // that line ended its paragraph, otherwise at the line's end. A last line [40,60) in a
        // 60-character paragraph moves on to the next paragraph at 0.
        if (last.end >= source.getParagraph(last.para).length()) {
            startPara = last.para + 1;
            startIndex = 0;
        } else {
            startPara = last.para;
            startIndex = last.end;
        }
        layoutPage();
        pageChanged();
        return true;
    }

    /** Turns to the previous page; false (and MSG_REACH_START) at the start of the text. */
    public boolean pageUp() {
        if (source == null || isFirstPage()) {
            sendMessage(toolControlHandler, MSG_REACH_START);
            return false;
        }
        // Paging back moves a full page of lines, so the previous page ends just before the
        // current start.
        return moveBack(getLinesPerPage());
    }

    /** Moves the page start back by up to n lines. */
    private boolean moveBack(int n) {
        // Walks backwards from the start, collecting up to n earlier lines and skipping lines of
        // the start paragraph at or after startIndex; the earliest line collected becomes the new
        // start. With n = 3, a start at the top of paragraph 5 and a paragraph 4 of two lines, the
        // new start is the last line of paragraph 3.
        LinkedList<Line> before = new LinkedList<Line>();
        for (int p = startPara; p >= 0 && before.size() < n; p--) {
            List<Line> lines = layoutParagraph(p);
            for (int i = lines.size() - 1; i >= 0 && before.size() < n; i--) {
                Line line = lines.get(i);
                if (p == startPara && line.start >= startIndex) {
                    continue;
                }
                before.addFirst(line);
            }
        }
        // Nothing earlier means the page is already at the top; the start is left as it was, and
        // no change is reported.
        if (before.isEmpty()) {
            return false;
        }
        startPara = before.getFirst().para;
        startIndex = before.getFirst().start;
        layoutPage();
        pageChanged();
        return true;
    }

    /** Scroll mode: moves the text up by a line; false at the end. */
    public boolean scrollDown(boolean auto) {
        if (isLastPage()) {
            // Auto-scroll stops quietly at the end; only a scroll by the user reports
            // MSG_REACH_END.
            if (!auto) {
                sendMessage(toolControlHandler, MSG_REACH_END);
            }
            return false;
        }
        Line first = page.get(0);
        // The page moves past its first line; when that line ends its paragraph, the start moves
        // to the next paragraph.
        if (first.end >= source.getParagraph(first.para).length()) {
            startPara = first.para + 1;
            startIndex = 0;
        } else {
            startIndex = first.end;
        }
        layoutPage();
        pageChanged();
        return true;
    }

    /** Scroll mode: moves the text down by a line; false at the start. */
    public boolean scrollUp() {
        if (source == null || isFirstPage()) {
            sendMessage(toolControlHandler, MSG_REACH_START);
            return false;
        }
        return moveBack(1);
    }

    private void pageChanged() {
        // Any turn made here clears the pixel offset before reporting, since the new start is a
        // line start.
        actualOffset = 0;
        invalidate();
        sendMessage(historyHandler, MSG_PAGE_CHANGED);
    }

    /** Whether paging went past the end and the next chapter is wanted. */
    public boolean needsNextChapter() {
        return wantsNextChapter;
    }

    /** Marks that the next chapter is being fetched; the page stays until it is set. */
    public void prepareNextChapter() {
        // The pending flag is raised only when paging actually ran past the end.
        pendingChapter = wantsNextChapter;
        wantsNextChapter = false;
    }

    public boolean hasPendingChapter() {
        return pendingChapter;
    }

    /** The chapter on screen changed: nothing is pending any more. */
    public void onChapterChanged() {
        pendingChapter = false;
        wantsNextChapter = false;
    }

    // ---- drawing and touch

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the line width and the lines per page, so the cache is dropped and
        // the page laid out again.
        pageCache.clear();
        if (source != null) {
            layoutPage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // With emptyView set or no text, only the background is drawn and MSG_DRAW_FINISHED is not
        // sent.
        if (emptyView || source == null) {
            return;
        }
        float y = padding;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (Line line : page) {
            String text = source.getParagraph(line.para).substring(line.start, line.end);
            // y is the top of the line; subtracting the negative ascent gives the baseline.
            float baseline = y - fm.ascent;
            if (keywords != null && keywords.length() > 0) {
                // The keyword is matched without regard to case. Each match is covered by a
                // rectangle one line high, measured from the line's left edge, before the text is
                // drawn over it.
                int at = text.toLowerCase(Locale.ROOT).indexOf(keywords.toLowerCase(Locale.ROOT));
                while (at >= 0) {
                    float left = padding + textPaint.measureText(text, 0, at);
                    float right = left + textPaint.measureText(text, at, at + keywords.length());
                    canvas.drawRect(left, y, right, y + lineHeight, markPaint);
                    // Searching again from one past the last hit also finds overlapping matches.
                    at = text.toLowerCase(Locale.ROOT).indexOf(keywords.toLowerCase(Locale.ROOT), at + 1);
                }
            }
            canvas.drawText(text, padding, baseline, textPaint);
            y += lineHeight;
        }
        // Sent after each full draw, so the host hears of every redraw.
        sendMessage(drawFinishHandler, MSG_DRAW_FINISHED);
    }

    /** The text of the page, line by line, as it is drawn. */
    public List<String> getPageLines() {
        List<String> lines = new ArrayList<String>();
        for (Line line : page) {
            lines.add(source.getParagraph(line.para).substring(line.start, line.end));
        }
        return lines;
    }

    /**
     * A tap on the left third turns back, on the right third forward, in the middle it asks for
     * the menu; a sideways swipe turns the page its way. With the menu or a panel up, any tap
     * asks the host to close it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Movements within 24 dp of the press count as taps.
                float slop = 24 * getResources().getDisplayMetrics().density;
                // While a menu or panel blocks touches, every release, tap or swipe, goes to the
                // host as MSG_TAP_MENU.
                if (isTouchBlocked()) {
                    sendMessage(toolControlHandler, MSG_TAP_MENU);
                } else if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                    // A leftward swipe (negative dx) turns forward, a rightward one back.
                    turn(dx < 0);
                } else if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                    int w = getWidth();
                    // With a 1080-pixel width, a press left of 360 turns back, one right of 720
                    // turns forward, and one in between asks for the menu.
                    if (downX < w / 3f) {
                        turn(false);
                    } else if (downX > w * 2 / 3f) {
                        turn(true);
                    } else {
                        sendMessage(toolControlHandler, MSG_TAP_MENU);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void turn(boolean forward) {
        // In scroll mode a turn moves one line less than a page, so one line of the old page stays
        // in view.
        if (ReadSettings.getInstance().getPageMode() == ReadSettings.PAGE_MODE_SCROLL) {
            if (forward) {
                moveForwardLines(getLinesPerPage() - 1);
            } else {
                moveBack(getLinesPerPage() - 1);
            }
        } else if (forward) {
            pageDown();
        } else {
            pageUp();
        }
    }

    private void moveForwardLines(int n) {
        // The first step passes false, so reaching the end is reported once; later steps pass true
        // and stay quiet. Each step reports its own page change.
        for (int i = 0; i < Math.max(1, n); i++) {
            if (!scrollDown(i > 0)) {
                break;
            }
        }
    }

    /** Whether taps go to a menu or panel over the page rather than turn it. */
    public boolean isTouchBlocked() {
        return menuShown || popupShowing || listenSettingShown || settingPanelShown || searchPanelShown || waiting
                || !actionEnabled || keywordRequest || headEndShown;
    }

    /** Whether the host may open its menu now. */
    public boolean canShowMenu() {
        return !pageTurning && !selecting && !noting;
    }

    /** Whether taps on the page turn it (true) or only go to the host (false, a panel is up). */
    public void setAction(boolean enabled) {
        actionEnabled = enabled;
    }

    /** While the search word is being typed, taps don't turn pages. */
    public void setKeyWorkRequest(boolean requested) {
        keywordRequest = requested;
    }

    /** While the head or end panel of the chapter is shown, taps don't turn pages. */
    public void setHEshow(boolean shown) {
        headEndShown = shown;
    }

    /** While a note is being made, the menu doesn't open. */
    public void setNoting(boolean noting) {
        this.noting = noting;
    }

    /** Whether the page is read aloud: the listen panel is up. */
    public boolean isListenMode() {
        return listenSettingShown;
    }

    /** The laid-out paragraphs kept for paging; cleared, they are laid out again. */
    public java.util.Map<Integer, ?> getPageCache() {
        return pageCache;
    }

    /** Whether the book has a bookmark on the page. */
    public boolean isChapterMarked() {
        if (source == null || bookPath == null) {
            return false;
        }
        // The query covers the whole page range, start and end, together with the pixel offset;
        // the cursor is closed whether or not the count succeeds.
        Cursor c = DatabaseFactory.getBookmarkDatabase().queryMark(bookPath, bookId, url, chapterIndex, chapterName,
                getPageLocation(), getPageIndex(), getPageEndLocation(), getPageEndIndex(), actualOffset, 0);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /** The chapter's bookmarks or notes changed: the page is drawn again. */
    public void setBookNotes(int chapterIndex, String chapterName) {
        invalidate();
    }

    public boolean isPageTurning() {
        return pageTurning;
    }

    /** Ends a page turn under way; turns here are immediate, so it only clears the state. */
    public void stopAnimation() {
        pageTurning = false;
    }

    // ---- auto-scroll

    public void setSpeed(int speed) {
        // The speed is at least 1, which keeps autoScrollDelay from dividing by zero.
        scrollSpeed = Math.max(1, speed);
    }

    public void setSupport(boolean supported) {
        autoScrollSupported = supported;
    }

    public boolean canStartAutoScroll() {
        // Auto-scroll needs support, open text and something left to scroll.
        return autoScrollSupported && isLoaded() && !isLastPage();
    }

    /** Moves the text up a line at a time, faster with a higher speed, until stopped or at the end. */
    public void startAutoScroll() {
        if (!canStartAutoScroll()) {
            return;
        }
        autoScrolling = true;
        // Any step already posted is removed first, so two loops never run at once.
        removeCallbacks(autoScrollStep);
        postDelayed(autoScrollStep, autoScrollDelay());
    }

    /** Stops auto-scroll; it starts again from the same place on startAutoScroll. */
    public void resetAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScrollStep);
    }

    public void setScrolling(boolean scrolling) {
        // Only false has an effect here.
        if (!scrolling) {
            resetAutoScroll();
        }
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    private long autoScrollDelay() {
        // The delay in milliseconds is 3000 divided by the speed, at least 50: speed 3 waits 1000
        // ms a line, and speed 100 would give 30, which is raised to 50.
        return Math.max(50, 3000 / scrollSpeed);
    }

    // ---- search, selection, panels

    /** Marks the word wherever the page shows it. */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
        invalidate();
    }

    public void clearSearchResult() {
        setKeywords(null);
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void clearSelection() {
        selecting = false;
        invalidate();
    }

    public void setMenuShow(boolean shown) {
        menuShown = shown;
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    /** While waiting for a load, taps don't turn pages. */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isBusy() {
        // Busy while waiting, opening, turning, or before the next chapter is prepared.
        return waiting || isLoading() || pageTurning || !preLoadFinished;
    }

    public void setPopWndShowing(boolean showing) {
        popupShowing = showing;
    }

    public void setListenSettingShow(boolean shown) {
        listenSettingShown = shown;
    }

    public void setSettingPanelShow(boolean shown) {
        settingPanelShown = shown;
    }

    public void setSearchPanelShow(boolean shown) {
        searchPanelShown = shown;
    }

    /** Shows nothing but the page colour until text is opened. */
    public void setEmptyView(boolean empty) {
        emptyView = empty;
        invalidate();
    }

    // ---- host handlers

    public void setHistoryHandler(Handler handler) {
        historyHandler = handler;
    }

    public void setDrawFinishHandler(Handler handler) {
        drawFinishHandler = handler;
    }

    public void setToolControlHandler(Handler handler) {
        toolControlHandler = handler;
    }

    public void setinitFinishHandler(Handler handler) {
        initFinishHandler = handler;
    }

    public void setAdjustScrollHandler(Handler handler) {
        adjustScrollHandler = handler;
    }

    private static void sendMessage(Handler handler, int what) {
        // Handlers the host never set are skipped, so each message is optional.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
