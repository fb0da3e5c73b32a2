/*
 * Turns server text into display text: style runs the HTML converter over it, setLinkText puts
 * text into a TextView with every link span swapped for a SimpleUrlSpan bound to a listener, and
 * wrapHtml makes a fragment into a whole page for a web view.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.personal.SimpleUrlSpan;

/**
 * Styles the server's marked-up text for display.
 */
public class TextStyler {

    /** The text with its HTML markup applied; null text gives null. */
    public static CharSequence style(Context context, CharSequence text, IDrawablePullover pullover) {
        // Only the string form reaches the converter, so spans already on the text are not passed
        // to it.
        return text == null ? null : HtmlTextConverter.convert(text.toString());
    }

    /** Shows text in view with its links going to listener instead of a browser. */
    public static void setLinkText(Context context, TextView view, CharSequence text,
            SimpleUrlSpan.OnUrlClickListener listener) {
        SpannableString linked = new SpannableString(text);
        // getSpans hands back an array, so spans can be removed inside the loop; start and end are
        // read before removeSpan, after which the span has no place in the text.
        for (URLSpan span : linked.getSpans(0, linked.length(), URLSpan.class)) {
            int start = linked.getSpanStart(span);
            int end = linked.getSpanEnd(span);
            linked.removeSpan(span);
            linked.setSpan(new SimpleUrlSpan(span.getURL(), listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(linked);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** A server's HTML fragment as a page for a web view, its text textSize CSS pixels high. */
    public static String wrapHtml(String html, int textSize) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
                + "<body style=\"margin:0;font-size:" + textSize + "px\">" + html + "</body></html>";
    }
}
