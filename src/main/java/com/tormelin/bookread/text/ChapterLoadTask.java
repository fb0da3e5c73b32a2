/*
 * doInBackground opens the file off the UI thread. onPostExecute, unless the activity is
 * finishing, passes the showing through chapterLoader, so a paused screen shows it on resume. show
 * stores the reader as bookDataSource, sends 100016 or 100005, and falls back to the page view's
 * source if none is set.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.jiasoft.novelking.R;
import com.tormelin.changdulib.reader.FileTextReader;
import com.tormelin.changdulib.reader.TextReader;
import com.tormelin.changdulib.util.LogUtil;

/**
 * Reads a plain-text chapter file in the background, then has the reader show it: the file in
 * view (100005) or, paging forward, the next chapter after it (100016). Other kinds of file (web
 * pages, archives, EPUB) are left to the page view, which opens them itself.
 */
class ChapterLoadTask extends AsyncTask<Void, Void, TextReader> {
    final TextViewerActivity activity;
    final boolean pageDir;
    final String nextUrl;
    final String filePath;

    ChapterLoadTask(TextViewerActivity activity, boolean pageDir, String nextUrl, String filePath) {
        this.activity = activity;
        this.pageDir = pageDir;
        this.nextUrl = nextUrl;
        this.filePath = filePath;
    }

    @Override
    protected TextReader doInBackground(Void... params) {
        // When paging forward and a nextUrl exists, that path is read instead of filePath.
        return open(activity, pageDir && nextUrl != null ? nextUrl : filePath);
    }

    @Override
    protected void onPostExecute(TextReader reader) {
        if (activity.isFinishing()) {
            return;
        }
        // The reader may be null here; show then falls back to the page view's source.
        activity.chapterLoader.run(() -> show(activity, reader, pageDir));
    }

    /** The text of a plain-text file, or null for another kind of file or one that can't be read. */
    static TextReader open(TextViewerActivity activity, String path) {
        // Paths that do not match the text endings return null without being opened.
        if (!activity.matchesFileEnding(path, R.array.fileEndingText)) {
            return null;
        }
        try {
            FileTextReader reader = new FileTextReader(path);
            // A failed load gives null, just as an exception does, so callers see no difference
            // from a file of another kind.
            return reader.load() ? reader : null;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    /** Hands the text read to the reader and has it shown; the page view's own text otherwise. */
    static void show(TextViewerActivity activity, TextReader reader, boolean next) {
        // Set before the message is handled, so the handling sees this reader, or null when the
        // file was not plain text.
        activity.bookDataSource = reader;
        activity.handleMessage(next ? 100016 : 100005, null, null);
        // Checked after the message, so a source set during handling is kept. Only a still-null
        // source takes the page view's source.
        if (activity.bookDataSource == null && activity.textDraw != null) {
            activity.bookDataSource = activity.textDraw.getSource();
        }
    }
}
