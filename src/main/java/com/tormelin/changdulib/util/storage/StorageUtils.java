/*
 * Builds paths under the app folder, AppConfig.rootFolder, on an external root and on an internal
 * root, and picks between them by free space. getStoragePath strips the external prefix from a
 * full path and passes the rest through getWritablePath. getWritablePath returns the external path
 * when storage is mounted and has room, and otherwise the same relative path under the internal
 * root. Both root fields are computed once, when the class loads.
 */
package com.tormelin.changdulib.util.storage;

import android.os.Environment;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;

import java.io.File;

/**
 * The app's two storage roots: external storage, and the app's own files when external storage is
 * missing or full. Relative paths are under the app's folder in either.
 */
public class StorageUtils {
    public static String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * If ApplicationInit.appContext is still null when this class loads, the internal root is the
     * data directory, and this class does not compute it again.
     */
    public static String internalRoot = ApplicationInit.appContext == null
            ? Environment.getDataDirectory().getPath() : ApplicationInit.appContext.getFilesDir().getPath();

    public static String getSdcardAppDir() {
        return AppConfig.rootFolder;
    }

    /** The app's folder on external storage. */
    public static String getRootPath() {
        return sdcardRoot + getSdcardAppDir();
    }

    public static String getInternalAppDir() {
        return AppConfig.rootFolder;
    }

    /** Where path stands on each root; size is not used to pick. */
    public static StorageLocation locate(String path, long size) {
        return new StorageLocation(sdcardRoot + getSdcardAppDir() + "/" + path,
                internalRoot + getInternalAppDir() + "/" + path);
    }

    /** path on external storage when it has room for size bytes, else in the app's own files. */
    public static String getWritablePath(String path, long size) {
        StorageLocation location = locate(path, size);
        // Both conditions must hold; with size 0 only the mount check matters, because usable
        // space is never negative.
        boolean room = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && new File(sdcardRoot).getUsableSpace() >= size;
        return room ? location.getSdcardPath() : location.getInternalPath();
    }

    /** A full path in the app's external folder, moved to the app's own files when that has no room. */
    public static String getStoragePath(String fullPath, long size) {
        String prefix = sdcardRoot + getSdcardAppDir() + "/";
        // A path outside the app's external folder, such as one under the internal root, is
        // returned unchanged.
        return fullPath.startsWith(prefix) ? getWritablePath(fullPath.substring(prefix.length()), size) : fullPath;
    }

    /** "a=1&&b=2&" as "a=1&b=2": the empty parameters dropped. */
    public static String formatParams(String params) {
        StringBuilder result = new StringBuilder();
        // A leading '&' gives an empty first piece, which is skipped as well; an empty input gives
        // an empty result.
        for (String pair : params.split("&")) {
            if (!pair.isEmpty()) {
                result.append(result.length() == 0 ? "" : "&").append(pair);
            }
        }
        return result.toString();
    }
}
