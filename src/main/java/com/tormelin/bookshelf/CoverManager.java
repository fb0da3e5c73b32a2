/*
 * One shared instance loads covers from files and draws title text onto a canvas; nothing is
 * cached, so each call reads the file again.
 */
package com.tormelin.bookshelf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * The covers of the shelf's books: a book's own cover is a picture beside its file, of the same
 * name with ".jpg"; a cover the user chose is a picture file of its own.
 */
public class CoverManager {

    private static final CoverManager instance = new CoverManager();

    public static CoverManager getInstance() {
        return instance;
    }

    /** The picture at path (a chosen cover), or null when there is none. */
    public Drawable getCoverDrawable(String path) {
        return path == null ? null : Drawable.createFromPath(path);
    }

    /** The cover kept beside the book at bookPath, or null when it has none. */
    public Bitmap getCoverBitmap(String bookPath) {
        if (bookPath == null) {
            return null;
        }
        int dot = bookPath.lastIndexOf('.');
        // The dot counts only when it follows the last slash. So "/sd/a.txt" gives "/sd/a.jpg",
        // but "/sd/my.dir/book" gives "/sd/my.dir/book.jpg".
        File cover = new File((dot > bookPath.lastIndexOf('/') ? bookPath.substring(0, dot) : bookPath) + ".jpg");
        return cover.isFile() ? BitmapFactory.decodeFile(cover.getPath()) : null;
    }

    /** Writes name on a cover within rect, centred, line by line until rect is full. */
    public void drawCoverText(Canvas canvas, String name, Rect rect, Paint paint) {
        if (name == null) {
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // With an ascent of -20 and a descent of 5, lines are 25 apart and the first baseline sits
        // at rect.top + 20, so the first line's top touches rect.top.
        float lineHeight = metrics.descent - metrics.ascent;
        float y = rect.top - metrics.ascent;
        int start = 0;
        // A line is drawn only if its descent still fits above rect.bottom; text that doesn't fit
        // is dropped.
        while (start < name.length() && y + metrics.descent <= rect.bottom) {
            // At least one character goes on each line, so a character wider than rect still moves
            // the loop on instead of repeating forever.
            int count = Math.max(1, paint.breakText(name, start, name.length(), true, rect.width(), null));
            String line = name.substring(start, start + count);
            canvas.drawText(line, rect.left + (rect.width() - paint.measureText(line)) / 2, y, paint);
            start += count;
            y += lineHeight;
        }
    }
}
