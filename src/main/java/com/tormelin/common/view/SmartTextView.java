/*
 * A TextView with two ways to set text: as it is, or with each character that also occurs in key
 * colored blue.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view of a row whose lines the row sets (update info, introductions).
 */
public class SmartTextView extends TextView {

    public SmartTextView(Context context) {
        super(context);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text as it came. */
    public void setOriginalText(String text) {
        setText(text);
    }

    /** Shows text with the characters of the searched words marked. */
    public void setOriginalText(String text, String key) {
        android.text.SpannableString marked = new android.text.SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            // Matches single characters, not whole words. For example, text "abcab" with key "ba"
            // colors the four a's and b's. A null key throws.
            if (key.indexOf(text.charAt(i)) >= 0) {
                // Each matching character gets its own span covering just that character.
                marked.setSpan(new android.text.style.ForegroundColorSpan(
                        getResources().getColor(com.jiasoft.novelking.R.color.common_text_blue)), i, i + 1,
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(marked);
    }
}
