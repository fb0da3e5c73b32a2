package com.tormelin.chat.smiley;

import android.text.SpannableStringBuilder;

/**
 * Puts smiley images in place of their codes in text. No smiley pack is installed yet, so texts
 * keep their codes.
 */
public class Smileyhelper {

    private static final Smileyhelper instance = new Smileyhelper();

    public static Smileyhelper getInstance() {
        return instance;
    }

    public CharSequence parseSmileys(CharSequence text) {
        return text == null ? null : addSmileySpans(new SpannableStringBuilder(text));
    }

    public CharSequence addSmileySpans(SpannableStringBuilder text) {
        return text;
    }
}
