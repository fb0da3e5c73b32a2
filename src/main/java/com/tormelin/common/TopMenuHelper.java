/*
 * Builds a popup list of text items from parallel arrays of titles, icon names and listeners, one
 * item per title, and shows it at the window's top right. setPending and isPending only store a
 * flag for the caller, and show clears it. Marks set by index show as a red dot at the end of an
 * item on the next show, not on a menu already open. Clicking an item closes the popup before that
 * item's listener runs.
 */
package com.tormelin.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The reader's drop-down menu at the top right (search, shortcut, update, error report): one item
 * per title, icon name and click listener. An item can carry a mark (a new update). A menu asked
 * for while the reader's own menu is closing is pending and shows once that menu is gone.
 */
public class TopMenuHelper {
    private final int[] titles;
    private final String[] icons;
    private final View.OnClickListener[] listeners;
    private final boolean[] marked;
    private PopupWindow popup;
    private boolean pending;

    public TopMenuHelper(Activity activity, int[] titles, String[] icons,
            View.OnClickListener[] listeners) {
        this.titles = titles;
        this.icons = icons;
        this.listeners = listeners;
        // One mark per title; icons and listeners may be shorter than titles, and items past their
        // end get no icon or no listener.
        this.marked = new boolean[titles.length];
    }

    public boolean isPending() {
        return pending;
    }

    /** Asks for the menu to show once the reader's own menu has closed. */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void setItemMarked(int index, boolean mark) {
        // Indexes outside the titles are ignored.
        if (index >= 0 && index < marked.length) {
            marked[index] = mark;
        }
    }

    /** Shows the items under the top right corner of the activity's window. */
    public void show(final Activity activity) {
        // The flag is cleared before the early return, so a request for a finishing activity or an
        // open menu is dropped, not kept.
        pending = false;
        if (isShowing() || activity.isFinishing()) {
            return;
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.rgb(60, 60, 60));
        for (int i = 0; i < titles.length; i++) {
            TextView item = new TextView(activity);
            item.setText(titles[i]);
            item.setTextColor(Color.WHITE);
            item.setTextSize(16);
            item.setPadding(24, 16, 24, 16);
            // Icons always use the day look.
            Drawable icon = i < icons.length ? SkinResources.getDrawable(icons[i], true) : null;
            item.setCompoundDrawablesWithIntrinsicBounds(icon, null, marked[i] ? mark() : null, null);
            final View.OnClickListener listener = i < listeners.length ? listeners[i] : null;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means a listener that opens another menu or screen meets no
                    // open popup.
                    dismiss(activity);
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            list.addView(item);
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // The decor view anchors the popup to the whole window, so offsets 0,0 with TOP|RIGHT
        // place the content-sized list in the top right corner.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    /** The red dot beside a marked item. */
    private static Drawable mark() {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dot.setSize(12, 12);
        return dot;
    }

    public void dismiss(Activity activity) {
        // popup is cleared even when it was not dismissed, so a later show always builds a new
        // one.
        if (isShowing() && !activity.isFinishing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
