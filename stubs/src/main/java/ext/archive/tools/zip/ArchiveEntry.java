// Stand-in for the zip library's entry (ext.archive.tools.zip), over java.util.zip.
package ext.archive.tools.zip;

import java.util.zip.ZipEntry;

public class ArchiveEntry extends ZipEntry {
    public ArchiveEntry(ZipEntry entry) {
        super(entry);
    }
}
