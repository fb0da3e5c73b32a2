/*
 * Groups in BoolUtil the static conversions that portal views apply to server records. These turn
 * raw counts and flags into values, a form style from an item's class name, and a tap link from
 * whichever field each item style keeps it in. A reflective copy is limited to the fields listed
 * in ProtocolData.LAYOUTS.
 */
package com.tormelin.util;

import com.tormelin.netprotocol.ProtocolData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the values that the views show.
 */
public class ViewUtils {

    /** The server's flags, counts and links as the views need them. */
    public static class BoolUtil {

        /** A server count ("12") as a number; 0 for an empty or malformed one. */
        public static int toInt(String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** A server flag: any value but 0 is set. */
        public static boolean toBoolean(int flag) {
            return flag != 0;
        }

        /** The style of the forms that hold items of the item's class (PortalItem_StyleN: N). */
        public static com.tormelin.netprotocol.NdDataConst.FormStyle toFormStyle(ProtocolData.PortalItem_BaseStyle item) {
            String name = item == null ? "" : item.getClass().getSimpleName();
            // An item of class PortalItem_Style13 gives 13; a null item, or a name without the
            // pattern, gives 0. The pattern is compiled on every call.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("_[Ss]tyle(\\d+)").matcher(name);
            return com.tormelin.netprotocol.NdDataConst.FormStyle.toFormStyle(m.find() ? Integer.parseInt(m.group(1)) : 0);
        }

        /** The link that a tap on the item opens. */
        public static String getHref(ProtocolData.PortalItem_BaseStyle item) {
            // Three styles keep their link under their own field name. Every other style is read
            // through a public "href" field, and a class without one gives null.
            if (item instanceof ProtocolData.PortalItem_Style3) {
                return ((ProtocolData.PortalItem_Style3) item).leftHref;
            } else if (item instanceof ProtocolData.PortalItem_Style13) {
                return ((ProtocolData.PortalItem_Style13) item).rightHref;
            } else if (item instanceof ProtocolData.PortalItem_Style20) {
                return ((ProtocolData.PortalItem_Style20) item).contentHref;
            }
            try {
                return item == null ? null : (String) item.getClass().getField("href").get(item);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        /** The item at index of the form; null when there is none. */
        public static ProtocolData.PortalItem_BaseStyle getStyle(ProtocolData.PortalForm form, int index) {
            List<ProtocolData.PortalItem_BaseStyle> items = form == null ? null : form.dataItemList;
            // A null form or list, or an index out of range, gives null instead of throwing.
            return items == null || index < 0 || index >= items.size() ? null : items.get(index);
        }

        /**
         * Copies the fields that the server sends (ProtocolData's layout of the class) from one
         * record to another of its class; lists only with withLists. The fields that the client
         * keeps stay as they are.
         */
        public static void copyProperties(Object from, Object to, boolean withLists) {
            String[] layout = null;
            // Walks up from the record's class to the first class with a layout, so a subclass
            // without its own layout copies by its parent's.
            for (Class<?> c = from.getClass(); layout == null && c != null; c = c.getSuperclass()) {
                layout = ProtocolData.LAYOUTS.get(c.getSimpleName());
            }
            List<String> sent = layout == null ? null : Arrays.asList(layout);
            try {
                // getFields lists public fields only, inherited ones included; when no layout is
                // found, nothing is copied.
                for (Field field : from.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && sent != null && sent.contains(field.getName())
                            && (withLists || !List.class.isAssignableFrom(field.getType()))) {
                        // A list is copied by reference, so both records then share one list. to
                        // must be an instance of each field's declaring class, or set throws
                        // IllegalArgumentException.
                        field.set(to, field.get(from));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
