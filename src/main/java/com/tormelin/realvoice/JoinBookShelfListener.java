/*
 * On the positive button it writes a small text file named after the book into FileBrowser.rootDir
 * and records it with BookShelfHelper. Any button then calls exitActivity.
 */
package com.tormelin.realvoice;

import android.content.DialogInterface;

import com.tormelin.bookshelf.BookShelfHelper;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The answer to "add to the bookshelf?" on leaving the player: with yes the audiobook goes on the
 * shelf, as a link file (".rl") in the books' folder holding the action that opens it in the
 * player, under the book's shelf id; either way the player closes.
 */
class JoinBookShelfListener implements DialogInterface.OnClickListener {
    private final RealVoiceActivity activity;

    JoinBookShelfListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String name = activity.bookNameView.getText().toString();
            // An empty title falls back to the book id; e.g. id 123 with no title gives 123.rl.
            File file = new File(FileBrowser.rootDir, (name.isEmpty() ? activity.bookId : name) + ".rl");
            // Creates the folder if it is missing, since FileOutputStream cannot create the
            // parent.
            file.getParentFile().mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(String.format("ndaction:tovoiceplayer(id=%s&type=1)", activity.bookId)
                            .getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                // Runs only after the file is written and closed. An IOException skips it and is
                // only logged, and the player still closes.
                BookShelfHelper.updateLastReadTime(System.currentTimeMillis(), activity.getDBBookId(),
                        file.getAbsolutePath());
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }
        activity.exitActivity();
    }
}
