/*
 * Request URLs are built in two steps. Each append adds an encoded &name=value pair to a buffer,
 * and url() puts the host and action id in front of them, then adds the common signed parameters
 * through addBaseParatoUrl. splitParameters turns a query back into a map. serverHost and
 * backupHost are static, so changing them affects every URL built afterwards.
 */
package com.tormelin.netprotocol.netreader;

import com.tormelin.AppConstants;
import com.tormelin.changdulib.util.digest.StringDigester;
import com.tormelin.storage.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the requests to the content server: the parameters appended one by one, then url(actionId)
 * gives serverHost/?actionid=N with them and the common signed parameters.
 */
public class NetWriter {

    private static final String SIGN_SALT = "SESSION_SIGN_SALT";

    /**
     * Every pair starts with '&', so the pairs can follow actionid directly.
     */
    private final StringBuilder params = new StringBuilder();

    /** The content server's address: the start and the tests point it at the stand-in server. */
    public static String serverHost = "http://127.0.0.1:8800";

    /** The server's second address, tried once when a request to the first one fails. */
    public static String backupHost = "http://127.0.0.1:8800";

    /** The url with the server's address swapped for the second one; other urls stay as they are. */
    public static String replaceUrlHost(String url) {
        // Only a prefix match counts; e.g. serverHost + "/a?x=1" becomes backupHost + "/a?x=1".
        if (url != null && url.startsWith(serverHost)) {
            return backupHost + url.substring(serverHost.length());
        }
        return url;
    }

    public NetWriter append(String name, int value) {
        return append(name, String.valueOf(value));
    }

    public NetWriter append(String name, long value) {
        return append(name, String.valueOf(value));
    }

    public NetWriter append(String name, boolean value) {
        return append(name, value ? "1" : "0");
    }

    public NetWriter append(String name, String value) {
        // A null value goes as an empty value; names are not encoded, so they must be URL-safe
        // already.
        params.append('&').append(name).append('=').append(encode(value == null ? "" : value));
        return this;
    }

    /** The request url of an action, with the appended and the common signed parameters. */
    public String url(int actionId) {
        return addBaseParatoUrl(serverHost + "/?actionid=" + actionId + params, true);
    }

    /**
     * The url with the common parameters added: mt (the platform), ts (the signing key's index),
     * sessionid and sign, the digest of those with the salt and the key. hasQuery tells whether
     * the url has a query string already.
     */
    public static String addBaseParatoUrl(String url, boolean hasQuery) {
        int ts = AppUtils.getTimestampIndex();
        String session = AppUtils.getSessionId();
        // ts picks the key from AppConstants.signKeys, so it must be a valid index of that array.
        String sign = new StringDigester().digest("4" + ts + session + SIGN_SALT + AppConstants.signKeys[ts]);
        return url + (hasQuery ? "&" : "?") + "mt=4&ts=" + ts + "&sessionid=" + encode(session)
                + "&sign=" + sign;
    }

    /** The parameters of a url's query (or of a bare "a=1&b=2"), by lower-case name, decoded. */
    public static Map<String, String> splitParameters(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (url == null) {
            return map;
        }
        // Without '?' q is -1 and the whole string is parsed, which is how a bare "a=1&b=2" works.
        int q = url.indexOf('?');
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are dropped; a repeated name keeps its last
            // value.
            if (eq > 0) {
                map.put(pair.substring(0, eq).toLowerCase(), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            // A malformed escape such as a lone "%" keeps the raw text rather than failing the
            // whole parse.
            return s;
        }
    }
}
