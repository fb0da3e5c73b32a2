package com.tormelin.zone.style;

import android.net.Uri;

import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.IDrawablePullover;

/**
 * Helpers for the links that store pages carry.
 */
public class ActionHelper {

    private static DataPullTask dataPullover;
    private static IDrawablePullover drawablePullover;

    /** The pullers that the store's form views load their own data and images with. */
    public static void bindDataPullover(DataPullTask data, boolean keep, IDrawablePullover drawable) {
        dataPullover = data;
        drawablePullover = drawable;
    }

    /** Lets go of the pullers when the page closes. */
    public void release() {
        dataPullover = null;
        drawablePullover = null;
    }

    /**
     * A link as the action dispatcher takes it: trimmed, and decoded when it came encoded
     * ("ndaction%3Areadbyte%28...").
     */
    public static String toActionUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        return url.toLowerCase().startsWith("ndaction%3a") ? Uri.decode(url) : url;
    }
}
