/*
 * Handles a successful Response_7001 for SidebarActivity by choosing one of three updates from the
 * shape of the form list. If the first item of the first form is a PortalItem_Style9_Child, the
 * style layout is refreshed. A single form hides the waiting view and notifies the layout. Two
 * forms put the response's first form in place of the layout's last DETAIL_HERO form. A null or
 * empty list, a failure, or three or more forms without that child item leave the sidebar
 * unchanged.
 */
package com.tormelin.bookread.text;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.util.ViewUtils;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

import java.util.ArrayList;

class SidebarFormCallback implements ReaduserdoNdAction.ActionCallback {
    final SidebarActivity activity;

    SidebarFormCallback(final SidebarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReadUserDoSuccess(Response_7001 response) {
        if (response == null || response.formList == null || response.formList.isEmpty())
            return;

        long recordTotal = -1;
        long recordOffset = -1;
        int reviseCount = 0;
        PortalForm reviseForm = null;

        PortalForm firstForm = response.formList.get(0);

        // Only the first item of the first form is checked, and this case wins even when the list
        // holds one or two forms.
        boolean firstFormIs9Detail = firstForm.dataItemList != null && !firstForm.dataItemList.isEmpty()
                && firstForm.dataItemList.get(0) instanceof PortalItem_Style9_Child;

        if (firstFormIs9Detail) {
            activity.getStyleLayout().refresh(false, true);
        } else if (response.formList.size() == 1) {
            PortalForm portalForm = response.formList.get(0);
            // The waiting view is hidden only on this path.
            activity.hideWaiting();

            recordTotal = recordTotal == -1 ? portalForm.recordCount : recordTotal;

            // With a single form, its first item, if there is one, is cast to PortalItem_Style9.
            PortalItem_Style9 item = portalForm.dataItemList != null && !portalForm.dataItemList.isEmpty()
                    ? (PortalItem_Style9) portalForm.dataItemList.get(0) : null;
            if (item != null && ViewUtils.BoolUtil.toBoolean(item.isCommentDetail)) {
                int style9ChildRecordPageSize = 20;

                StyleLayout stylelayout = activity.getStyleLayout();
                int recordNumb = stylelayout.getRecordCount();

                if (recordNumb % style9ChildRecordPageSize != 0) {
                    recordNumb = stylelayout.getRecordCount();
                }
            }

            if (activity.getStyleLayout() != null) {
                activity.styleLayout.notifyFormsChanged();
            }
        } else if (response.formList.size() == 2) {
            // With two forms the record count comes from the second form, while the first one is
            // what gets placed into the layout.
            PortalForm portalForm = response.formList.get(1);

            recordTotal = recordTotal == -1 ? portalForm.recordCount : recordTotal;

            // 用返回的第一个form替换最后一个详情头部form
            PortalForm commentForm = response.formList.get(0);
            StyleLayout stylelayout = activity.getStyleLayout();
            ArrayList<PortalForm> list = stylelayout.getResponse().formList;
            // Scanning backwards replaces only the last matching form; if no form has the
            // DETAIL_HERO style the list is left as it is, but the layout is still notified.
            for (int i = list.size() - 1; i >= 0; i--) {
                int formStyle = list.get(i).style;
                if (formStyle == NdDataConst.FormStyle.DETAIL_HERO.value) {
                    list.set(i, commentForm);
                    break;
                }
            }
            stylelayout.notifyFormsChanged();
        }

        if (recordOffset == 0 && recordTotal > 0 && reviseCount != 0 && reviseForm.dataItemList != null && reviseCount != 0) {
            reviseForm.dataItemList.remove(null);
        }
    }

    @Override
    public void onReadUserDoFail(Response_7001 response) {
    }
}
