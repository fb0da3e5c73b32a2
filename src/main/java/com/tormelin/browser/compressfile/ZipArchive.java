/*
 * Wraps a java.util.zip.ZipFile so that callers work with ArchiveEntry objects. The zip is opened
 * in the constructor and stays open until close(); both getEntries and getInputStream need it
 * open.
 */
package com.tormelin.browser.compressfile;

import ext.archive.tools.zip.ArchiveEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A zip file read entry by entry. */
public class ZipArchive {
    private final ZipFile zip;

    public ZipArchive(String path) throws IOException {
        zip = new ZipFile(path);
    }

    public Enumeration<ArchiveEntry> getEntries() {
        // The wrapping enumeration is lazy: each ZipEntry becomes an ArchiveEntry only when
        // nextElement is called.
        final Enumeration<? extends ZipEntry> entries = zip.entries();
        return new Enumeration<ArchiveEntry>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public ArchiveEntry nextElement() {
                return new ArchiveEntry(entries.nextElement());
            }
        };
    }

    /**
     * The entry should be one handed out by getEntries; it goes to ZipFile.getInputStream as it
     * is.
     */
    public InputStream getInputStream(ArchiveEntry entry) throws IOException {
        return zip.getInputStream(entry);
    }

    /**
     * Closing the ZipFile also closes any streams still open from getInputStream.
     */
    public void close() throws IOException {
        zip.close();
    }
}
