/*
 * Builds download paths: the folder under the external root's app folder, and each book's catalog
 * file named by the hex hash of its URL.
 */
package com.tormelin.zone.download;

import com.tormelin.common.AppSetting;
import com.tormelin.util.SystemUtil;

/**
 * Where downloaded books go: the download folder, and each online book's chapter catalog file
 * named after the hash of the book's URL.
 */
public class DownloadPaths {

    public static String getDownloadDir() {
        return SystemUtil.getExternalRoot() + "/" + AppSetting.dirName + "/download/";
    }

    public static String getCatalogPath(String bookUrl) {
        // A null URL hashes as 0, giving "catalog/0.cat".
        return getDownloadDir() + "catalog/" + Integer.toHexString(bookUrl == null ? 0 : bookUrl.hashCode())
                + ".cat";
    }
}
