/*
 * Keeps two reusable text lines that swap roles on every move. setItems resets the state and binds
 * the first two items. startScroll runs two 400 ms animators, one moving the shown line out and
 * one moving the next line in. When the incoming one ends, ScrollAnimatorCallback is attached to
 * finish the swap through onScrollFinished.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

/**
 * A line that scrolls through its items, one at a time: the shown item's view moves out while the
 * next one's moves in, sideways or up and down by the items' animate type.
 */
public class LinearScrollView extends FrameLayout {

    List<? extends ProtocolData.PortalItem_BaseStyle> items;
    /**
     * Index in items of the line now shown; setItems resets it to 0.
     */
    int currentIndex;
    /** The shown item's view, then the next one's, waiting out of sight. */
    final View[] childViews = new View[2];
    /** Above the low 8 bits: the items move up or down rather than sideways. */
    int scrollFlags;
    int intervalSeconds = 3;
    boolean autoScroll;
    /**
     * -1 moves lines toward the left or top, and 1 toward the right or bottom. Every type other
     * than TO_RIGHT and TO_BOTTOM gives -1.
     */
    private int direction = -1;
    ValueAnimator outAnimator;
    ValueAnimator inAnimator;
    final ValueAnimator.AnimatorUpdateListener outListener = new ScrollPrevAnimListener(this);
    final ValueAnimator.AnimatorUpdateListener inListener = new ScrollNextAnimListener(this);
    final Runnable scrollTask = new ScrollStartTask(this);
    private final Runnable finishTask = new AutoScrollTask(this);

    public LinearScrollView(Context context) {
        super(context);
        for (int i = 0; i < childViews.length; i++) {
            TextView line = new TextView(context);
            line.setSingleLine();
            childViews[i] = line;
            addView(line, new LayoutParams(-1, -2));
        }
    }

    /** Shows items from the first; autoScroll: the view moves on every intervalSeconds by itself. */
    public void setItems(List<? extends ProtocolData.PortalItem_BaseStyle> items, int intervalSeconds, int animateType,
            boolean autoScroll) {
        // Stops any running move or pending task first, so a reused view never runs two.
        stopScroll();
        this.items = items;
        this.intervalSeconds = Math.max(1, intervalSeconds);
        NdDataConst.AnimateType type = NdDataConst.AnimateType.toAnimateType(animateType);
        // TO_TOP and TO_BOTTOM set bit 8 (256) for vertical moves; every other type moves
        // sideways.
        scrollFlags = type == NdDataConst.AnimateType.TO_TOP || type == NdDataConst.AnimateType.TO_BOTTOM ? 1 << 8 : 0;
        direction = type == NdDataConst.AnimateType.TO_RIGHT || type == NdDataConst.AnimateType.TO_BOTTOM ? 1 : -1;
        this.autoScroll = autoScroll;
        currentIndex = 0;
        // An empty list leaves both lines untouched and schedules nothing.
        if (items.isEmpty()) {
            return;
        }
        bindItemView(items.get(0), childViews[0]);
        childViews[0].setTranslationX(0);
        childViews[0].setTranslationY(0);
        // The second line stays hidden until a move starts; with only one item it keeps its old
        // text.
        childViews[1].setVisibility(View.INVISIBLE);
        if (items.size() > 1) {
            bindItemView(items.get(1), childViews[1]);
        }
        if (autoScroll) {
            postDelayed(scrollTask, this.intervalSeconds * 1000L);
        }
    }

    void bindItemView(ProtocolData.PortalItem_BaseStyle item, View view) {
        // Style13 items show their left text, Style20 items their content, and any other type an
        // empty line. The item is also kept as the view's tag.
        String text = item instanceof ProtocolData.PortalItem_Style13 ? ((ProtocolData.PortalItem_Style13) item).left
                : item instanceof ProtocolData.PortalItem_Style20 ? ((ProtocolData.PortalItem_Style20) item).content : "";
        ((TextView) view).setText(HtmlTextConverter.convert(text));
        view.setTag(item);
    }

    /** Moves the shown item out and the next one in. */
    void startScroll() {
        // A vertical move spans the height, a sideways one the width. With width 300 and direction
        // -1, the shown line goes from 0 to -300 while the next comes from 300 to 0.
        float size = scrollFlags >> 8 > 0 ? getHeight() : getWidth();
        outAnimator = ValueAnimator.ofFloat(0, direction * size).setDuration(400);
        inAnimator = ValueAnimator.ofFloat(-direction * size, 0).setDuration(400);
        outAnimator.addUpdateListener(outListener);
        inAnimator.addUpdateListener(inListener);
        inAnimator.addListener(new ScrollAnimatorCallback(this));
        childViews[1].setVisibility(View.VISIBLE);
        outAnimator.start();
        inAnimator.start();
    }

    /** Moves on to the next item now. */
    public void scrollNext() {
        // Posted, so the move runs later on the view's thread rather than inside the caller.
        post(scrollTask);
    }

    /** The item that moved in is the shown one now. */
    void onScrollFinished() {
        post(finishTask);
    }

    public void stopScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
        removeCallbacks(finishTask);
        // The animators exist only after a first move and are created together, so checking one
        // covers both.
        if (inAnimator != null) {
            outAnimator.cancel();
            inAnimator.cancel();
        }
    }

    static void shiftView(LinearScrollView scrollView, View view, float offset) {
        view.setTranslationY(offset);
    }

    void offsetView(View view, float offset) {
        view.setTranslationX(offset);
    }
}
