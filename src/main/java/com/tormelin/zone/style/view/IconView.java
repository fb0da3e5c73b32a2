/*
 * Shows one of a row's small icons: a string starting with "http" is pulled as the view's
 * background at the size set by setIconShape, and anything else is converted from markup and shown
 * as text. setDrawablePullover and setIconShape should come before setIcon, which reads both.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.common.data.IDrawablePullover;

/**
 * A small icon of a row: an image url is shown as the icon in the given shape, anything else as
 * its marked-up text (a price, a "new" label).
 */
public class IconView extends TextView {

    private IDrawablePullover pullover;
    private int iconWidth = -2;
    private int iconHeight = -2;

    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        this.pullover = pullover;
    }

    /** The icon's width and height in pixels; -2 for the image's own. */
    public void setIconShape(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    public void setIcon(String icon) {
        // Clears whatever image an earlier setIcon pulled, so a text icon never shows over an old
        // picture.
        setBackground(null);
        if (icon != null && icon.startsWith("http")) {
            setText("");
            // A size of -2 becomes 0 here and in the pull, so setIconShape(-2, 40) asks for width
            // 0 and height 40.
            setMinWidth(Math.max(0, iconWidth));
            setMinHeight(Math.max(0, iconHeight));
            if (pullover != null) {
                pullover.pullForViewBg(icon, 0, Math.max(0, iconWidth), Math.max(0, iconHeight), 0, this);
            }
        } else {
            setText(HtmlTextConverter.convert(icon));
        }
    }
}
