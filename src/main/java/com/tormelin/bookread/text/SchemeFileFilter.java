/*
 * Accepts only plain, non-hidden files when the scheme folder is listed, so directories and hidden
 * files never become schemes.
 */
package com.tormelin.bookread.text;

import java.io.File;
import java.io.FileFilter;

/** The colour scheme files of the scheme folder: each file there is one scheme. */
class SchemeFileFilter implements FileFilter {
    final TextViewerActivity activity;

    SchemeFileFilter(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && !file.isHidden();
    }
}
