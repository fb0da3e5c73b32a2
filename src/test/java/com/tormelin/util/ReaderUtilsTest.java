/*
 * Tests fix the behaviour of the reader's helpers with plain inputs: turning action URLs into a
 * normal form and reading their parameters, taking names from URLs, decoding and tidying titles,
 * converting Chinese text, and handing a downloaded package to the installer. The installer test
 * writes a small file to a temporary folder and reads it back through the content URI that the
 * installer intent carries.
 */
package com.tormelin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tormelin.zone.UrlParser;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the reader's URL and name helpers and its text converter rest on, and the hand-over of
 * a downloaded package to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderUtilsTest {

    @Test
    public void actionUrlsAndNames() {
        String url = "ndaction:ReadOnline(http://h/x?bookid=12&zoneid=7)";
        // The "ndaction:" prefix is dropped, the action name is lowercased and the brackets become
        // a colon, so "ReadOnline(…)" turns into "readonline:…".
        assertEquals("readonline:http://h/x?bookid=12&zoneid=7", DensityUtils.normalizeUrl(url));
        assertEquals("7", DensityUtils.getZoneId(DensityUtils.normalizeUrl(url)));
        // Without a zoneid parameter the result is an empty string, not null.
        assertEquals("", DensityUtils.getZoneId("http://h/x?bookid=12"));
        assertEquals("12", UrlParser.parse(url).get("bookid"));
        // The name is the last path segment without its extension or query. The space is kept.
        assertEquals("The Book", DensityUtils.getBookNameFromUrl("http://h/books/The Book.txt?x=1"));
        assertEquals("第一章", DensityUtils.decodeName("%E7%AC%AC%E4%B8%80%E7%AB%A0"));
        // A percent sign that starts no valid escape is returned as it is instead of causing an
        // error.
        assertEquals("100%", DensityUtils.decodeName("100%"));
        // Outer whitespace is trimmed, and a run of whitespace that includes a newline becomes a
        // single space.
        assertEquals("a b", DensityUtils.formatTitle(" a\n  b "));
    }

    @Test
    public void convertsSimplifiedToTraditional() {
        assertEquals("書籍閱讀", new TextConverter().convert("书籍阅读"));
        // Text with no Chinese characters comes through unchanged.
        assertEquals("Chapter 1", new TextConverter().convert("Chapter 1"));
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDownloadedPackageGoesToTheInstallerByAContentAddress() throws Exception {
        File apk = tmp.newFile("plugin.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        Application app = RuntimeEnvironment.getApplication();
        DensityUtils.installApk(app, apk.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer receives a content URI rather than a file path, together with permission
        // to read it. Reading through the resolver then returns the file's three bytes.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }
}
