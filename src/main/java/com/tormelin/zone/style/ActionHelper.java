/*
 * Gathers what the store's pages need around links and forms: pullers shared by every page, a
 * mapping from form style or mock type to the view class that draws it, and a normalizer for
 * action urls. The pullers are static, so bindDataPullover on one page replaces them for all
 * pages, and release on any instance clears them for all.
 */
package com.tormelin.zone.style;

import android.content.Context;
import android.net.Uri;

import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.widget.MockTabRprcoFormView;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.form.StyleDetailHastenFormView;
import com.tormelin.zone.style.view.form.StyleLinearScrollingFormView;
import com.tormelin.zone.style.view.form.StyleTopTxtFormView;
import com.tormelin.zone.style.view.form.StyleWidgetMockFormView;
import com.tormelin.zone.style.view.form.StyleWinMixFormView;

/**
 * Helpers for the links that store pages carry.
 */
public class ActionHelper {

    /**
     * Static and shared by every instance; null after release until bound again.
     */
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

    /** The view of a form of the style; null for a style that has no form view of its own. */
    public FormView createFormView(Context context, ProtocolData.PortalForm form, NdDataConst.FormStyle style) {
        // Only these five styles get a view here; every other style gives null, so callers must
        // check the result.
        switch (style) {
            case TOP_TXT:
                return new StyleTopTxtFormView(context);
            case WIN_MIX:
                return new StyleWinMixFormView(context);
            case LINEAR_SCROLLING:
                return new StyleLinearScrollingFormView(context);
            case OPT_WIDGET_BUTTON:
                return new StyleWidgetMockFormView(context);
            case DETAIL_HASTEN:
                return new StyleDetailHastenFormView(context);
            default:
                return null;
        }
    }

    /** The view of a widget form's button of the kind; null for a kind the widget form builds itself. */
    public FormView createMockView(Context context, ProtocolData.PortalItem_Style7 item, NdDataConst.MockType type) {
        return type == NdDataConst.MockType.DETAIL_RPRCO ? new MockTabRprcoFormView(context) : null;
    }

    /**
     * A link as the action dispatcher takes it: trimmed, and decoded when it came encoded
     * ("ndaction%3Areadbyte%28...").
     */
    public static String toActionUrl(String url) {
        // A null url gives the empty string, so callers never get null back.
        if (url == null) {
            return "";
        }
        url = url.trim();
        // The prefix check ignores case, since %3A and %3a both encode the colon: a trimmed
        // "ndaction%3Areadbyte%28x%29" decodes to "ndaction:readbyte(x)", while an unencoded or
        // other url comes back only trimmed.
        return url.toLowerCase().startsWith("ndaction%3a") ? Uri.decode(url) : url;
    }
}
