package com.tormelin.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The reader's bar of menu buttons, drawn for day or night reading.
 */
public class MenuBar extends LinearLayout {

    public MenuBar(Context context) {
        super(context);
    }

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Day mode shows dark text, night mode half-white text, on every button of the bar. */
    public void setDayMode(boolean isDay) {
        int color = isDay ? Color.rgb(51, 51, 51) : Color.parseColor("#64ffffff");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }
}
