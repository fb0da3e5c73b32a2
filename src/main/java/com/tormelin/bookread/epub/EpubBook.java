/*
 * open finds the package file's path in META-INF/container.xml, then readPackage parses that file.
 * The parse collects manifest ids mapped to their entry names, the spine's ids in order, and the
 * first title, identifier and creator. Each spine id found in the manifest becomes a chapter,
 * titled by the first non-blank line of its text. Only the path is kept, so the zip is opened once
 * by open and again on every getChapterText. Every entry is decoded as UTF-8.
 */
package com.tormelin.bookread.epub;

import android.util.Xml;

import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An opened EPUB book, as the text reader keeps it to move between its chapters: the package
 * file's metadata and its spine, read from the zip with the platform XML parser; a chapter's text
 * is its page with the markup taken out.
 */
public class EpubBook {
    private final String path;
    private final EpubParser.Metadata metadata = new EpubParser.Metadata();
    private final List<EpubChapter> chapters = new ArrayList<EpubChapter>();

    private EpubBook(String path) {
        this.path = path;
    }

    public static EpubBook open(String path) throws IOException {
        EpubBook book = new EpubBook(path);
        // The zip is closed even when parsing throws. Parser errors are wrapped as IOException so
        // that callers handle a single exception type.
        try (ZipFile zip = new ZipFile(path)) {
            String opf = book.attribute(zip, "META-INF/container.xml", "rootfile", "full-path");
            // A container.xml without a rootfile tag, or with no full-path on it, ends here.
            if (opf == null) {
                throw new IOException("no package file in " + path);
            }
            book.readPackage(zip, opf);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return book;
    }

    /** A book that could not be read: no metadata, no chapters. */
    static EpubBook empty(String path) {
        return new EpubBook(path);
    }

    public EpubParser.Metadata getMetadata() {
        return metadata;
    }

    public int getChapterCount() {
        return chapters.size();
    }

    public EpubChapter getChapter(int index) {
        return chapters.get(index);
    }

    /** The index of the chapter to show for a requested one: the nearest that exists. */
    public int getChapterIndex(int index) {
        // Clamps into range; with 5 chapters, 9 gives 4 and -3 gives 0. With no chapters it still
        // returns 0, an index getChapter would reject.
        return Math.max(0, Math.min(index, chapters.size() - 1));
    }

    /** The next chapter's index, or -1 after the last. */
    public int getNextChapterIndex(int index) {
        // With 5 chapters, 3 gives 4 and 4 gives -1.
        return index + 1 < chapters.size() ? index + 1 : -1;
    }

    /** The previous chapter's index, or -1 before the first. */
    public int getPrevChapterIndex(int index) {
        // With 5 chapters, 5 gives 4, but 6 and 0 give -1.
        return index > 0 && index <= chapters.size() ? index - 1 : -1;
    }

    /** The chapter's text, paragraphs on lines of their own. */
    public String getChapterText(int index) throws IOException {
        // Opens the zip again for each call; the chapter's page is read, its markup stripped, and
        // leading and trailing blanks trimmed.
        try (ZipFile zip = new ZipFile(path)) {
            return HtmlTextConverter.convert(read(zip, chapters.get(index).getHref())).toString().trim();
        }
    }

    private void readPackage(ZipFile zip, String opf) throws IOException, XmlPullParserException {
        // Manifest hrefs are relative to the package file's folder. For example,
        // "OEBPS/content.opf" gives the base "OEBPS/" and "content.opf" gives "".
        String base = opf.contains("/") ? opf.substring(0, opf.lastIndexOf('/') + 1) : "";
        Map<String, String> manifest = new HashMap<String, String>();
        List<String> spine = new ArrayList<String>();
        XmlPullParser parser = parser(read(zip, opf));
        String text = null;
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("item".equals(tag)) {
                    // When an id appears twice in the manifest, the later item wins.
                    manifest.put(parser.getAttributeValue(null, "id"), base + parser.getAttributeValue(null, "href"));
                } else if ("itemref".equals(tag)) {
                    spine.add(parser.getAttributeValue(null, "idref"));
                }
                // Text is reset at every start tag and every end tag, so only text lying directly
                // before an end tag counts. For example, <dc:title>Foo</dc:title> yields "Foo".
                text = null;
            } else if (e == XmlPullParser.TEXT) {
                text = parser.getText();
            } else if (e == XmlPullParser.END_TAG && text != null) {
                String tag = parser.getName();
                // Namespace processing is not turned on, so names keep their prefix, such as
                // "dc:title"; endsWith matches them anyway. Only the first non-null value of each
                // field is kept.
                if (tag.endsWith("title") && metadata.title == null) {
                    metadata.title = text.trim();
                } else if (tag.endsWith("identifier") && metadata.bookId == null) {
                    metadata.bookId = text.trim();
                } else if (tag.endsWith("creator") && metadata.author == null) {
                    metadata.author = text.trim();
                }
                text = null;
            }
        }
        // Chapters follow spine order. Spine ids missing from the manifest are skipped, so a
        // chapter's index counts only the kept ones. Each chapter file is read here for its title,
        // so open takes longer the more chapters there are.
        for (String id : spine) {
            String href = manifest.get(id);
            if (href != null) {
                chapters.add(new EpubChapter(chapters.size(), titleOf(read(zip, href)), href));
            }
        }
    }

    private static String titleOf(String page) {
        for (String line : HtmlTextConverter.convert(page).toString().split("\n")) {
            if (line.trim().length() > 0) {
                String title = line.trim();
                // Titles are cut to 40 characters.
                return title.length() > 40 ? title.substring(0, 40) : title;
            }
        }
        // A page with no visible text gets an empty title.
        return "";
    }

    private String attribute(ZipFile zip, String name, String tag, String attr) throws IOException, XmlPullParserException {
        XmlPullParser parser = parser(read(zip, name));
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            // Takes the first start tag with this name; the attribute's value is null when the tag
            // lacks it.
            if (e == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                return parser.getAttributeValue(null, attr);
            }
        }
        return null;
    }

    private static XmlPullParser parser(String xml) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new java.io.StringReader(xml));
        return parser;
    }

    private static String read(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        // A missing entry throws, so a spine item whose file is absent stops open altogether.
        if (entry == null) {
            throw new IOException("missing " + name);
        }
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever encoding the entry declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
