/*
 * Maps an audio url to a local file name by digesting the url, so the same url always lands on the
 * same file and earlier fetched audio is found again.
 */
package com.tormelin.realvoice;

import android.content.Context;

import com.tormelin.changdulib.util.digest.StringDigester;

import java.io.File;

/** Where chapter audio is kept on the device: a file per audio url in the app's "voice" folder. */
public class VoiceFileHelper {
    private final File dir;

    public VoiceFileHelper(Context context) {
        dir = new File(context.getFilesDir(), "voice");
    }

    /** The file that keeps the audio of path (its url); the folder is made when missing. */
    public String getFilePath(String path) {
        // The folder is made on every call rather than once, so it is made again if it was
        // removed.
        dir.mkdirs();
        return new File(dir, new StringDigester().digest(path)).getPath();
    }
}
