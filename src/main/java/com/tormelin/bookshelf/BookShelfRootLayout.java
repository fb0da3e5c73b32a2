/*
 * Pins the child view with id bookshelf_bg so the skin's shelf background image sits flush with
 * the bottom of this layout at full width. The child is looked up once after inflation. On each
 * nonzero size change, the skin drawable's aspect ratio gives the image height at the current
 * width, and the rest of the height becomes the child's top margin.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.skin.SkinManager;
import com.jiasoft.novelking.R;

/**
 * 书架根布局，按皮肤背景图的比例把背景贴在底部。
 */
public class BookShelfRootLayout extends FrameLayout {

    public BookShelfRootLayout(Context context) {
        this(context, null);
    }

    public BookShelfRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookShelfRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View bookshelfBg;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bookshelfBg = findViewById(R.id.bookshelf_bg);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bookshelfBg != null && w > 0 && h > 0) {
            Drawable bgDrawable = SkinManager.getInstance().getDrawable("book_shelf_bg_drawable");
            if (bgDrawable != null) {
                // Scales the intrinsic height by the width ratio, multiplying before dividing to
                // keep integer precision. For example, a 720x300 drawable on a 1080-wide layout
                // gives 300*1080/720 = 450.
                int bottomContentHeight = bgDrawable.getIntrinsicHeight() * w / bgDrawable.getIntrinsicWidth();
                // With h = 1920 this gives a margin of 1470. If the scaled image is taller than
                // the layout, the margin goes negative.
                int bgMarginTop = h - bottomContentHeight;

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bookshelfBg.getLayoutParams();
                lp.topMargin = bgMarginTop;
                // MATCH_PARENT height together with the top margin makes the child span from that
                // margin to the bottom edge.
                lp.height = LayoutParams.MATCH_PARENT;
                lp.width = LayoutParams.MATCH_PARENT;
                bookshelfBg.setLayoutParams(lp);
            }
        }
    }
}
