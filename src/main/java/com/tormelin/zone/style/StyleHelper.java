package com.tormelin.zone.style;

import android.content.Context;

import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.common.data.IDrawablePullover;

/**
 * Helpers for the text of store pages.
 */
public class StyleHelper {

    /** The marked-up text as display text; icons are shown iconSize pixels high. */
    public static CharSequence parseStyledText(Context context, String text, IDrawablePullover pullover,
            int iconSize) {
        return HtmlTextConverter.convert(text);
    }

    /** Plain server text as HTML: line breaks become br tags. */
    public static String convertToHtml(String text) {
        return text == null ? "" : text.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }
}
