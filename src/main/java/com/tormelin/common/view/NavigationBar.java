/*
 * Builds a horizontal bar in code: a back button, then a title that takes the remaining width
 * through weight 1, then a right button that is created and appended only on first use. When the
 * context is an Activity, the back button triggers that Activity's back press; setUpLeftListener
 * replaces that behaviour. setBarOpaque fades either the background alone or the whole bar.
 */
package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiasoft.novelking.R;

/**
 * A screen's title bar: a back button on the left (a back press of its screen, unless it is given
 * another listener), the title beside it, and a button on the right for a screen that sets one.
 */
public class NavigationBar extends LinearLayout {
    private Button upLeft;
    private TextView title;
    private Button upRight;

    public NavigationBar(Context context) {
        super(context);
        init(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        upLeft = new Button(context);
        upLeft.setText(R.string.navigation_back);
        addView(upLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Outside an Activity, the back button has no listener until one is set.
        if (context instanceof Activity) {
            upLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).onBackPressed();
                }
            });
        }
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title take all the space the buttons leave, with its text
        // centered in it.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setUpLeftListener(View.OnClickListener listener) {
        upLeft.setOnClickListener(listener);
    }

    public void setUpLeftBg(Drawable drawable) {
        upLeft.setBackground(drawable);
    }

    /** The bar's background at alpha (0 clear, 255 opaque); unless backgroundOnly, its buttons too. */
    public void setBarOpaque(int alpha, boolean backgroundOnly) {
        if (getBackground() != null) {
            // mutate gives this bar its own drawable state, so the alpha does not change other
            // views that share the same drawable resource.
            getBackground().mutate().setAlpha(alpha);
        }
        if (!backgroundOnly) {
            // View alpha runs from 0 to 1, so the 0 to 255 value is scaled. For example, 128 gives
            // about 0.5, which fades the buttons and the title too.
            setAlpha(alpha / 255f);
        }
    }

    public void setUpRightViewBg(Drawable drawable) {
        getUpRight().setBackground(drawable);
    }

    public void setUpRightListener(View.OnClickListener listener) {
        getUpRight().setOnClickListener(listener);
    }

    /**
     * Created lazily, so screens that never set a right button don't get one; it is added after
     * the title, so it sits at the right end.
     */
    private Button getUpRight() {
        if (upRight == null) {
            upRight = new Button(getContext());
            addView(upRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return upRight;
    }
}
