/*
 * Checks which files in FileBrowser.rootDir the shelf lists, in what order, and how read times
 * recorded through BookShelfHelper reorder it and let items be found by id or path.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.browser.filebrowser.FileBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookShelfManagerTest {

    private static List<String> names() {
        List<String> names = new ArrayList<String>();
        for (BookShelfItem item : BookShelfManager.getItems()) {
            names.add(item.bookName);
        }
        return names;
    }

    @Test
    public void shelfHoldsTheBookFilesTheLastReadFirstAndFindsThemByIdOrPath() throws Exception {
        File dir = new File(FileBrowser.rootDir);
        dir.mkdirs();
        // Uppercase "b.TXT", "a.umd" and "c.zip" are listed by name without extension, while
        // "d.mp3" and the directory "e.txt" are left out; with no read times the order is by name.
        for (String name : new String[] {"b.TXT", "a.umd", "c.zip", "d.mp3"}) {
            new File(dir, name).createNewFile();
        }
        new File(dir, "e.txt").mkdir();
        assertEquals(Arrays.asList("a", "b", "c"), names());

        String cPath = new File(dir, "c.zip").getAbsolutePath();
        // b read at 2000 goes before c read at 1000, and never-read a goes last; c is stored with
        // the id "book-c", b with none.
        BookShelfHelper.updateLastReadTime(1000, "book-c", cPath);
        BookShelfHelper.updateLastReadTime(2000, null, new File(dir, "b.TXT").getAbsolutePath());
        assertEquals(Arrays.asList("b", "c", "a"), names());
        // findItem accepts either the id or the path, and returns null for an id no item has.
        assertEquals(cPath, BookShelfHelper.findItem("book-c").path);
        assertEquals("c", BookShelfHelper.findItem(cPath).bookName);
        assertNull(BookShelfHelper.findItem("book-x"));
    }
}
