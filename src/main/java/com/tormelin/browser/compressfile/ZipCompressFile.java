/*
 * Works on a zip at a fixed path, opening it afresh in each method with try-with-resources so that
 * nothing stays open between calls. isText decides which entries count as readable text. Every
 * writing method goes through copy, which makes the parent folders and then streams the entry out.
 */
package com.tormelin.browser.compressfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A book packed in a zip file: unpacks it, its text files apart when asked. */
public class ZipCompressFile {
    private final String path;

    public ZipCompressFile(String path) {
        this.path = path;
    }

    /** Whether an entry is a text the reader opens (.txt, .htm, .html). */
    public static boolean isText(String name) {
        // Locale.ROOT keeps the lower-casing the same on every device locale, so "BOOK.TXT" always
        // matches.
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".txt") || lower.endsWith(".htm") || lower.endsWith(".html");
    }

    /** Unpacks every file: texts into textDir, the rest into dir. Entries can't leave their folder. */
    public void unzip(String dir, String textDir) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped; copy makes the folders that a file needs.
                if (entry.isDirectory()) {
                    continue;
                }
                File target = new File(isText(entry.getName()) ? textDir : dir, entry.getName());
                // A name such as "../x.txt" resolves outside textDir and is skipped without error.
                // The separator is appended so that a sibling like "/a/books2" doesn't pass as
                // inside "/a/books".
                if (!target.getCanonicalPath().startsWith(new File(isText(entry.getName()) ? textDir : dir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                copy(zip, entry, target);
            }
        }
    }

    /** The name of the first text entry, in entry order, or null when there is none. */
    public String firstText() throws IOException {
        // Scans every entry in zip order and stops at the first text; directories are never
        // returned.
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && isText(entry.getName())) {
                    return entry.getName();
                }
            }
        }
        return null;
    }

    /** The names of the text entries, in entry order. */
    public ArrayList<String> textEntries() throws IOException {
        ArrayList<String> names = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && isText(entry.getName())) {
                    names.add(entry.getName());
                }
            }
        }
        return names;
    }

    /**
     * Writes the text entry of that name (the first text entry when it is null or not in the zip)
     * to the file at target; the entry's name, or null when there is none.
     */
    public String extractText(String name, String target) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            // A null name skips the lookup and goes straight to the first text entry.
            ZipEntry entry = name == null ? null : zip.getEntry(name);
            if (entry == null || entry.isDirectory()) {
                // firstText opens its own ZipFile while this one is still open.
                name = firstText();
                entry = name == null ? null : zip.getEntry(name);
            }
            if (entry != null) {
                copy(zip, entry, new File(target));
            }
        }
        // The name actually written, which may differ from the one asked for. It is null only when
        // no name was given or found and the zip holds no text.
        return name;
    }

    /**
     * Makes the parent folders, ignoring whether mkdirs succeeds, and overwrites any existing file
     * at the target.
     */
    private static void copy(ZipFile zip, ZipEntry entry, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the entry.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
