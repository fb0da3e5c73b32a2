/*
 * Parses "ndaction:name(argument)" links and splits the argument of links that carry a request.
 * parse() keeps any non-action url whole with an empty name, so callers tell the two apart by
 * getActionName(). The other accessors work out the request, its server url and its query
 * parameters from the argument on every call, caching nothing. getUserDoType() reads the kind
 * number at the end of a readuserdo link.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlBuilder;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Reads the app's action links, "ndaction:name(argument)". The argument of a readuserdo link is
 * the request (a url, or just its query) then a comma and the kind of the user action, a
 * FrameUserDoType value: "ndaction:readuserdo(actionid=7001&commentid=c1,10)".
 */
public class ActionParser {

    public static final String SCHEME = "ndaction:";

    /** Takes the urls that are no action links (web pages, tel: ...); true when handled. */
    public interface OnUrlListener {
        boolean handleUrl(WebView view, String url);
    }

    /** An action link taken apart; any other url stands as itself, with no action name. */
    public static class ActionUrl {
        private final String url;
        private final String action;
        private final String argument;

        private ActionUrl(String url, String action, String argument) {
            this.url = url;
            this.action = action;
            this.argument = argument;
        }

        /** The parts of url; null for an empty url or a malformed action link. */
        public static ActionUrl parse(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            url = url.trim();
            // The scheme is matched ignoring case, so "NDACTION:" also counts.
            if (!url.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
                return new ActionUrl(url, "", url);
            }
            // The first '(' and the last ')' are used, so the argument may hold parentheses:
            // "ndaction:a(f(x))" gives argument "f(x)".
            int open = url.indexOf('(');
            int close = url.lastIndexOf(')');
            // A missing '(' makes the link malformed, and so does a ')' before it; a missing ')'
            // gives close -1, which is below open.
            if (open < 0 || close < open) {
                return null;
            }
            // The name is trimmed and lowercased to match the dispatcher's keys, while the
            // argument is kept as written.
            return new ActionUrl(url, url.substring(SCHEME.length(), open).trim().toLowerCase(),
                    url.substring(open + 1, close));
        }

        /** The action's name, such as "readuserdo"; "" for a url that is no action link. */
        public String getActionName() {
            return action;
        }

        /** The url as it was parsed. */
        public String getUrl() {
            return url;
        }

        /** What the parentheses hold; the url itself when it is no action link. */
        public String getArgument() {
            return argument;
        }

        /** The request of the argument: what stands before its last comma, when one follows '='. */
        public String getRequest() {
            int comma = argument.lastIndexOf(',');
            // A comma counts as the separator only when it comes after the last '='.
            // "actionid=7001&commentid=c1,10" gives "actionid=7001&commentid=c1". In "a,b=1" the
            // comma comes before the '=', so the whole argument is returned; with no comma, -1
            // never exceeds the '=' index.
            return comma > argument.lastIndexOf('=') ? argument.substring(0, comma) : argument;
        }

        /** The server url of the request: a bare query ("actionid=8001&id=b1") goes to the content server. */
        public String getRequestUrl() {
            String request = getRequest();
            // Anything starting with "http" is taken as a full url; a leading "?" is dropped
            // before a bare query goes to UrlBuilder.
            if (request.startsWith("http")) {
                return request;
            }
            return UrlBuilder.build(request.startsWith("?") ? request.substring(1) : request);
        }

        /** A parameter of the argument's query, by name in any case; null when it has none. */
        public String getParameter(String name) {
            // The name is lowercased before the lookup, and the request is split again on each
            // call.
            return NetWriter.splitParameters(getRequest()).get(name.toLowerCase());
        }
    }

    /** The kind of a readuserdo link's user action; NONE for any other link. */
    public static NdDataConst.FrameUserDoType getUserDoType(String href) {
        ActionUrl action = ActionUrl.parse(href);
        if (action == null || !"readuserdo".equals(action.getActionName())) {
            return NdDataConst.FrameUserDoType.NONE;
        }
        String argument = action.getArgument();
        // The kind is what follows the last comma; with no comma the index becomes 0 and the whole
        // argument is tried, so "readuserdo(7)" gives kind 7.
        String kind = argument.substring(argument.lastIndexOf(',') + 1).trim();
        // Only a non-empty run of digits is parsed: "10" gives kind 10, while " " or "x" give
        // NONE.
        return TextUtils.isDigitsOnly(kind) && !kind.isEmpty()
                ? NdDataConst.FrameUserDoType.toFrameUserDoType(Integer.parseInt(kind))
                : NdDataConst.FrameUserDoType.NONE;
    }

    /** Whether the link is a user action (readuserdo of a known kind): its button stands out. */
    public static boolean isPrimaryAction(String href) {
        return getUserDoType(href) != NdDataConst.FrameUserDoType.NONE;
    }
}
