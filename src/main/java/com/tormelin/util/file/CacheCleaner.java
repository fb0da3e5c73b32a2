/*
 * Handles chores for the app's own files: copying a bundled asset out, reading a file whole into
 * memory, and emptying the cache folder by a recursive walk.
 */
package com.tormelin.util.file;

import android.content.Context;

import com.tormelin.ApplicationInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the app's cached and copied files.
 */
public class CacheCleaner {

    /** Copies the asset to destPath, making its folder. */
    public static void copyAsset(Context context, String assetName, String destPath) throws IOException {
        // An existing file at destPath is truncated and overwritten when the output stream opens.
        new File(destPath).getParentFile().mkdirs();
        InputStream in = context.getAssets().open(assetName);
        try {
            OutputStream out = new FileOutputStream(destPath);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1. Each stream is closed in its own
                // finally, the output before the input.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** The whole content of the file. */
    public static byte[] readFile(File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /** Empties the app's cache folder: its files go, its folders stay for later use. */
    public static void clear() {
        clear(ApplicationInit.appContext.getCacheDir());
    }

    private static void clear(File dir) {
        // Null when dir is not a folder or can't be listed, and then nothing is done.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clear(file);
            } else {
                // A file that can't be deleted stays in place, and nothing reports it.
                file.delete();
            }
        }
    }
}
