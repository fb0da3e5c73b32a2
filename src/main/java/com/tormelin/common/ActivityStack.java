package com.tormelin.common;

import android.app.Activity;

import com.tormelin.BaseActivity;

import java.util.ArrayList;

/**
 * Every open screen of the app, the newest last.
 */
public class ActivityStack {

    /** Picks an activity out of the stack. */
    public interface Filter {
        boolean accept(Activity activity);
    }

    private static final ActivityStack INSTANCE = new ActivityStack();

    /** Set while the app is closing all its screens. */
    public boolean exiting;

    private final ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(BaseActivity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    /** The activity at a position counted from the top (0 is the newest), or null. */
    public synchronized BaseActivity getActivity(int position) {
        int index = activities.size() - 1 - position;
        return index >= 0 && index < activities.size() ? activities.get(index) : null;
    }

    /** The newest activity that the filter accepts, or null. */
    public synchronized Activity findActivity(Filter filter) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (filter.accept(activities.get(i))) {
                return activities.get(i);
            }
        }
        return null;
    }
}
