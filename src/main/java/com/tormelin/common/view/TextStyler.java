package com.tormelin.common.view;

import android.content.Context;

import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.common.data.IDrawablePullover;

/**
 * Styles the server's marked-up text for display.
 */
public class TextStyler {

    /** The text with its HTML markup applied; null text gives null. */
    public static CharSequence style(Context context, String text, IDrawablePullover pullover) {
        return text == null ? null : HtmlTextConverter.convert(text);
    }
}
