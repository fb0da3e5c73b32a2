/*
 * Swaps server portal items for client item subclasses in place after a response is parsed.
 * intercept picks the form lists of the known response types, and interceptOnPortalForm walks
 * every form. intercepterOnPortalItemArray rebuilds each style 20, 4 or 9 item through the copy
 * constructor of its client class.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_style20;
import com.tormelin.netprotocol.client.PortalClientItem_style4;

import java.util.ArrayList;

public class ResponseInterceptor {

    public ResponseInterceptor() {
        super();
    }

    /**
     * Responses that are not BaseNdData, or are not one of the five listed types, are left
     * unchanged; only Response_9002 also converts its own controls list.
     */
    public static void intercept(Object response) {
        if (response instanceof BaseNdData) {
            if (response instanceof ProtocolData.Response_8001) {
                ProtocolData.Response_8001 resp = (ProtocolData.Response_8001) response;
                interceptOnPortalForm(resp.formList);
            } else if (response instanceof ProtocolData.Response_9002) {
                ProtocolData.Response_9002 resp = (ProtocolData.Response_9002) response;
                interceptOnPortalForm(resp.formList);
                intercepterOnPortalItemArray(resp.controls);
            } else if (response instanceof ProtocolData.Response_7001) {
                ProtocolData.Response_7001 resp = (ProtocolData.Response_7001) response;
                interceptOnPortalForm(resp.formList);

                // A missing heroList becomes null, which interceptOnPortalForm ignores.
                interceptOnPortalForm(resp.heroList != null ? resp.heroList.formList : null);
            } else if (response instanceof ProtocolData.Response_40006) {
                ProtocolData.Response_40006 resp = (ProtocolData.Response_40006) response;
                interceptOnPortalForm(resp.formList);
                interceptOnPortalForm(resp.heroList != null ? resp.heroList.formList : null);
            } else if (response instanceof ProtocolData.Response_4000) {
                ProtocolData.Response_4000 resp = (ProtocolData.Response_4000) response;
                interceptOnPortalForm(resp.formList);
            }

        }
    }

    /**
     * Only the form list is null-checked; each form's dataItemList is passed on as it is.
     */
    public static void interceptOnPortalForm(ArrayList<ProtocolData.PortalForm> forms) {
        if (null == forms) {
            return;
        }

        for (ProtocolData.PortalForm frm : forms) {
            intercepterOnPortalItemArray(frm.dataItemList);
        }
    }

    /**
     * The item list must not be null. Elements are replaced by index, so list size and order stay
     * the same. The cast to T is unchecked, the first matching instanceof branch picks the client
     * class, and items of any other style are kept as they are.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ProtocolData.PortalItem_BaseStyle> void intercepterOnPortalItemArray(ArrayList<T> items) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            ProtocolData.PortalItem_BaseStyle item = items.get(i);
            if (item instanceof ProtocolData.PortalItem_Style20) {
                items.set(i, (T) new PortalClientItem_style20((ProtocolData.PortalItem_Style20) item));
            } else if (item instanceof ProtocolData.PortalItem_Style4) {
                items.set(i, (T) new PortalClientItem_style4((ProtocolData.PortalItem_Style4) item));
            } else if (item instanceof ProtocolData.PortalItem_Style9) {
                items.set(i, (T) new PortalClientItem_Style9((ProtocolData.PortalItem_Style9) item));
            }
        }
    }

    public static void copyFieldValue() {
    }

}
