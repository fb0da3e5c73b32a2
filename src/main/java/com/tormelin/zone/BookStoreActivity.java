package com.tormelin.zone;

import com.tormelin.zone.style.StyleActivity;

/**
 * The book store tab's page; currentTabIndex is the store's tab shown (0 its home, 4 the free
 * books).
 */
public class BookStoreActivity extends StyleActivity {

    public static int currentTabIndex;
}
