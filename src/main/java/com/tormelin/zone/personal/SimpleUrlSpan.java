/*
 * A ClickableSpan that forwards a tap to its listener, passing its fixed url and the tapped view.
 * With a null listener a tap does nothing, though the text still draws as ClickableSpan draws a
 * link.
 */
package com.tormelin.zone.personal;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link within a text that hands its url to a listener when tapped.
 */
public class SimpleUrlSpan extends ClickableSpan {

    public interface OnUrlClickListener {
        void onClick(String url, View v);
    }

    private final String url;
    private final OnUrlClickListener listener;

    public SimpleUrlSpan(String url, OnUrlClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(url, widget);
        }
    }
}
