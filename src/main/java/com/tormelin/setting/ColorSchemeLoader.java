/*
 * Turns colour schemes into properties files and back, and supplies the built-in set. fromFile
 * reads one file into a ColorScheme and fills any key the file lacks with a default. It returns
 * null for any read or parse failure instead of a partly filled scheme. save writes every field
 * under the same keys, so a saved scheme loads back the same except for the colours' alpha byte.
 */
package com.tormelin.setting;

import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes colour scheme files: plain properties (name, night, type, background, text as
 * #RRGGBB, style, image, updated), one scheme a file.
 */
public class ColorSchemeLoader {

    /** The built-in schemes: three by day, two by night. */
    public static ColorScheme[] createDefaults() {
        // The day and night entries take their colours from ReadSettings, so they match the
        // colours that class stores before any scheme is chosen.
        int[] day = ReadSettings.getDayColors();
        int[] night = ReadSettings.getNightColors();
        return new ColorScheme[]{
                new ColorScheme("day", false, day[0], day[1]),
                new ColorScheme("paper", false, Color.rgb(0xFF, 0xFF, 0xFF), Color.rgb(0x22, 0x22, 0x22)),
                new ColorScheme("green", false, Color.rgb(0xCC, 0xE8, 0xCF), Color.rgb(0x1E, 0x3A, 0x22)),
                new ColorScheme("night", true, night[0], night[1]),
                new ColorScheme("ink", true, Color.rgb(0x00, 0x00, 0x00), Color.rgb(0x5C, 0x63, 0x6B)),
        };
    }

    /** The scheme in the file at path, or null when it is missing or unreadable. */
    public static ColorScheme load(String path) {
        return path == null ? null : fromFile(new File(path));
    }

    /**
     * A null file or a directory gives null; a file with no name key takes the file's own name as
     * the scheme name.
     */
    public static ColorScheme fromFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
            ColorScheme scheme = new ColorScheme(p.getProperty("name", file.getName()),
                    Boolean.parseBoolean(p.getProperty("night", "false")),
                    Color.parseColor(p.getProperty("background", "#FFFFFF")),
                    Color.parseColor(p.getProperty("text", "#000000")));
            // A non-numeric type, style or updated value throws NumberFormatException, and a
            // malformed colour makes Color.parseColor throw IllegalArgumentException; both are
            // caught below as RuntimeException, so the scheme is dropped and null returned.
            scheme.type = Integer.parseInt(p.getProperty("type", "0"));
            scheme.style = Integer.parseInt(p.getProperty("style", "0"));
            scheme.imagePath = p.getProperty("image");
            scheme.updateTime = Long.parseLong(p.getProperty("updated", "0"));
            return scheme;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes the scheme to the file; false when it can't be written. */
    public static boolean save(ColorScheme scheme, File file) {
        Properties p = new Properties();
        p.setProperty("name", scheme.name);
        p.setProperty("night", String.valueOf(scheme.night));
        p.setProperty("type", String.valueOf(scheme.type));
        // The mask drops the alpha byte and %06X pads to six upper-case hex digits, so 0xFF0A0B0C
        // is written as "#0A0B0C" and reads back as an opaque colour.
        p.setProperty("background", String.format("#%06X", scheme.backgroundColor & 0xFFFFFF));
        p.setProperty("text", String.format("#%06X", scheme.textColor & 0xFFFFFF));
        p.setProperty("style", String.valueOf(scheme.style));
        // Properties cannot hold a null value, so an absent image is left out; fromFile then reads
        // the missing key back as null.
        if (scheme.imagePath != null) {
            p.setProperty("image", scheme.imagePath);
        }
        p.setProperty("updated", String.valueOf(scheme.updateTime));
        // The result of mkdirs is not checked; if the folder still does not exist, opening the
        // stream throws an IOException and save returns false.
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
