/*
 * Saves ColorScheme objects to files through ColorSchemeLoader, turning its false result into an
 * IOException. The built-in schemes go one file each into the folder that StorageUtils locates.
 * The custom scheme is built from ReadSettings' colours for the current mode.
 */
package com.tormelin.util.scheme;

import com.tormelin.changdulib.util.storage.StorageLocation;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ColorSchemeLoader;
import com.tormelin.setting.ReadSettings;

import java.io.File;
import java.io.IOException;

/**
 * Writes the reader's colour scheme files: the built-in schemes into the scheme folder that the
 * reader lists, and the user's own scheme into its file.
 */
public class SchemeFileWriter {

    /** The folder of the scheme files ("SettingScheme" on the card, else in the app's storage). */
    private static File getSchemeDir() {
        StorageLocation location = StorageUtils.locate("/SettingScheme/", 0L);
        // The card path is used whenever the location reports that it exists there; otherwise the
        // internal path is used.
        return new File(location.existsOnSdcard() ? location.getSdcardPath() : location.getInternalPath());
    }

    /** Writes each scheme to the scheme folder as NAME.scheme. */
    public static void writeAll(ColorScheme[] schemes) throws IOException {
        File dir = getSchemeDir();
        for (ColorScheme scheme : schemes) {
            // Stops at the first scheme that can't be saved; the files written before it stay on
            // disk.
            if (!ColorSchemeLoader.save(scheme, new File(dir, scheme.getName() + ".scheme"))) {
                throw new IOException("can't write the scheme " + scheme.getName() + " to " + dir);
            }
        }
    }

    /**
     * Keeps the user's own scheme of the present mode (day or night), in its custom colours, in
     * the file at path; with overwrite false a file already there stays as it is.
     */
    public static void write(String path, boolean overwrite) throws IOException {
        File file = new File(path);
        // A folder at path is not a file, so it doesn't stop the write.
        if (file.isFile() && !overwrite) {
            return;
        }
        boolean day = ReadSettings.getInstance().isDayMode();
        int[] colors = day ? ReadSettings.getDayCustomColors() : ReadSettings.getNightCustomColors();
        // Only the first two custom colours are used, so the array needs at least two; the second
        // argument is true in night mode.
        if (!ColorSchemeLoader.save(new ColorScheme("custom", !day, colors[0], colors[1]), file)) {
            throw new IOException("can't write the scheme file " + path);
        }
    }
}
