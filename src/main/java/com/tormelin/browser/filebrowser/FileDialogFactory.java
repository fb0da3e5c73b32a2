/*
 * Builds an AlertDialog that lists the plain files of one folder, sorted. It calls back with the
 * chosen File. Folder contents are read once, when create is called.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Dialogs that let the user pick a file. */
public class FileDialogFactory {

    /** Told the file that was picked. */
    public interface OnFileSelectedListener {
        void onFileSelected(File file);
    }

    /**
     * A dialog listing the files of the folder (the app's folder when it is null), by name;
     * picking one tells the listener, when there is one, and closes the dialog.
     */
    public static Dialog create(Activity activity, String folder, final OnFileSelectedListener listener) {
        File dir = new File(folder == null ? FileBrowser.rootDir : folder);
        // listFiles gives null when the folder doesn't exist or can't be read, and the dialog then
        // opens with no items.
        File[] found = dir.listFiles();
        final ArrayList<File> files = new ArrayList<File>();
        if (found != null) {
            // Files sort by File.compareTo, that is by path name, which is case-sensitive on
            // Android.
            Arrays.sort(found);
            for (File file : found) {
                // Subfolders are dropped, so only files can be picked.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        // names is parallel to files, so the index the dialog passes as which picks the matching
        // File.
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        return new AlertDialog.Builder(activity).setTitle(dir.getName())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onFileSelected(files.get(which));
                        }
                        // The dialog closes on any tap, with or without a listener.
                        dialog.dismiss();
                    }
                }).create();
    }
}
