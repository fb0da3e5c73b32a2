/*
 * Tracks every scroll view it makes, so that release can stop all of them at once and then forget
 * them.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the moving widgets of a list's rows and stops them all when the list goes.
 */
public class WidgetCreator {

    private final List<LinearScrollView> scrollViews = new ArrayList<LinearScrollView>();

    public LinearScrollView createScrollView(Context context) {
        LinearScrollView view = new LinearScrollView(context);
        // The list only grows until release; views are never removed one at a time.
        scrollViews.add(view);
        return view;
    }

    public void release() {
        for (LinearScrollView view : scrollViews) {
            view.stopScroll();
        }
        scrollViews.clear();
    }
}
