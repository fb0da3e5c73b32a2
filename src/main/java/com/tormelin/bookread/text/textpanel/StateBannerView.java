/*
 * Draws a one-line banner: the current time and the view's own battery value on the left, and the
 * percent from ReadStateInfo right-aligned. Its height is one text line plus padding. It redraws
 * only when a setter invalidates it, so the clock shows the time of the last draw.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The banner under the page: the clock and battery level on the left, the read share on the right. */
public class StateBannerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float battery;

    public StateBannerView(Context context) {
        super(context);
        // The default text size is 12 sp, converted with the scaled density.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        // A size change alters the measured height, so a new layout is requested rather than only
        // a redraw.
        requestLayout();
    }

    /** The battery level, 0 to 1. */
    public float getBattery() {
        return battery;
    }

    public void setBattery(float level) {
        battery = level;
        invalidate();
    }

    public void setPercent(float percent) {
        // The percent is stored in the shared ReadStateInfo, not in the view, so the other views
        // see the same value.
        ReadStateInfo.getInstance().setPercent(percent);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtracting the negative ascent puts the top of the text at the top padding.
        float baseline = getPaddingTop() - paint.getFontMetrics().ascent;
        String left = new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "  %d%%", Math.round(battery * 100));
        canvas.drawText(left, getPaddingLeft(), baseline, paint);
        // One decimal place: a share of 0.4567 is drawn as 45.7%.
        String percent = String.format(Locale.ROOT, "%.1f%%", ReadStateInfo.getInstance().getPercent() * 100);
        canvas.drawText(percent, getWidth() - getPaddingRight() - paint.measureText(percent), baseline, paint);
    }
}
