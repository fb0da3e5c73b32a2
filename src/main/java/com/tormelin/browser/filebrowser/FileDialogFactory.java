package com.tormelin.browser.filebrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/** A dialog listing the files of a folder (the app's folder when none is given) that the filter takes. */
public class FileDialogFactory {
    public static Dialog create(Context context, String path, FileFilter filter) {
        File[] files = new File(path == null ? FileBrowser.rootDir : path).listFiles(filter);
        ArrayList<String> names = new ArrayList<String>();
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        return new AlertDialog.Builder(context).setItems(names.toArray(new String[0]), null).create();
    }
}
