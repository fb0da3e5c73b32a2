/*
 * Pairs a kind of record with the URL its page loads. MetaDetailHelper builds these from the
 * enum's action id and opens them.
 */
package com.tormelin.zone.personal;

import com.jiasoft.novelking.R;

/**
 * A page of the user's own records that the server lists: what the user paid, the monthly tickets
 * and the rewards the user gave.
 */
public class MetaDetail {

    /** The kinds of records, with the action that lists them and the page's title. */
    public enum Meta {
        /**
         * Each constant keeps its action id for building the URL and a string resource for the
         * page's title, both read by MetaDetailHelper.
         */
        payment(50012, R.string.usergrade_payment),
        ticket(50013, R.string.usergrade_monticket),
        reward(50014, R.string.usergrade_reward);

        public final int actionId;
        public final int titleRes;

        Meta(int actionId, int titleRes) {
            this.actionId = actionId;
            this.titleRes = titleRes;
        }
    }

    public final Meta meta;
    /** The url of the page's records. */
    public final String url;

    public MetaDetail(Meta meta, String url) {
        this.meta = meta;
        this.url = url;
    }
}
