/*
 * Takes the result of the zone data loader and keeps the chapter list on the activity.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.novelzone.NovelZoneSession;
import com.tormelin.zone.novelzone.ZoneDataLoader;

/** The online book's chapter list came (or could not be had): the reader keeps it. */
class ZoneCallback implements ZoneDataLoader.Callback {
    final TextViewerActivity activity;

    ZoneCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoneDataLoaded(NovelZoneSession session) {
        // Cleared whether or not data arrived, so the activity no longer holds a loader that has
        // finished.
        activity.zoneLoader = null;
        if (session != null) {
            // On a null session the previous list is kept and no author comment is loaded. The
            // list is set before loadAuthorComment runs.
            activity.chapterList = session;
            activity.loadAuthorComment();
        }
    }
}
