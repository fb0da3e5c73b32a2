/*
 * Tests of plain-text reading below the reader screen: paging, relayout at a larger text size,
 * character offsets, missing and empty files, and character set detection. They also cover chapter
 * splitting, the split service with its chapter list, and the bookmark and history stores.
 * writeBook makes a three-chapter book in any charset and is shared with ReaderStoresTest.
 * openDraw sizes a TextDraw to 480 by 800 before opening, so every test pages over the same
 * layout.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;

import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.encoding.EncodingDetector;
import com.tormelin.changdulib.io.RandomFile;
import com.tormelin.changdulib.reader.TextReader;
import com.tormelin.changdulib.text.split.ChapterSplitter;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookmarkDatabase;
import com.tormelin.database.DatabaseFactory;
import com.tormelin.database.HistoryDatabase;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.setting.ReadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextReadingTest {

    /** A book of three chapters, each a heading and forty lines of text. */
    static File writeBook(String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            sb.append("第").append("一二三".charAt(c - 1)).append("章 开始\n");
            for (int i = 0; i < 40; i++) {
                sb.append("第").append(c).append("章的第").append(i).append("行，这是一段用来排版的正文文字。\n");
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book-" + charset + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The same text is encoded in the given charset, so one book serves the GBK, UTF-8 and
            // UTF-16 tests.
            out.write(sb.toString().getBytes(Charset.forName(charset)));
        }
        return file;
    }

    /**
     * Measure and layout come before open, so the first page is laid out at 480 by 800.
     */
    private static TextDraw openDraw(File book) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextDraw draw = new TextDraw(activity, book.getPath(), null, null, 0, "book", null, 480, 800);
        draw.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        draw.layout(0, 0, 480, 800);
        draw.open(null, book.getPath(), null, null, 0, "book", null, 480, 800);
        return draw;
    }

    @Test
    public void pagesForwardAndBackAndKeepsThePlace() throws IOException {
        TextDraw draw = openDraw(writeBook("GBK"));
        assertEquals("第一章 开始", draw.getPageLines().get(0));
        assertTrue(draw.isFirstPage());
        String first = draw.getPageStart();

        assertTrue(draw.pageDown());
        assertTrue(draw.pageDown());
        long location = draw.getPageLocation();
        int index = draw.getPageIndex();
        String third = draw.getPageLines().get(0);
        assertNotEquals(first, draw.getPageStart());

        assertTrue(draw.pageUp());
        assertTrue(draw.pageUp());
        assertEquals(first, draw.getPageStart());
        // On the first page pageUp returns false and stays put, as two ups undid the two downs.
        assertFalse(draw.pageUp());

        // jumpTo with the saved location and index brings back the third page's first line without
        // paging.
        draw.jumpTo(location, index, 0);
        assertEquals(third, draw.getPageLines().get(0));
    }

    @Test
    public void biggerTextFitsFewerLines() throws IOException {
        TextDraw draw = openDraw(writeBook("UTF-8"));
        int lines = draw.getLinesPerPage();
        // The text size is raised by 6 through the shared settings, and relayout must be called
        // before the page reflects it.
        ReadSettings.getInstance().setTextSize(ReadSettings.getInstance().getTextSize() + 6);
        draw.relayout();
        assertTrue(draw.getLinesPerPage() < lines);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void biggerTextKeepsThePageThatStartsWithinAParagraph() throws IOException {
        // 600 words with no newline form one paragraph. The second page therefore starts inside
        // it, and after relayout the new page must still contain that first line.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            sb.append("word").append(i).append(' ');
        }
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "one-paragraph.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(sb.toString().getBytes("UTF-8"));
        }
        TextDraw draw = openDraw(book);
        assertTrue(draw.pageDown());
        String start = draw.getPageLines().get(0);
        ReadSettings.getInstance().setTextSize(ReadSettings.getInstance().getTextSize() + 6);
        draw.relayout();
        assertTrue(draw.getPageLines().get(0), String.join("", draw.getPageLines()).contains(start));
    }

    @Test
    public void aPlaceAfterAnEmojiIsFoundAgainFromItsOffset() {
        TextReader reader = new TextReader();
        // The smiley is a surrogate pair taking two UTF-16 units, so 'b' sits at char index 3.
        // Turning 3 into an offset and back must give 3 again.
        reader.addParagraph("a\uD83D\uDE00b", 0);
        assertEquals(3, reader.getCharIndex(0, reader.getOffset(0, 3)));
    }

    @Test
    public void missingAndEmptyBooks() throws IOException {
        // A path that does not exist ends in the failed load state instead of throwing.
        TextDraw missing = openDraw(new File("/no/such/book.txt"));
        assertEquals(TextDraw.LOAD_STATE_FAILED, missing.getLoadState());

        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.txt");
        empty.createNewFile();
        TextDraw draw = openDraw(empty);
        assertTrue(draw.isLoaded());
        // An empty file still loads, as a single page that is both first and last, and pageDown
        // returns false.
        assertTrue(draw.isFirstPage() && draw.isLastPage());
        assertFalse(draw.pageDown());
    }

    @Test
    public void detectsTheCharacterSet() throws IOException {
        assertEquals(EncodingDetector.GBK, EncodingDetector.getCode(writeBook("GBK").getPath()));
        assertEquals(EncodingDetector.UTF8, EncodingDetector.getCode(writeBook("UTF-8").getPath()));
        // Java's "UTF-16" charset writes big-endian text with a byte order mark, which is why
        // UTF16BE is expected, and the splitter still finds the three chapters.
        File utf16 = writeBook("UTF-16");
        assertEquals(EncodingDetector.UTF16BE, EncodingDetector.getCode(utf16.getPath()));
        RandomFile file = new RandomFile(utf16.getPath(), "r");
        assertEquals(3, new ChapterSplitter(file, null).split().size());
        file.close();
    }

    @Test
    public void splitsAtChapterHeadings() throws IOException {
        File book = writeBook("GBK");
        RandomFile file = new RandomFile(book.getPath(), "r");
        List<ChapterSplitter.ChapterInfo> chapters = new ChapterSplitter(file, null).split();
        assertEquals(3, chapters.size());
        assertEquals("第二章 开始", chapters.get(1).title);
        // A chapter's offset is a byte position in the file, where readTextLine returns the
        // heading.
        file.seek(chapters.get(2).offset);
        assertEquals("第三章 开始", file.readTextLine());
        file.close();
    }

    @Test
    public void splitServiceStoresTheChapters() throws Exception {
        File book = writeBook("UTF-8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartSplitChapter.class);
        intent.putExtra("absolutePath", book.getPath());
        ServiceController<SmartSplitChapter> controller = Robolectric.buildService(SmartSplitChapter.class, intent).create();
        IBinder binder = controller.get().onBind(intent);
        SplitService service = SplitService.Stub.asInterface(binder);
        // startIdentify does its work off the test thread, so the loop polls the split state every
        // 50 ms, up to 100 times.
        service.startIdentify();
        BookDataStore store = DatabaseFactory.getBookDataStore();
        for (int i = 0; i < 100 && store.getSplitState(book.getPath(), null) != BookDataStore.STATE_SPLIT; i++) {
            Thread.sleep(50);
        }
        assertEquals(BookDataStore.STATE_SPLIT, store.getSplitState(book.getPath(), null));
        try (Cursor c = store.queryChapters(book.getPath(), null)) {
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals("第一章 开始", c.getString(1));
        }

        Intent list = new Intent(RuntimeEnvironment.getApplication(), ChapterIdentify.class);
        list.putExtra("absolutePath", book.getPath());
        ChapterIdentify screen = Robolectric.buildActivity(ChapterIdentify.class, list).setup().get();
        ListView view = (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, view.getAdapter().getCount());
        // Position 2 is the third chapter, and its location extra is the byte offset of "第三章 开始".
        view.performItemClick(null, 2, 2);
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        RandomFile file = new RandomFile(book.getPath(), "r");
        file.seek(result.getLongExtra("location", -1));
        assertEquals("第三章 开始", file.readTextLine());
        file.close();
    }

    @Test
    public void bookmarksAndHistory() {
        BookmarkDatabase marks = DatabaseFactory.getBookmarkDatabase();
        // The mark starts at 300 and ends at 900. It counts for a page only when its start lies in
        // the page's range: inside 100 to 400, not inside 400 to 800, even though the mark runs on
        // to 900.
        assertTrue(marks.updateMark("/b.txt", null, null, 0, "c", 300, 2, 900, 0, 0, 0));
        try (Cursor onPage = marks.queryMark("/b.txt", null, null, 0, "c", 100, 0, 400, 0, 0, 0);
             Cursor offPage = marks.queryMark("/b.txt", null, null, 0, "c", 400, 0, 800, 0, 0, 0)) {
            assertEquals(1, onPage.getCount());
            assertEquals(0, offPage.getCount());
        }

        HistoryDatabase history = DatabaseFactory.getHistoryDatabase();
        HistoryItem item = new HistoryItem();
        item.setFilePath("/b.txt");
        item.setLocation(300);
        item.setSectionOffset(2);
        history.save(item);
        // The same item is saved twice for one path, and the second save replaces the first, so
        // the stored location is 500.
        item.setLocation(500);
        history.save(item);
        assertEquals(500, history.get("/b.txt").getLocation());
    }
}
