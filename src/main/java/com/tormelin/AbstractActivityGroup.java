/*
 * Runs child activities through the platform LocalActivityManager and shows the newest one's
 * window inside the subclass's container. The children's ids are kept in start order as the
 * group's own back stack. startChildActivity pushes a child and shows it, while goBack and the
 * back key pop the top child and reshow the one below, never the root. The static manager points
 * at the most recently created group, so children reach it through ActivityStack. ActivityStarter
 * sends a start into the hosting group when the caller has one.
 */
package com.tormelin;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A screen that hosts child activities in one of its views, with a back stack of its own.
 * Subclasses set their content view and name the container through getChildContainer.
 */
public abstract class AbstractActivityGroup extends ActivityGroup {

    /** The stack of the group that is open now. */
    public static ActivityStack manager;

    /**
     * Ids of the running children in start order; the last is the one shown. Every id here was
     * started through the local activity manager, and each removal goes with a destroyActivity
     * call.
     */
    private final ArrayList<String> childIds = new ArrayList<String>();

    /** The view that shows the current child activity. */
    protected abstract ViewGroup getChildContainer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new group replaces the static stack, so the static helpers always act on the group
        // created last.
        manager = new ActivityStack(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared only while the stack still belongs to this group, because a newer group may
        // already have replaced it and must keep its own.
        if (manager != null && manager.group == this) {
            manager = null;
        }
        super.onDestroy();
    }

    public Activity getCurrentActivity() {
        return getLocalActivityManager().getCurrentActivity();
    }

    /** Starts a child activity in the group and shows it; returns its id in the group. */
    public String startChildActivity(Class<?> cls, Bundle extras, int flags) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(flags);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The random suffix makes every id unique, so starting the same class twice gives two
        // separate children, e.g. the class name, an underscore, then a UUID.
        String id = cls.getName() + "_" + UUID.randomUUID();
        Window window = getLocalActivityManager().startActivity(id, intent);
        // The id goes on top of the stack, and showWindow then puts its window in the container.
        childIds.add(id);
        showWindow(window);
        return id;
    }

    public boolean canGoBack() {
        // The root child at index 0 is never popped. With one entry left, the back key goes to the
        // platform and leaves the group.
        return childIds.size() > 1;
    }

    /** Closes the current child and shows the one under it. */
    public void goBack() {
        if (!canGoBack()) {
            return;
        }
        String top = childIds.remove(childIds.size() - 1);
        // Passing true finishes the child activity itself, not only its window.
        getLocalActivityManager().destroyActivity(top, true);
        String previous = childIds.get(childIds.size() - 1);
        Activity activity = getLocalActivityManager().getActivity(previous);
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent != null) {
            // Starting the previous id again with the intent it already has lets the local
            // activity manager hand back that child's existing window. When there is no activity
            // or intent for it, nothing is reshown.
            showWindow(getLocalActivityManager().startActivity(previous, intent));
        }
    }

    @Override
    public void onBackPressed() {
        if (canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void showWindow(Window window) {
        ViewGroup container = getChildContainer();
        // The old child's view is cleared first, so the container holds at most one window; a null
        // window leaves it empty.
        container.removeAllViews();
        if (window != null) {
            View decor = window.getDecorView();
            // A view can have only one parent and addView throws if it already has one, so the
            // decor is first detached from wherever it was.
            if (decor.getParent() != null) {
                ((ViewGroup) decor.getParent()).removeView(decor);
            }
            container.addView(decor, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private String idOf(Activity activity) {
        // A linear scan comparing by identity; the result is null when the activity is not a child
        // of this group.
        for (String id : childIds) {
            if (getLocalActivityManager().getActivity(id) == activity) {
                return id;
            }
        }
        return null;
    }

    /** The back stack of the open group, for the child activities to move in it. */
    public static class ActivityStack {
        final AbstractActivityGroup group;

        ActivityStack(AbstractActivityGroup group) {
            this.group = group;
        }

        /** Closes the activity when it is the group's current one, going back to the previous. */
        public static void popActivity(Activity activity) {
            // Acts only when the given activity is the one on screen; a call from a child lower in
            // the stack does nothing.
            if (manager != null && manager.group.getCurrentActivity() == activity) {
                manager.group.goBack();
            }
        }

        /** Takes the activity out of the group's stack without changing what is shown. */
        public static void removeActivity(Activity activity) {
            if (manager != null) {
                // Unlike popActivity, this removes the child from anywhere in the stack and shows
                // nothing new.
                manager.finishActivity(activity);
            }
        }

        public boolean isRootActivity(Activity activity) {
            String id = group.idOf(activity);
            // True only for the first child started in the group.
            return id != null && group.childIds.indexOf(id) == 0;
        }

        public void finishActivity(Activity activity) {
            String id = group.idOf(activity);
            if (id != null) {
                group.childIds.remove(id);
                group.getLocalActivityManager().destroyActivity(id, true);
            }
        }

        public void switchActivity(Activity from, Class<?> cls, int flags) {
            // The from activity is neither used nor closed; the new child is pushed on top of it
            // with no extras.
            group.startChildActivity(cls, null, flags);
        }

        public String startActivity(Activity from, Class<?> cls, Bundle extras, int flags) {
            return group.startChildActivity(cls, extras, flags);
        }
    }

    /** Opens an activity by class name, inside the group when the caller is one of its children. */
    public static class ActivityStarter {
        public static void start(Activity activity, String className, Bundle extras, int flags) {
            Class<?> cls;
            try {
                // An unknown class name prints its stack trace and opens nothing.
                cls = Class.forName(className);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // A child hosted by a group has that group as its parent, so the new screen joins the
            // group's stack; any other caller starts it as a normal activity.
            if (activity.getParent() instanceof AbstractActivityGroup) {
                ((AbstractActivityGroup) activity.getParent()).startChildActivity(cls, extras, flags);
            } else {
                Intent intent = new Intent(activity, cls);
                intent.addFlags(flags);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                activity.startActivity(intent);
            }
        }
    }
}
