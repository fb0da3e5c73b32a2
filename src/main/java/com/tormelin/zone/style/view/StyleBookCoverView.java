/*
 * Fills the cover and mask views inherited from BookCoverLayout: the cover shows defaultResId
 * until the pullover delivers the url's image, and the mask shows only when there is a url and a
 * pullover to pull it.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;

/**
 * A book cover of a store page: the cover and its mask come from urls.
 */
public class StyleBookCoverView extends BookCoverLayout {

    private IDrawablePullover pullover;
    /**
     * Used at construction and as the fallback of every pull, so setDefaultBookCoverResId changes
     * every later setImageUrl.
     */
    private int defaultResId = CoverType.getResId(CoverType.DEFAULT);

    public StyleBookCoverView(Context context) {
        super(context);
        coverView.setImageResource(defaultResId);
    }

    public StyleBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView.setImageResource(defaultResId);
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        this.pullover = pullover;
    }

    /** The cover shown while the book's own is not there. */
    public void setDefaultBookCoverResId(int resId) {
        defaultResId = resId;
        coverView.setImageResource(resId);
    }

    public void setImageUrl(String url) {
        // Resets to the default before pulling so a cover from an earlier url is not left showing;
        // with no pullover the default stays.
        coverView.setImageResource(defaultResId);
        if (pullover != null) {
            pullover.pullForImageView(url, defaultResId, coverView);
        }
    }

    /** Shows cover, a picture that is at hand, as the book's cover. */
    public void setBookCover(Drawable cover) {
        coverView.setImageDrawable(cover);
    }

    /** The mask over the cover; none for an empty url. */
    public void setMaskImageUrl(String url) {
        // A missing url or a missing pullover hides the mask with GONE, so setMaskImageUrl("")
        // removes a mask an earlier call showed.
        boolean show = !TextUtils.isEmpty(url) && pullover != null;
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            pullover.pullForImageView(url, maskView);
        }
    }
}
