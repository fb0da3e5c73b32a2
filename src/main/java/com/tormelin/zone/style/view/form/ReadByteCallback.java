/*
 * Loads one tab page of a widget form. onAction sends the page's request, and onPulled or onError
 * then takes the loading view out of the page. On success each form of the answer becomes a
 * sub-form added to the page in order. The tab index and the bundle given at construction are
 * handed to every sub-form that gets built.
 */
package com.tormelin.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ActionParser;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.FormView;

/**
 * Fills a tab's page of a widget form (its readbyte or readcomment link): pulls the page that the
 * link names and puts its forms in place of the loading panel.
 */
class ReadByteCallback implements NdAction.Listener, DataPullListener {
    final StyleWidgetMockFormView view;
    /**
     * The tab this page belongs to, passed on to every sub-form.
     */
    private final int index;
    private final LinearLayout page;
    /**
     * The loading view; it is removed from the page on both success and error.
     */
    private final View loading;
    private final Bundle param;

    ReadByteCallback(StyleWidgetMockFormView view, int index, LinearLayout page, View loading, Bundle param) {
        this.view = view;
        this.index = index;
        this.page = page;
        this.loading = loading;
        this.param = param;
    }

    @Override
    public boolean onAction(int actionId, ActionParser.ActionUrl action) {
        // Reuses the form's own pull task when it has one, else makes a fresh task just for this
        // request.
        DataPullTask task = view.dataPullover != null ? view.dataPullover : new DataPullTask();
        String url = action.getRequestUrl();
        // Whether the URL already has a query string is passed along with the URL when the base
        // parameters are added. The reply is parsed as Response_8001 and comes back to this
        // object.
        task.pull(DataPullTask.PullType.ACT, actionId, NetWriter.addBaseParatoUrl(url, url.contains("?")),
                ProtocolData.Response_8001.class, null, null, this, false);
        // Returning true reports the action as handled here.
        return true;
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        // The loading view goes first, before any check, so a reply that is then rejected leaves
        // an empty page rather than a spinner.
        page.removeView(loading);
        ProtocolData.Response_8001 answer = (ProtocolData.Response_8001) result;
        // Any other result state, or a missing form list, leaves the page empty.
        if (answer.resultState != 10000 || answer.formList == null) {
            return;
        }
        for (ProtocolData.PortalForm form : answer.formList) {
            FormView comp = StyleWidgetMockFormView.createSubForm(view, index, form, param);
            // Forms that createSubForm cannot build come back as null and are skipped; the rest
            // keep the answer's order.
            if (comp != null) {
                page.addView(comp);
            }
        }
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        page.removeView(loading);
    }
}
