/*
 * Builds a text payload from the shelf's book names and sends it to the server as action 50004
 * through DataPullTask. The listener writes that same string under "shelf_synced" in the "setting"
 * preferences, and only when the reply's resultState is 10000.
 */
package com.tormelin.home;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookShelfManager;
import com.tormelin.bookshelf.BookShelfManager.BookShelfItem;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Keeps the user's shelf on the server: sends the names of the shelf's books (action 50004) and
 * remembers what was sent once the server took it.
 */
public class BookShelfSyncHelper {

    public static final int ACTION_SYNC_SHELF = 50004;

    /** The shelf's books, one name a line, as they are sent. */
    public static String shelfKey() {
        StringBuilder sb = new StringBuilder();
        // Names come in the order getItems returns them, each followed by a newline, so books A
        // and B give "A\nB\n" with a trailing newline.
        for (BookShelfItem item : BookShelfManager.getItems()) {
            sb.append(item.bookName).append('\n');
        }
        return sb.toString();
    }

    public static void sync() {
        // Captured once as final so the value saved on success is exactly the one sent, even if
        // the shelf changes before the reply arrives.
        final String books = shelfKey();
        String url = new NetWriter().append("books", books).url(ACTION_SYNC_SHELF);
        new DataPullTask().pull(DataPullTask.PullType.ACT, ACTION_SYNC_SHELF, url,
                ProtocolData.BaseResponse.class, null, null, new DataPullListener() {
                    @Override
                    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
                        if (((ProtocolData.BaseResponse) result).resultState == 10000) {
                            ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
                                    .edit().putString("shelf_synced", books).apply();
                        }
                    }

                    @Override
                    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
                    }
                }, false);
    }
}
