/*
 * Starts the search page through the activity group's starter, passing the keyword in a bundle
 * under SearchConstants.KEYWORD; a null keyword is put in as it is.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.os.Bundle;

import com.tormelin.AbstractActivityGroup;

/**
 * Opens the search page, with keyword filled in when one is given.
 */
public class SearchLauncher {

    public static void start(Activity activity, String keyword) {
        Bundle extras = new Bundle();
        extras.putString(SearchConstants.KEYWORD, keyword);
        AbstractActivityGroup.ActivityStarter.start(activity, "com.tormelin.zone.search.SearchActivity", extras, 0);
    }
}
