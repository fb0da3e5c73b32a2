/*
 * Groups the callbacks of a page's form views: taps on items report the form's style, link and
 * extras to OnStyleClickListener, the last form of a list reports paging to
 * OnStyleViewMoreListener, and press changes go to OnItemStateChangedListener. The class itself
 * holds no state.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.style.ListPager;

/**
 * The views of a store page's forms and the listener that their taps go to.
 */
public class SuperStyleView {

    /** Told the link that a tap on a form's item opens, for the page's host to open it. */
    public interface OnStyleClickListener {
        void onStyleClick(NdDataConst.FormStyle style, String href, View view, Bundle extras);
    }

    /** Told by the last form of a list whether more pages follow, and the pager that loads them. */
    public interface OnStyleViewMoreListener {
        void setListPager(ListPager pager);

        void setHasMore(boolean hasMore);
    }

    /** Told when a form's item was pressed or let go. */
    public interface OnItemStateChangedListener {
        void onItemStateChanged(View item, boolean pressed);
    }
}
