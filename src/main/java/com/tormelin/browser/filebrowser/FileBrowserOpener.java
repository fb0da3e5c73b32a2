/*
 * Opens a file in the text reader from a given screen. The reader is started by class name with
 * only the file's absolute path as an extra.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tormelin.AbstractActivityGroup;

import java.io.File;

/**
 * Opens a book file of the device in the reader.
 */
public class FileBrowserOpener {

    private final Activity activity;

    private FileBrowserOpener(Activity activity) {
        this.activity = activity;
    }

    /** context: the screen that opens the book. */
    public static FileBrowserOpener from(Context context) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        return new FileBrowserOpener((Activity) context);
    }

    public void open(File file) {
        Bundle extras = new Bundle();
        // The absolute path is the only thing passed; the reader works out the rest itself.
        extras.putString("absolutePath", file.getAbsolutePath());
        AbstractActivityGroup.ActivityStarter.start(activity, "com.tormelin.bookread.text.TextViewerActivity",
                extras, 0);
    }
}
