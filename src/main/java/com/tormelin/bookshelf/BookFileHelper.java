/*
 * Two independent static cleanups for after a book is deleted: one removes the staging file beside
 * the book, the other drops the file's row from the media store.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.provider.MediaStore;

import com.tormelin.changdulib.util.LogUtil;

import java.io.File;

/** Cleans up around a book file that is deleted: its download's staging file and media entry. */
public class BookFileHelper {

    /** Deletes the ".temp" file a download of the book stages its body in. */
    public static void removeDownload(String path) {
        File staging = new File(path + ".temp");
        // Only a regular file is deleted, and a missing staging file is a no-op.
        if (staging.isFile()) {
            staging.delete();
        }
    }

    /** Takes the file out of the media store, so that the gallery and file apps forget it. */
    public static void removeFromMediaStore(Context context, File file) {
        // Any failure of the content resolver is only logged, so this call never throws to its
        // caller.
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
