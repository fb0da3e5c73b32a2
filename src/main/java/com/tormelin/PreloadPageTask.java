/*
 * Builds a TextPage for one index on whatever thread runs it, then stores it in ApplicationInit's
 * soft cache under the index as a string key.
 */
package com.tormelin;

import com.tormelin.bookread.text.page.TextPage;

/**
 * Builds the page at an index in the background and keeps it in ApplicationInit's page cache.
 */
class PreloadPageTask implements Runnable {
    private final int index;

    PreloadPageTask(int index) {
        this.index = index;
    }

    @Override
    public void run() {
        String key = String.valueOf(index);
        // Locking on ApplicationInit.class makes the check and the store one step against other
        // tasks holding the same lock, so the page for an index is built and stored once.
        synchronized (ApplicationInit.class) {
            if (!ApplicationInit.getSoftCache().containsKey(key)) {
                ApplicationInit.cachePage(key, new TextPage(index));
            }
        }
    }
}
