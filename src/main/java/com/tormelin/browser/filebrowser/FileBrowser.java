/*
 * Holds rootDir, a public mutable static used as the default folder by the file dialog.
 */
package com.tormelin.browser.filebrowser;

/**
 * The local file browser; rootDir is the app's folder on external storage.
 */
public class FileBrowser {
    public static String rootDir = "/sdcard/novelking/";
}
