/*
 * Turns the parameter part of an action or plain address into a map from name to value.
 */
package com.tormelin.zone;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the parameters of an action URL ("ndaction:name(url?a=1&b=2)" or a plain URL).
 */
public class UrlParser {

    /** The URL's parameters by lower-case name; empty for null or a URL without any. */
    public static Map<String, String> parse(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        String query = url;
        // The query is whatever follows the first '?', or else the first '('. A trailing ')' is
        // then dropped, so "ndaction:open(a=1,b=2)" gives "a=1,b=2".
        int q = query.indexOf('?');
        if (q >= 0) {
            query = query.substring(q + 1);
        } else if (query.indexOf('(') >= 0) {
            query = query.substring(query.indexOf('(') + 1);
        }
        if (query.endsWith(")")) {
            query = query.substring(0, query.length() - 1);
        }
        // Pairs are split on '&' or ','. A pair with no '=' or an empty name is skipped. Names are
        // trimmed and lower-cased, values are kept raw, and a repeated name keeps its last value.
        for (String pair : query.split("[&,]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim().toLowerCase(Locale.ROOT), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
