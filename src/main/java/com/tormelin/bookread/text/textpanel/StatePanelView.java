/*
 * Draws the chapter title and the percent on one line, with a rule under them. setChapterName also
 * writes the name into ReadStateInfo. The percent is read from and written to that shared state,
 * so getPercent reflects whatever TextDraw's last layout stored.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;

/**
 * The status line over the page: the chapter's name on the left, the read share on the right and
 * a thin line under them. The share is the one the page view last laid out (ReadStateInfo).
 */
public class StatePanelView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private String chapterName;

    public StatePanelView(Context context) {
        super(context);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLinePaintColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
    }

    public void setChapterName(String name) {
        chapterName = name;
        ReadStateInfo.getInstance().setChapterName(name);
        invalidate();
    }

    /** The chapter name the panel shows. */
    public String getTitle() {
        return chapterName;
    }

    /** The read share shown, 0 to 1. */
    public float getPercent() {
        return ReadStateInfo.getInstance().getPercent();
    }

    public void setPercent(float percent) {
        ReadStateInfo.getInstance().setPercent(percent);
        invalidate();
    }

    /**
     * Being protected, it can be overridden by a subclass; the default keeps one decimal, so 0.5
     * gives 50.0%.
     */
    protected String percentText() {
        return String.format(Locale.ROOT, "%.1f%%", getPercent() * 100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The extra pixel leaves room for the rule drawn on the bottom row.
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getPaddingTop() - paint.getFontMetrics().ascent;
        String percent = percentText();
        float right = getWidth() - getPaddingRight();
        // The percent is drawn first and right-aligned; the title gets whatever room is left.
        canvas.drawText(percent, right - paint.measureText(percent), baseline, paint);
        if (chapterName != null) {
            // The room is the width left of the percent minus one text size as a gap: with right
            // at 1000, a 100-pixel percent, left padding 20 and size 40, 840 pixels remain.
            float room = right - paint.measureText(percent) - getPaddingLeft() - paint.getTextSize();
            // breakText counts how many characters fit in that room; a longer title is cut there
            // with no ellipsis, and a negative room is clamped to zero.
            int n = paint.breakText(chapterName, true, Math.max(0, room), null);
            canvas.drawText(chapterName, 0, n, getPaddingLeft(), baseline, paint);
        }
        // The rule runs along the last pixel row, from the left padding to the right padding.
        canvas.drawLine(getPaddingLeft(), getHeight() - 1, right, getHeight() - 1, linePaint);
    }
}
