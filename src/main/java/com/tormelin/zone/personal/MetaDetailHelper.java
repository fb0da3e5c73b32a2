/*
 * Turns action ids into URLs through NetWriter and starts StyleActivity for a record page.
 * getPersonalDataEntry builds a MetaDetail whose URL has no parameters. toMetaDeatil passes that
 * URL, its kind's title and the usergrade flag on to the screen.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.style.StyleActivity;

/**
 * Opens the pages of the user's own records, and builds the urls of the user's actions.
 */
public class MetaDetailHelper {

    /** The url of the action, with the writer's parameters (none when it is null). */
    public static String getUrl(int actionId, NetWriter writer) {
        // A null writer is replaced by a fresh NetWriter, so the URL then carries only the action.
        return (writer == null ? new NetWriter() : writer).url(actionId);
    }

    /** The page of the user's records of that kind. */
    public static MetaDetail getPersonalDataEntry(MetaDetail.Meta meta) {
        return new MetaDetail(meta, getUrl(meta.actionId, null));
    }

    /** Shows the page in a store page screen, as one opened from the user's account. */
    public static void toMetaDeatil(Activity activity, MetaDetail detail, Bundle extras) {
        Intent intent = new Intent(activity, StyleActivity.class);
        // The caller's extras go in first, so the visit URL, title and usergrade flag put after
        // them override any extras with the same keys.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(StyleActivity.KEY_VISIT_URL, detail.url);
        intent.putExtra(StyleActivity.KEY_TITLE, activity.getString(detail.meta.titleRes));
        intent.putExtra(StyleActivity.KEY_FROM_USERGRADE, true);
        activity.startActivity(intent);
    }
}
