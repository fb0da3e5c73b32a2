package com.tormelin.common.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jiasoft.novelking.R;

import java.util.Locale;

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

    public void setOriginalText(CharSequence text) {
        setText(text);
    }

    /** Shows text with each place where keyword stands (in any case) in the highlight colour. */
    public void setOriginalText(CharSequence text, String keyword) {
        SpannableString marked = new SpannableString(text);
        String lower = text.toString().toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        for (int i = lower.indexOf(key); !key.isEmpty() && i >= 0; i = lower.indexOf(key, i + key.length())) {
            marked.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_blue)), i,
                    i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(marked);
    }
}
