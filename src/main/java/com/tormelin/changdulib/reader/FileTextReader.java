/*
 * Fills the inherited paragraph and offset lists from a file on disk, one paragraph per line, and
 * uses the charset that RandomFile detected.
 */
package com.tormelin.changdulib.reader;

import com.tormelin.changdulib.io.RandomFile;

import java.io.IOException;

/**
 * The text of a book file, read line by line in the character set that the file's first bytes
 * tell; each line is a paragraph at its byte offset.
 */
public class FileTextReader extends TextReader {
    private final String path;

    public FileTextReader(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Reads the whole file; false when the load was canceled. */
    public boolean load() throws IOException {
        RandomFile file = new RandomFile(path, "r");
        try {
            charset = file.getCharset();
            // The first line starts after any BOM, because that is where RandomFile begins.
            long offset = file.getPosition();
            String line;
            while ((line = file.readTextLine()) != null) {
                if (canceled) {
                    // On cancel the lists keep the paragraphs read so far and length is not
                    // updated; the finally block still closes the file.
                    return false;
                }
                paragraphs.add(line);
                offsets.add(offset);
                // Taken after readTextLine, the position is the byte after the line break, which
                // is where the next paragraph starts.
                offset = file.getPosition();
            }
            length = file.length();
            return true;
        } finally {
            file.close();
        }
    }
}
