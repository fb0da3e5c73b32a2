/*
 * Provides a text view with overridable ellipsis text and ending, plus a Formatter that measures
 * text with StaticLayout and cuts it to fit a line count.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text its row cuts to a number of lines, ending in an ellipsis.
 */
public class EllipsizingTextView extends TextView {

    /** Cuts a text to the lines that a width holds. */
    public static class Formatter {

        /**
         * text as it fits in maxLines lines of width pixels in paint: cut and ended with ellipsis
         * then end when it is longer; as it is when it fits or the width is unknown.
         */
        public String format(String text, int maxLines, int width, TextPaint paint, String ellipsis, String end) {
            if (text == null || width <= 0 || lines(text, width, paint) <= maxLines) {
                return text;
            }
            // Drops one character at a time from the end until prefix, ellipsis and ending fit in
            // maxLines. Every try builds a new layout, so a long text costs many layouts.
            int cut = text.length();
            while (cut > 0 && lines(text.substring(0, cut) + ellipsis + end, width, paint) > maxLines) {
                cut--;
            }
            // If even an empty prefix does not fit, cut reaches 0 and only the ellipsis and ending
            // are returned.
            return text.substring(0, cut) + ellipsis + end;
        }

        private static int lines(String text, int width, TextPaint paint) {
            // Counts lines by laying the text out at the given width with normal alignment;
            // StaticLayout.Builder needs API level 23.
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).build().getLineCount();
        }
    }

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getEllipsisText() {
        return "\u2026";
    }

    /** What follows the ellipsis. */
    public String getEllipsisEnd() {
        return "";
    }
}
