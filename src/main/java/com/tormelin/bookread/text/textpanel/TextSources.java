/*
 * Turns a book path into a TextReader. Epub chapters are split into paragraphs in memory. Web
 * pages and zip entries are first converted into a .txt file under the cache's booktext folder,
 * which FileTextReader then loads like any plain-text file. textPathOf manages those files, keying
 * them by a hash of the path and entry and reusing one while it is no older than the book.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;

import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubResourceCache;
import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.reader.FileTextReader;
import com.tormelin.changdulib.reader.TextReader;
import com.tormelin.changdulib.encoding.EncodingDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Opens a book file as text for the page view: a plain-text file as it is, a web page
 * (.htm/.html) as its text written to a .txt beside the app's cache, the chapter of an .epub, and
 * a text file inside a .zip (the entry named, else the first), unpacked to the cache.
 */
final class TextSources {
    private TextSources() {
    }

    /**
     * The text of the book file (for a zip, of its entry of that name); throws when it is missing
     * or can't be read.
     */
    static TextReader open(Context context, String path, int chapterIndex, String entry) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no such book file: " + path);
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".epub")) {
            EpubBook book = EpubResourceCache.get(path);
            TextReader reader = new TextReader();
            // The index is clamped, so -1 opens the first chapter and a too-large index opens the
            // last; with no chapters it asks for chapter 0.
            String text = book.getChapterText(Math.max(0, Math.min(chapterIndex, book.getChapterCount() - 1)));
            long offset = 0;
            // Limit -1 keeps trailing empty strings, so blank lines become empty paragraphs, and
            // the +1 counts the newline the split removed so offsets stay aligned.
            for (String line : text.split("\n", -1)) {
                reader.addParagraph(line, offset);
                offset += reader.byteLength(line) + 1;
            }
            return reader;
        }
        String source = lower.endsWith(".htm") || lower.endsWith(".html")
                || lower.endsWith(".zip") ? textPathOf(context, path, entry) : path;
        if (source == null) {
            throw new IOException("can't read book file: " + path);
        }
        FileTextReader reader = new FileTextReader(source);
        reader.load();
        return reader;
    }

    /**
     * The plain-text file a book is read from: the file itself, or for a web page or a zip the
     * text made from it (for a zip, from its entry of that name) in the cache, made now when it is
     * not there yet; null when that text can't be made.
     */
    static String textPathOf(Context context, String path, String entry) {
        if (path == null) {
            return null;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        boolean html = lower.endsWith(".htm") || lower.endsWith(".html");
        if (!html && !lower.endsWith(".zip")) {
            return path;
        }
        File dir = new File(context.getCacheDir(), "booktext");
        dir.mkdirs();
        // Different entries of one zip get separate cache files; for a web page or a null entry
        // the path alone is the key.
        String key = html || entry == null ? path : path + "!" + entry;
        File text = new File(dir, Integer.toHexString(key.hashCode()) + ".txt");
        // The cached text is reused only if it was written no earlier than the book's last change,
        // so an edited book is converted again.
        if (text.isFile() && text.lastModified() >= new File(path).lastModified()) {
            return text.getPath();
        }
        try {
            if (html) {
                byte[] bytes = Files.readAllBytes(new File(path).toPath());
                // The page's charset is detected from its bytes before the markup is turned into
                // text.
                String page = new String(bytes, EncodingDetector.charset(EncodingDetector.detect(bytes, bytes.length)));
                try (OutputStream out = new FileOutputStream(text)) {
                    out.write(HtmlTextConverter.convert(page).toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                if (new ZipCompressFile(path).extractText(entry, text.getPath()) == null) {
                    // Partial output is removed so a later call won't take it as a finished cache
                    // file; open() turns the null into an IOException.
                    text.delete();
                    return null;
                }
            }
        } catch (IOException e) {
            text.delete();
            return null;
        }
        return text.getPath();
    }
}
