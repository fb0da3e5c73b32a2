/*
 * load reads the file as key=value properties in UTF-8 and wraps them. It returns null when the
 * file is null, is not a regular file, or cannot be read. Each getter returns null for a key the
 * file does not contain.
 */
package com.tormelin.bookread.book;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A downloaded book's "info" file, kept in the book's folder: its name, site and zone (lines of
 * key=value).
 */
public class Book {
    private final Properties values;

    private Book(Properties values) {
        this.values = values;
    }

    /** The book the info file tells, or null when there is no readable file. */
    public static Book load(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        // The reader fixes UTF-8 because Properties.load on a raw stream would read the bytes as
        // ISO-8859-1 and garble non-Latin names.
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(in);
            return new Book(p);
        } catch (IOException e) {
            return null;
        }
    }

    public String getName() {
        return values.getProperty("name");
    }

    public String getSiteId() {
        return values.getProperty("siteId");
    }

    public String getZoneId() {
        return values.getProperty("zoneId");
    }
}
