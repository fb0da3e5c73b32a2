/*
 * Builds the shelf afresh on each getItems call by listing FileBrowser.rootDir and keeping the
 * files whose names end in a book type. Each kept file is joined with its read time and store id
 * from the "bookshelf" preferences, under "time:<path>" and "id:<path>". Nothing is cached, so a
 * file that is added or removed shows on the next call. markRead and saveRecord write back through
 * BookShelfHelper, and only for books that getItems finds in the folder.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.browser.filebrowser.FileBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The bookshelf: the book files in the app's folder, the last read first, with the read times
 * kept in the "bookshelf" preferences.
 */
public class BookShelfManager {

    /** The file types that the reader opens, and audiobook links (".rl") that the player opens. */
    private static final String[] BOOK_TYPES = {".txt", ".epub", ".umd", ".ndb", ".chm", ".zip", ".rl"};

    /** NEW: a book on the shelf that was never read. */
    public enum BookStatus {
        NEW, READ
    }

    /**
     * One shelf row; getItems sets path, bookName, bookId, lastReadTime and status, and leaves the
     * other fields at their defaults.
     */
    public static class BookShelfItem {
        public String path;
        public String bookName;
        public String bookId;
        /** When the book was last read, 0 when never. */
        public long lastReadTime;
        public BookStatus status;
        public String author;
        /** 2 when the shelf gives the book a default cover (defaultCoverIndex) or a picture (customCover). */
        public int coverType;
        public int defaultCoverIndex = -1;
        public String customCover;
        /** The cover on the server of a store book. */
        public String coverUrl;
        /** The action link that reads a store book, and the name its reading is recorded under. */
        public String action;
        public String recordName;

        /** Whether the book is a file of the device's own, not a book of the store. */
        public boolean isLocal() {
            return bookId == null || bookId.isEmpty();
        }

        @Override
        public String toString() {
            return bookName;
        }
    }

    static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences("bookshelf", Context.MODE_PRIVATE);
    }

    static boolean isBook(String name) {
        // Lower-casing with Locale.ROOT makes "Book.TXT" match ".txt" whatever the device's
        // locale.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String type : BOOK_TYPES) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /** The books on the shelf, the last read first, then by name. */
    public static List<BookShelfItem> getItems() {
        List<BookShelfItem> items = new ArrayList<BookShelfItem>();
        File[] files = new File(FileBrowser.rootDir).listFiles();
        // listFiles returns null when the folder is missing or can't be read; the shelf is then
        // empty, not an error.
        if (files == null) {
            return items;
        }
        SharedPreferences prefs = prefs();
        for (File file : files) {
            if (!file.isFile() || !isBook(file.getName())) {
                continue;
            }
            BookShelfItem item = new BookShelfItem();
            item.path = file.getAbsolutePath();
            // isBook guarantees a dot in the name, so lastIndexOf finds the extension's dot:
            // "My.Novel.txt" gives "My.Novel".
            item.bookName = file.getName().substring(0, file.getName().lastIndexOf('.'));
            item.bookId = prefs.getString("id:" + item.path, null);
            // 0 when the book was never recorded as read, which also makes its status NEW.
            item.lastReadTime = prefs.getLong("time:" + item.path, 0);
            item.status = item.lastReadTime == 0 ? BookStatus.NEW : BookStatus.READ;
            items.add(item);
        }
        Collections.sort(items, new Comparator<BookShelfItem>() {
            @Override
            public int compare(BookShelfItem a, BookShelfItem b) {
                // Later read times sort first, by comparing the longs rather than subtracting
                // them. Times 300, 0 and 100 give 300, then 100, then every never-read book,
                // ordered by name ignoring case.
                if (a.lastReadTime != b.lastReadTime) {
                    return a.lastReadTime > b.lastReadTime ? -1 : 1;
                }
                return a.bookName.compareToIgnoreCase(b.bookName);
            }
        });
        return items;
    }

    /** Records that the book whose id or path is key was read now. */
    public static void markRead(String key) {
        // The lookup goes by store id or path, so a key that isn't on the shelf records nothing.
        BookShelfItem item = BookShelfHelper.findItem(key);
        if (item != null) {
            BookShelfHelper.updateLastReadTime(System.currentTimeMillis(), item.bookId, item.path);
        }
    }

    /** Records the reading of the store book bookId, opened from a row that shows it as name. */
    public static void saveRecord(String bookId, String name) {
        // Only the id is used for the lookup, so the book is found only when a file's "id:" entry
        // equals bookId.
        markRead(bookId);
    }
}
