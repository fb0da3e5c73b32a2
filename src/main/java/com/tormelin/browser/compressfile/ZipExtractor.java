/*
 * Unpacks every entry of a zip into a named folder next to it, keeping the entries' relative
 * paths. It reads through ZipArchive and closes it in a finally block, even when an entry fails.
 */
package com.tormelin.browser.compressfile;

import ext.archive.tools.zip.ArchiveEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/** Unpacks a zip file into a folder beside it. */
public class ZipExtractor {
    private final String path;

    public ZipExtractor(String path) {
        this.path = path;
    }

    /** Unpacks every entry, with its path, into the folder of the given name beside the zip. */
    public void extract(String folder) throws IOException {
        // When the zip path has no parent folder, the parent is null and the folder is resolved
        // against the working directory.
        File dir = new File(new File(path).getParentFile(), folder);
        ZipArchive zip = new ZipArchive(path);
        try {
            for (Enumeration<ArchiveEntry> entries = zip.getEntries(); entries.hasMoreElements();) {
                ArchiveEntry entry = entries.nextElement();
                File file = new File(dir, entry.getName());
                // Both paths are canonical, so ".." parts and links are resolved before the
                // comparison.
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // An entry that resolves to the folder itself is allowed. One that escapes it,
                // such as "../x", stops the whole extraction with an IOException, and entries
                // already written stay on disk.
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                    throw new IOException("Entry is outside the target folder: " + entry.getName());
                }
                // Directory entries only create their folder; their files come as separate
                // entries.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries may come before their directory entries, so each file makes its own
                // parent folders.
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
