/*
 * Checks the URL and name helpers of DensityUtils and UrlParser, and TextConverter's
 * simplified-to-traditional conversion, on fixed inputs.
 */
package com.tormelin.util;

import static org.junit.Assert.assertEquals;

import com.tormelin.zone.UrlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the reader's URL and name helpers and its text converter rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReaderUtilsTest {

    @Test
    public void actionUrlsAndNames() {
        String url = "ndaction:ReadOnline(http://h/x?bookid=12&zoneid=7)";
        // normalizeUrl removes the "ndaction:" prefix, lower-cases the action name and replaces
        // the parentheses with a colon; getZoneId reads zoneid from that form and gives "" when it
        // is absent.
        assertEquals("readonline:http://h/x?bookid=12&zoneid=7", DensityUtils.normalizeUrl(url));
        assertEquals("7", DensityUtils.getZoneId(DensityUtils.normalizeUrl(url)));
        assertEquals("", DensityUtils.getZoneId("http://h/x?bookid=12"));
        assertEquals("12", UrlParser.parse(url).get("bookid"));
        // The book name is the last path segment without its extension and query; the space inside
        // the name is kept.
        assertEquals("The Book", DensityUtils.getBookNameFromUrl("http://h/books/The Book.txt?x=1"));
        assertEquals("第一章", DensityUtils.decodeName("%E7%AC%AC%E4%B8%80%E7%AB%A0"));
        // A bare percent sign that starts no escape comes back unchanged instead of failing.
        assertEquals("100%", DensityUtils.decodeName("100%"));
        // formatTitle trims the ends and turns a run of spaces and newlines into one space.
        assertEquals("a b", DensityUtils.formatTitle(" a\n  b "));
    }

    @Test
    public void convertsSimplifiedToTraditional() {
        assertEquals("書籍閱讀", new TextConverter().convert("书籍阅读"));
        // Text with no Chinese characters passes through unchanged.
        assertEquals("Chapter 1", new TextConverter().convert("Chapter 1"));
    }
}
