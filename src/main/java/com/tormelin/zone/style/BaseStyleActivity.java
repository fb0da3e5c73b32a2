/*
 * Gives the store's pages what the home activity group relies on: a check for whether the page is
 * hosted by the Changdu group, default no-op hooks for visibility and refresh, and a reload that
 * recreates the activity. Subclasses override getRootView when they build their content apart from
 * the window.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.home.Changdu;

/**
 * The base of the store's pages: whether a page stands in the home's tab group, and the hooks that
 * the group and the pages' actions call.
 */
public abstract class BaseStyleActivity extends BaseActivity {

    /**
     * A page in the home's group builds its view without making it the content of its window (it
     * is its getRootView): the window that the group shows is given it now.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View root = getRootView();
        // Only a root with no parent is set as content, because a view that already has a parent
        // cannot be added again.
        if (isInChangduActivityGroup() && root != null && root.getParent() == null) {
            setContentView(root);
        }
    }

    /** Whether the page is a child of the home's activity group (a tab's page). */
    public boolean isInChangduActivityGroup() {
        return getParent() instanceof Changdu;
    }

    /** The page was shown or hidden; isResultOpAction: after an action's result changed it. */
    public void onVisibilityChanged(boolean isVisible, boolean isResultOpAction) {
    }

    /** Asked to show its data again. */
    public void onRefresh() {
    }

    /** Whether a new intent without a url must load the page again. */
    public boolean needReload() {
        return false;
    }

    /** Loads the page again from its intent. */
    public void reload() {
        // recreate runs the lifecycle again with the same intent, so onCreate reads it anew.
        recreate();
    }

    /** The view that holds the page's content. */
    public View getRootView() {
        return getWindow().getDecorView();
    }
}
