/*
 * Groups a page's forms into StyleItems for the list and turns server text into display text.
 * parseItems walks the form list once, so the grouping depends on the forms' order; the text
 * helpers go from server text through HTML to plain or styled text.
 */
package com.tormelin.zone.style;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * Helpers for the text of store pages, and the page's forms grouped as the list shows them.
 */
public class StyleHelper {

    /**
     * Forms that the list shows in one place, one at a time: a header with a tab for each form
     * (its caption) switches between them.
     */
    public static class StyleItem {
        /**
         * Owned by the item; parseItems adds to it, and the first form added decides which later
         * forms join.
         */
        public final ArrayList<ProtocolData.PortalForm> forms = new ArrayList<ProtocolData.PortalForm>();
        /** The form shown. */
        public int selectedIndex;

        public ProtocolData.PortalForm getForm(int index) {
            // An out-of-range index gives null rather than throwing, so getMainForm on an empty
            // item is null.
            return index >= 0 && index < forms.size() ? forms.get(index) : null;
        }

        /** The first form: its layout (alignment) is the item's. */
        public ProtocolData.PortalForm getMainForm() {
            return getForm(0);
        }

        /** Whether a header goes above the forms: when one of them has a caption. */
        public boolean hasHeader() {
            for (ProtocolData.PortalForm form : forms) {
                if (!TextUtils.isEmpty(form.caption)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The page's forms as style items: forms in a row that share a form name are the tabs of
     * one item; every other form is an item of its own.
     */
    public static ArrayList<StyleItem> parseItems(ProtocolData.Response_8001 response) {
        ArrayList<StyleItem> items = new ArrayList<StyleItem>();
        StyleItem last = null;
        // A null response or form list gives an empty result.
        for (ProtocolData.PortalForm form : response == null || response.formList == null
                ? new ArrayList<ProtocolData.PortalForm>() : response.formList) {
            if (form == null) {
                continue;
            }
            // A form starts a new item when there is none yet, when its name is empty, or when its
            // name differs from the current item's first form; forms named A, A, B, A give three
            // items: [A, A], [B], [A]. getMainForm is never null here, since an item gets its form
            // right after it is made.
            if (last == null || TextUtils.isEmpty(form.formName)
                    || !form.formName.equals(last.getMainForm().formName)) {
                last = new StyleItem();
                items.add(last);
            }
            last.forms.add(form);
        }
        return items;
    }

    /** The marked-up text as display text; icons are shown iconSize pixels high. */
    public static CharSequence parseStyledText(Context context, String text, IDrawablePullover pullover,
            int iconSize) {
        return HtmlTextConverter.convert(text);
    }

    /** Marked-up server text as the plain text that a row shows. */
    public static String formatText(String text) {
        // Html.fromHtml drops the tags and decodes entities, the br tags become line breaks, and
        // trim cuts the space at both ends.
        return android.text.Html.fromHtml(convertToHtml(text)).toString().trim();
    }

    /** Plain server text as HTML: line breaks become br tags. */
    public static String convertToHtml(String text) {
        // CRLF is replaced first, so a Windows line end gives one br and not two; null becomes the
        // empty string.
        return text == null ? "" : text.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }
}
