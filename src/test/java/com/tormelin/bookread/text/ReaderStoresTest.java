/*
 * Robolectric tests of how the reader stores and finds places in a book. They cover the reading
 * cache rebuilt from a saved record, the background text searcher and its messages, and archive
 * and EPUB entries picked from a list and opened in the reader. They also cover bookmark and
 * history rules. Each test lays out a 480 by 800 TextDraw through the shared helper and opens a
 * book before reading its page lines. Books come from TextReadingTest.writeBook or from small zip
 * files written into the app's files directory.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.text.cache.ReadingCache;
import com.tormelin.bookread.text.cache.ReadingCacheStore;
import com.tormelin.bookread.text.record.ChapterRecord;
import com.tormelin.bookread.text.record.ReadRecord;
import com.tormelin.bookread.text.record.ReadRecordStore;
import com.tormelin.bookread.text.textpanel.ChapterPage;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookKeyUtil;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.changdulib.readfile.TextSearcher;
import com.tormelin.database.BookmarkDatabase;
import com.tormelin.database.DatabaseFactory;
import com.tormelin.database.HistoryDatabase;
import com.tormelin.favorite.data.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReaderStoresTest {

    /**
     * Builds a TextDraw on a fresh activity and forces a 480 by 800 measure and layout, so that
     * pages have a size before open is called; callers still have to call open themselves.
     */
    private static TextDraw draw(String path, String chapterName) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextDraw draw = new TextDraw(activity, path, null, null, 0, chapterName, null, 480, 800);
        draw.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        draw.layout(0, 0, 480, 800);
        return draw;
    }

    /**
     * Writes a zip in which entries alternate name and content: entries[0] is a name, entries[1]
     * its UTF-8 text, and so on. An odd count would fail on entries[i + 1].
     */
    private static File zip(String name, String... entries) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * The screens under test put their ListView as the first child of the content frame; the cast
     * fails if the layout holds anything else there.
     */
    private static ListView list(Activity screen) {
        return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The record kept on leaving (as the reader keeps it) brings a reopened view back to the page. */
    @Test
    public void reopensAtTheCachedPage() throws IOException {
        File book = TextReadingTest.writeBook("GBK");
        TextDraw draw = draw(book.getPath(), "book");
        draw.open(null, book.getPath(), null, null, 0, "book", null, 480, 800);
        draw.pageDown();
        draw.pageDown();
        List<String> third = draw.getPageLines();

        // The record is built by hand from the visible chapters, each marked continuous with the
        // offset of its page, so that saving it through ReadRecordStore leaves a cache the reader
        // can load.
        ReadRecord record = new ReadRecord(book.getPath(), null, null, 0, "book");
        ArrayList<ChapterRecord> chapters = new ArrayList<ChapterRecord>();
        for (ChapterPage page : draw.getVisibleChapters()) {
            ChapterRecord chapter = ReadRecordStore.createChapterRecord(page.getFilePath());
            chapter.setContinuous(true);
            chapter.setOffset(page.getOffset());
            chapters.add(chapter);
        }
        record.setChapters(chapters);
        // The same key is used to save the record and load the cache, so both sides must derive it
        // from the book path through BookKeyUtil.
        String key = BookKeyUtil.toKey(book.getPath());
        ReadRecordStore.save(key, record);

        ReadingCache cache = ReadingCacheStore.load(key);
        assertNotNull(cache);
        // The cache's book name is the file name without its extension, since writeBook names this
        // file "book-GBK.txt".
        assertEquals("book-GBK", cache.getBookName());
        TextDraw again = draw(cache.getBookPath(), cache.getChapterName());
        // The page draw helper from the cache is set before open, so the reopened view starts at
        // the saved offset and its lines equal the third page's lines.
        again.setPageDrawHelper(cache.getPageDrawHelper());
        again.open(null, cache.getBookPath(), null, null, cache.getChapterIndex(), cache.getChapterName(), null,
                480, 800);
        assertEquals(third, again.getPageLines());

        // Removal takes the plain path while load takes the key, so this checks that both resolve
        // to the same entry.
        ReadingCacheStore.remove(book.getPath());
        assertNull(ReadingCacheStore.load(key));
    }

    /** Each search goes on from the last hit; past the last one the search ends, and a stop cancels. */
    @Test
    public void searchFindsEachHitInTurn() throws IOException {
        File book = TextReadingTest.writeBook("UTF-8");
        TextDraw draw = draw(book.getPath(), "book");
        draw.open(null, book.getPath(), null, null, 0, "book", null, 480, 800);
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is kept to
                // read what and the data bundle afterwards.
                Message copy = Message.obtain(msg);
                got.add(copy);
            }
        };
        // location and index carry where the next search starts; both begin at 0, which is the top
        // of the book.
        long location = 0;
        int index = 0;
        List<String> headings = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            got.clear();
            // The searcher is run on the test thread, and idling the main looper then delivers
            // whatever it posted to the handler.
            new TextSearcher(draw.getSource(), "开始", location, index, handler).run();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The book has three headings containing the keyword. Rounds 0 to 2 get MSG_FOUND, and
            // round 3 gets MSG_END and breaks, leaving three headings.
            if (got.get(0).what != TextSearcher.MSG_FOUND) {
                assertEquals(TextSearcher.MSG_END, got.get(0).what);
                break;
            }
            location = got.get(0).getData().getLong("location");
            // The next search starts one character past the hit, or the same hit would be found
            // again; the jump uses index - 1, the hit itself, so the page begins at the heading.
            index = got.get(0).getData().getInt("index") + 1;
            draw.jumpTo(location, index - 1, 0);
            headings.add(draw.getPageLines().get(0));
        }
        assertEquals(3, headings.size());
        assertEquals("第三章 开始", headings.get(2));

        got.clear();
        TextSearcher stopped = new TextSearcher(draw.getSource(), "开始", 0, 0, handler);
        // stop is called before run, so run posts MSG_CANCELLED as its first message instead of
        // any hit.
        stopped.stop();
        stopped.run();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextSearcher.MSG_CANCELLED, got.get(0).what);
    }

    /** The archive screen lists the archive's books; the one picked is what the reader shows. */
    @Test
    public void archiveEntryOpensInTheReader() throws IOException {
        // There are three entries but only the two .txt files are books, so the list holds two
        // rows and the png is left out.
        File archive = zip("two.zip", "a.txt", "first book\n", "pic.png", "x", "b.txt", "second book\n");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompressFileActivity.class);
        intent.putExtra("compressfilepath", archive.getPath());
        CompressFileActivity screen = Robolectric.buildActivity(CompressFileActivity.class, intent).setup().get();
        ListView view = list(screen);
        assertEquals(2, view.getAdapter().getCount());
        // Position 1 is the second book row, b.txt, which the started reader intent names as its
        // chapter.
        view.performItemClick(null, 1, 1);
        Intent reader = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("b.txt", reader.getStringExtra("chapterName"));
        assertEquals("RARBrowser", reader.getStringExtra("from"));

        String name = reader.getStringExtra("chapterName");
        TextDraw draw = draw(archive.getPath(), name);
        // The archive path and chapter index 1 pick b.txt inside the zip, whose first line is
        // "second book".
        draw.open(null, reader.getStringExtra("absolutePath"), null, null, 1, name, null, 480, 800);
        assertEquals("second book", draw.getPageLines().get(0));

        // An archive without a book fails to load; its bytes are not shown as text.
        File pictures = zip("pics.zip", "pic.png", "x");
        // An archive holding only a picture has no text entry, so open ends in the failed load
        // state.
        TextDraw failed = draw(pictures.getPath(), null);
        failed.open(null, pictures.getPath(), null, null, 0, null, null, 480, 800);
        assertEquals(TextDraw.LOAD_STATE_FAILED, failed.getLoadState());
    }

    /** The EPUB contents list the book's chapters; picking one returns its index. */
    @Test
    public void epubContentsPickAChapter() throws IOException {
        // The container points to OEBPS/content.opf, whose spine lists c1 then c2, so the book has
        // two chapters in that order.
        File epub = zip("tiny.epub",
                "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/>"
                        + "</rootfiles></container>",
                "OEBPS/content.opf", "<package xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata>"
                        + "<dc:title>Tiny</dc:title><dc:creator>Ann</dc:creator></metadata><manifest>"
                        + "<item id=\"c1\" href=\"c1.html\"/><item id=\"c2\" href=\"c2.html\"/>"
                        + "</manifest><spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>",
                "OEBPS/c1.html", "<html><body><p>One</p><p>first text</p></body></html>",
                "OEBPS/c2.html", "<html><body><p>Two</p><p>second text</p></body></html>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubInfoActivity.class);
        intent.putExtra("absolutePath", epub.getPath());
        EpubInfoActivity screen = Robolectric.buildActivity(EpubInfoActivity.class, intent).setup().get();
        ListView view = list(screen);
        // The list shows three rows for the two spine chapters, so position 2 is the second
        // chapter and comes back as chapterIndex 1.
        assertEquals(3, view.getAdapter().getCount());
        view.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(1, Shadows.shadowOf(screen).getResultIntent().getIntExtra("chapterIndex", -1));
    }

    @Test
    public void marksAndHistoryRules() throws IOException {
        BookmarkDatabase marks = DatabaseFactory.getBookmarkDatabase();
        // Two marks are saved for a.txt and one for b.txt in the same archive. The query for a.txt
        // returns a single row holding the later values, location 20 and index 2.
        marks.saveBookmark("/a.zip", "", 10, 1, 0, 0, 0, "a.txt");
        marks.saveBookmark("/a.zip", "", 20, 2, 0, 0, 0, "a.txt");
        marks.saveBookmark("/a.zip", "", 30, 3, 0, 0, 0, "b.txt");
        try (Cursor c = marks.queryBookmark("/a.zip", "a.txt")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Column 2 holds the location and column 3 the index in the query's cursor.
            assertEquals(20, c.getLong(2));
            assertEquals(2, c.getInt(3));
        }

        File book = TextReadingTest.writeBook("UTF-8");
        TextDraw draw = draw(book.getPath(), "book");
        draw.open(null, book.getPath(), null, null, 0, "book", null, 480, 800);
        draw.pageDown();
        assertFalse(draw.isChapterMarked());
        // A mark is stored with the start and end of the page now shown, and isChapterMarked turns
        // true for that page only; one page further down it is false again.
        marks.updateMark(book.getPath(), null, null, 0, "book", draw.getPageLocation(), draw.getPageIndex(),
                draw.getPageEndLocation(), draw.getPageEndIndex(), 0, 0);
        assertTrue(draw.isChapterMarked());
        draw.pageDown();
        assertFalse(draw.isChapterMarked());

        HistoryDatabase history = DatabaseFactory.getHistoryDatabase();
        // Two history items share book id 42 but differ in site type, 0 for the read file and 2
        // for the listen file.
        for (String path : new String[]{"/read.ndl", "/listen.ndl"}) {
            HistoryItem item = new HistoryItem();
            item.setFilePath(path);
            item.setBookId("42");
            item.setSiteType(path.startsWith("/read") ? 0 : 2);
            history.save(item);
        }
        // deleteOnline with site type 0 removes only the matching item, and the type 2 item stays.
        history.deleteOnline(0, "42");
        assertNull(history.get("/read.ndl"));
        assertNotNull(history.get("/listen.ndl"));
    }
}
