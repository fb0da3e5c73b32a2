/*
 * Builds a vertical cover widget in code. A FrameLayout holds the cover image, stretched to fill
 * it, and a hidden corner image pinned to its top right, with a single-line name below. The
 * constructor wires these children, then applies the NORMAL size and the press foreground;
 * setCoverStyle and setIsNeedImageSelector can be called again later to change either one. The
 * name's max width follows the frame's width, so a long name ellipsizes instead of widening the
 * column.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.storage.AppUtils;
import com.jiasoft.novelking.R;

/**
 * A book's cover with the mask image over it (a "new" or "free" corner) and the book's name below.
 */
public class BookCoverLayout extends LinearLayout {

    /** The covers shown while a book's own cover is not there. */
    public enum CoverType {
        DEFAULT;

        /**
         * Returns the same drawable for any type, since DEFAULT is the only constant.
         */
        public static int getResId(CoverType type) {
            return R.drawable.bookcover_0;
        }
    }

    /** The size of the cover: SMALL in search results, NORMAL in lists, LARGE on a book's page. */
    public enum CoverStyle {
        /**
         * Sizes are in dp and keep a 3:4 width to height ratio; for example, NORMAL is 60 by 80.
         */
        SMALL(45, 60), NORMAL(60, 80), LARGE(90, 120);

        final int widthDp;
        final int heightDp;

        CoverStyle(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
        }
    }

    protected final ImageView coverView;
    protected final ImageView maskView;
    protected final TextView nameView;
    private final FrameLayout coverFrame;

    public BookCoverLayout(Context context) {
        this(context, null);
    }

    public BookCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        coverFrame = new FrameLayout(context);
        coverView = new ImageView(context);
        // FIT_XY stretches any cover bitmap to the frame's exact size and ignores the bitmap's own
        // aspect ratio.
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1, -1 is MATCH_PARENT, so the cover fills the frame; the mask below uses -2, -2
        // (WRAP_CONTENT) and keeps its drawable's size.
        coverFrame.addView(coverView, new FrameLayout.LayoutParams(-1, -1));
        maskView = new ImageView(context);
        // The mask stays GONE until a caller shows it through the protected maskView field.
        maskView.setVisibility(View.GONE);
        coverFrame.addView(maskView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        addView(coverFrame);
        nameView = new TextView(context);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setVisibility(View.GONE);
        addView(nameView);
        // Must run after nameView exists, because setCoverStyle also sets the name's max width.
        setCoverStyle(CoverStyle.NORMAL);
        setIsNeedImageSelector(true);
    }

    public void setCoverStyle(CoverStyle style) {
        // Each call replaces the frame's layout params; the frame is a child of this LinearLayout,
        // so these are LinearLayout params sized from the style's dp values through
        // AppUtils.dpToPx.
        coverFrame.setLayoutParams(new LayoutParams(AppUtils.dpToPx(style.widthDp), AppUtils.dpToPx(style.heightDp)));
        nameView.setMaxWidth(AppUtils.dpToPx(style.widthDp));
    }

    /** The name under the cover; none for an empty name. */
    public void setBookName(String name) {
        nameView.setText(name);
        // Null and empty names both hide the view, so a blank line never takes space under the
        // cover.
        nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }

    /** Whether the cover darkens while pressed. */
    public void setIsNeedImageSelector(boolean need) {
        // A null foreground removes the press effect entirely.
        coverFrame.setForeground(need ? getResources().getDrawable(R.drawable.cover_press_selector) : null);
    }
}
