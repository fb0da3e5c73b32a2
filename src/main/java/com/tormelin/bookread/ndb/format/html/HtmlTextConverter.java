/*
 * Converts HTML to styled text in the platform's legacy HTML mode, and passes an empty string in
 * place of a null input.
 */
package com.tormelin.bookread.ndb.format.html;

import android.text.Html;

/**
 * Turns the server's small HTML (font colours, line breaks, entities) into display text.
 */
public class HtmlTextConverter {

    public static CharSequence convert(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
