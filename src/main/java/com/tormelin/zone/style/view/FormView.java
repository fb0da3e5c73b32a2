package com.tormelin.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tormelin.common.data.IDrawablePullover;

/**
 * The view of one form's item (or items): bindStyle hands it its data, it builds its item views
 * and sends the links of taps to its OnStyleClickListener.
 */
public abstract class FormView extends FrameLayout {

    /** Where new items go when a page is merged into a form. */
    public enum Position {
        FRIST, END
    }

    /** The tag of a label whose tap opens the item's link even without a listener. */
    public static class LabelClick {
        public boolean interrupt;
    }

    protected SuperStyleView.OnStyleClickListener formActionListener;
    protected IDrawablePullover drawablePullover;
    /** The extras of the last bind, handed on with the taps. */
    protected Bundle actionExtra;

    public FormView(Context context) {
        super(context);
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStyleClickListener(SuperStyleView.OnStyleClickListener listener) {
        formActionListener = listener;
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        drawablePullover = pullover;
    }

    /** Shows data (an item or a form). */
    public <E> void bindStyle(E data, Bundle values) {
        bindData(data, values);
    }

    /** Clears the item views, then checks the data; subclasses add the new item views. */
    public <E> void bindData(E data, Bundle values) {
        removeAllViews();
        actionExtra = values;
        checkItem(data, values);
    }

    public abstract <E> void checkItem(E data, Bundle values);

    public abstract <E> View createItemView(E data, Bundle values);

    /** The kind of form the view shows. */
    public abstract Enum<?> getFormStyle();

    protected void addItemView(View view, ViewGroup.LayoutParams params) {
        if (view != null) {
            addView(view, params);
        }
    }

    /** The page layout that holds the view; null when it stands elsewhere (a popup). */
    public StyleLayout getStyleLayout() {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof StyleLayout) {
                return (StyleLayout) p;
            }
        }
        return null;
    }

    /** The screen's context, for starting activities. */
    public Context getActivityContext() {
        return getContext();
    }

    /** Whether taps are ignored for now. */
    protected boolean isClickLocked() {
        return false;
    }
}
