/*
 * Reacts when the style layout has loaded a page: hides the waiting view, looks for a form of the
 * bottom-tabs style and hands its first item to the activity, then updates the title and the
 * search and share controls.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.StyleLayout;

/**
 * Takes the page that the style layout loaded: the page's title bar and search follow it, and a
 * book page's bottom tabs (its form of style 19: comment, reward, monthly ticket, read) show in
 * place of the home's tab bar.
 */
class StyleLayoutHandler implements StyleLayout.OnStyleLayoutListener {
    /** The form style of a page's bottom tabs; the list shows no row for it. */
    static final int PORTAL_TABS_STYLE = 19;

    final StyleActivity activity;

    StyleLayoutHandler(StyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleLoaded(ProtocolData.Response_8001 page) {
        activity.hideWaiting();
        if (page.formList != null) {
            for (ProtocolData.PortalForm form : page.formList) {
                // A form counts only when its style is 19, it has items and its first item is a
                // PortalItem_Style19; when several match, the last one wins, since each overwrites
                // portalStyle.
                if (form.style == PORTAL_TABS_STYLE && form.dataItemList != null && !form.dataItemList.isEmpty()
                        && form.dataItemList.get(0) instanceof ProtocolData.PortalItem_Style19) {
                    activity.portalStyle = (ProtocolData.PortalItem_Style19) form.dataItemList.get(0);
                    activity.showPortalTabs = true;
                    activity.updatePortalTabs(activity.portalStyle, true, false);
                }
            }
        }
        activity.showTitle();
        activity.updateSearchShare();
    }
}
