// Stand-in for the maker's content server: answers the app's action requests from data files.
package com.tormelin.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tormelin.netprotocol.ProtocolData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The content server on 127.0.0.1. A request's actionid picks the data file actions/ID.json in
 * the data folder (stubs/server); the answer is encoded in NetReader's byte format, field by field
 * in ProtocolData's layout of the answer class, from the file's "data". Such a file holds:
 * <ul>
 * <li>"answer": the answer class's simple name, such as "Response_8001";</li>
 * <li>"data": the answer's fields by name (missing ones are sent as 0 or ""); with "user": true the
 * data is instead the record of the signed-in user in users.json; with "user": {field: userField}
 * the data's fields take the values of the signed-in user's fields, where the user has them (else the
 * data's own value, what a new user has, stays). The users stay changed for the run;</li>
 * <li>"by": the name of a request parameter: "data" then holds one answer's fields per value of
 * that parameter, and the request's value picks one;</li>
 * <li>"login": true when the action needs a signed-in user (a sessionid that users.json knows);
 * without one the answer is resultState 10003;</li>
 * <li>"paged": the name of the lists that pi (page, from 1) and ps (page size) page; the object
 * holding such a list gets pageIndex, pageSize and recordCount, an answer "pagination". A page past
 * the last is answered with resultState 10001;</li>
 * <li>"change": {"action", "match": {field: param}, "add": {field: n}, "reply": {field: field},
 * "refuse": message}: in that action's data (or that of each action of a comma-separated
 * list), the records whose field equals the request's param (without "match", the data itself)
 * get n added, where n is a number or the name of a request param, "-name" for less that param; the reply fields take the new values. With "refuse", a
 * change that would take a field below 0 is not made and the answer is resultState 10004 with
 * the message. The action "user" is the signed-in user's record. The data stay changed for the run.</li>
 * <li>"lookup": {"name", "action", "list", "key", "param", "field", "times"}: before the change, the
 * request gets the param name: the field of the record in that action's lists whose key equals the
 * request's param, times the request's param "times" when given (a price by the number bought).</li>
 * <li>"keep": {userField: param}: the request's params are kept on the signed-in user's record; a value
 * that is not a param's name but true, false or a number is put on the record as it is.</li>
 * <li>"record": {"list", "fields": {field: template}}: a record is put first in the signed-in user's
 * list; in a template "{now}" is the time and "{param}" the request's param.</li>
 * <li>"when": [{"param", "matches", "data", "refuse"}]: the fields of the first rule's data whose request
 * param matches the regular expression "matches" replace those of the answer's data; with "refuse",
 * the request is answered resultState 10004 with that message and nothing is changed.</li>
 * <li>"match": {"list", "param", "fields", "all", "tags"}: before paging, the lists named list keep
 * the records one of whose fields holds the request's param (in any case) and, with "all", whose
 * list tags holds each of the names that the request's param all gives by commas.</li>
 * <li>"newer": {"param", "field", "blank": [fields]}: when the request's param (a version) is not
 * below the data's field, the blank fields are answered empty: there is nothing newer.</li>
 * </ul>
 * "answer" may also be a class's full name; "{server}" in the data stands for the server's
 * address. Unknown actions are answered with resultState 10002. Web pages are served from pages/
 * under the path /pages/, other files (packages) from files/ under /files/.
 */
public class ContentServer {

    public static final int OK = 10000;
    public static final int NO_MORE_PAGES = 10001;
    public static final int UNKNOWN_ACTION = 10002;
    public static final int NOT_SIGNED_IN = 10003;
    public static final int REFUSED = 10004;

    private final File dir;
    private final HttpServer server;
    /** The action files as read, and as changed during the run. */
    private final Map<String, JSONObject> actions = new HashMap<String, JSONObject>();
    /** users.json as read, and as changed during the run. */
    private JSONObject users;

    private ContentServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/pages/", this::page);
        server.createContext("/files/", this::page);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 for any free port) with the data in dir. */
    public static ContentServer start(int port, File dir) throws IOException {
        return new ContentServer(dir, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = answer(params(exchange.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Serves the web pages in the data folder's pages/ as they are. */
    private void page(HttpExchange exchange) throws IOException {
        File f = new File(dir, exchange.getRequestURI().getPath().substring(1));
        byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : "Not found".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(f.isFile() ? 200 : 404, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).toLowerCase(),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private synchronized JSONObject action(String id) throws IOException, JSONException {
        if (!actions.containsKey(id)) {
            File f = new File(dir, "actions/" + id + ".json");
            actions.put(id, f.exists() ? read(f) : null);
        }
        return actions.get(id);
    }

    private static JSONObject read(File f) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private synchronized byte[] answer(Map<String, String> p) throws Exception {
        JSONObject action = action(String.valueOf(p.get("actionid")));
        if (action == null) {
            return header(UNKNOWN_ACTION, "Unknown action").toByteArray();
        }
        if (users == null) {
            users = read(new File(dir, "users.json"));
        }
        JSONObject user = users.optJSONObject(String.valueOf(p.get("sessionid")));
        if (action.optBoolean("login") && user == null) {
            return header(NOT_SIGNED_IN, "Please sign in").toByteArray();
        }
        JSONObject rule = null;
        JSONArray when = action.optJSONArray("when");
        for (int i = 0; rule == null && when != null && i < when.length(); i++) {
            rule = String.valueOf(p.get(when.getJSONObject(i).getString("param")))
                    .matches(when.getJSONObject(i).getString("matches")) ? when.getJSONObject(i) : null;
        }
        if (rule != null && rule.has("refuse")) {
            return header(REFUSED, rule.getString("refuse")).toByteArray();
        }
        JSONObject lookup = action.optJSONObject("lookup");
        if (lookup != null) {
            lookup(lookup, p);
        }
        JSONObject replied = new JSONObject();
        JSONObject change = action.optJSONObject("change");
        String refused = change == null ? null : applyChange(change, p, replied, user);
        if (refused != null) {
            return header(REFUSED, refused).toByteArray();
        }
        JSONObject keep = action.optJSONObject("keep");
        for (Iterator<String> k = keep == null || user == null ? null : keep.keys(); k != null && k.hasNext();) {
            String field = k.next();
            Object from = keep.get(field);
            if (!(from instanceof String) || p.containsKey(from)) {
                user.put(field, from instanceof String ? p.get(from) : from);
            }
        }
        JSONObject record = action.optJSONObject("record");
        if (record != null && user != null) {
            JSONObject added = new JSONObject();
            for (Iterator<String> k = record.getJSONObject("fields").keys(); k.hasNext();) {
                String field = k.next();
                added.put(field, fill(record.getJSONObject("fields").getString(field), p));
            }
            JSONArray list = user.optJSONArray(record.getString("list"));
            JSONArray longer = new JSONArray().put(added);
            for (int i = 0; list != null && i < list.length(); i++) {
                longer.put(list.get(i));
            }
            user.put(record.getString("list"), longer);
        }
        JSONObject data = action.optBoolean("user") ? user : action.optJSONObject("data");
        if (action.has("by") && data != null) {
            data = data.optJSONObject(String.valueOf(p.get(action.getString("by"))));
        }
        data = new JSONObject(data == null ? "{}" : data.toString());
        JSONObject userFields = action.optJSONObject("user");
        for (Iterator<String> k = userFields == null || user == null ? null : userFields.keys(); k != null && k.hasNext();) {
            String field = k.next();
            if (user.has(userFields.getString(field))) {
                data.put(field, user.get(userFields.getString(field)));
            }
        }
        data = new JSONObject(data.toString().replace("{server}", "http://127.0.0.1:" + getPort()));
        for (JSONObject fields : new JSONObject[] {rule == null ? null : rule.optJSONObject("data"), replied}) {
            for (Iterator<String> k = fields == null ? null : fields.keys(); k != null && k.hasNext();) {
                String field = k.next();
                data.put(field, fields.get(field));
            }
        }
        JSONObject newer = action.optJSONObject("newer");
        if (newer != null && parseInt(p.get(newer.getString("param")), 0) >= data.optInt(newer.getString("field"))) {
            for (int i = 0; i < newer.getJSONArray("blank").length(); i++) {
                data.remove(newer.getJSONArray("blank").getString(i));
            }
        }
        JSONObject match = action.optJSONObject("match");
        if (match != null) {
            match(data, match, p);
        }
        String paged = action.optString("paged", null);
        if (paged != null && !page(data, paged, parseInt(p.get("pi"), 1), parseInt(p.get("ps"), 0))
                && parseInt(p.get("pi"), 1) > 1) {
            return header(NO_MORE_PAGES, "No more pages").toByteArray();
        }
        Class<?> answerClass = answerClass(action.getString("answer"));
        ByteArrayOutputStream bytes = header(OK, "");
        writeFields(new DataOutputStream(bytes), answerClass, data);
        return bytes.toByteArray();
    }

    private static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Class<?> answerClass(String name) throws ClassNotFoundException {
        if (name.indexOf('.') > 0) {
            return Class.forName(name);
        }
        try {
            return Class.forName(ProtocolData.class.getName() + "$" + name);
        } catch (ClassNotFoundException e) {
            return Class.forName(ProtocolData.class.getPackage().getName() + "." + name);
        }
    }

    private static ByteArrayOutputStream header(int state, String message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(state);
        writeString(out, message);
        return bytes;
    }

    // ---- state changes and paging ----

    /** Makes the change; the refusal message when it is refused, else null. */
    private String applyChange(JSONObject change, Map<String, String> p, JSONObject reply, JSONObject user)
            throws Exception {
        JSONObject match = change.optJSONObject("match");
        java.util.List<JSONObject> records = new java.util.ArrayList<JSONObject>();
        for (String id : change.getString("action").split(",")) {
            JSONObject target = "user".equals(id.trim()) ? user : action(id.trim()).getJSONObject("data");
            if (target == null) {
                continue;
            }
            if (match == null) {
                records.add(target);
            } else {
                objects(target, records);
            }
        }
        JSONObject add = change.getJSONObject("add");
        JSONObject found = null;
        for (JSONObject o : records) {
            boolean all = true;
            for (Iterator<String> k = match == null ? null : match.keys(); k != null && k.hasNext();) {
                String field = k.next();
                all &= o.has(field) && o.get(field).toString().equals(p.get(match.getString(field)));
            }
            if (all) {
                Map<String, Long> sums = new HashMap<String, Long>();
                for (Iterator<String> k = add.keys(); k.hasNext();) {
                    String field = k.next();
                    Object n = add.get(field);
                    long amount = n instanceof Number ? ((Number) n).longValue()
                            : parseInt(p.get(n.toString().replace("-", "")), 0) * (n.toString().startsWith("-") ? -1 : 1);
                    long sum = parseInt(o.optString(field, "0"), 0) + amount;
                    if (sum < 0 && change.has("refuse")) {
                        return change.getString("refuse");
                    }
                    sums.put(field, sum);
                }
                for (Map.Entry<String, Long> e : sums.entrySet()) {
                    o.put(e.getKey(), o.opt(e.getKey()) instanceof String ? String.valueOf(e.getValue()) : (Object) e.getValue());
                }
                found = o;
            }
        }
        JSONObject replies = change.optJSONObject("reply");
        for (Iterator<String> k = replies == null ? null : replies.keys(); k != null && k.hasNext();) {
            String field = k.next();
            reply.put(field, found == null ? "" : found.opt(replies.getString(field)).toString());
        }
        return null;
    }

    /** Puts into p, under lookup's name, the field of the record that the request's param picks. */
    private void lookup(JSONObject lookup, Map<String, String> p) throws Exception {
        for (JSONObject o : objects(action(lookup.getString("action")).getJSONObject("data"), new java.util.ArrayList<JSONObject>())) {
            JSONArray list = o.optJSONArray(lookup.getString("list"));
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject record = list.getJSONObject(i);
                if (record.optString(lookup.getString("key")).equals(p.get(lookup.getString("param")))) {
                    long times = lookup.has("times") ? parseInt(p.get(lookup.getString("times")), 1) : 1;
                    p.put(lookup.getString("name"), String.valueOf(record.optLong(lookup.getString("field")) * times));
                }
            }
        }
    }

    /** The template with "{now}" as the time and each "{param}" as the request's value. */
    private static String fill(String template, Map<String, String> p) {
        String s = template.replace("{now}", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        for (Map.Entry<String, String> e : p.entrySet()) {
            s = s.replace("{" + e.getKey() + "}", e.getValue());
        }
        return s;
    }

    /** Every object in the tree, the root first. */
    private static java.util.List<JSONObject> objects(Object node, java.util.List<JSONObject> out) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            out.add(o);
            for (Iterator<String> k = o.keys(); k.hasNext();) {
                objects(o.get(k.next()), out);
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                objects(a.get(i), out);
            }
        }
        return out;
    }

    /** Keeps, in every list that match names, the records that the request's words match. */
    private static void match(JSONObject data, JSONObject match, Map<String, String> p) throws JSONException {
        String words = String.valueOf(p.getOrDefault(match.getString("param"), "")).toLowerCase();
        String all = p.get(match.optString("all"));
        JSONArray fields = match.getJSONArray("fields");
        for (JSONObject o : objects(data, new java.util.ArrayList<JSONObject>())) {
            JSONArray list = o.optJSONArray(match.getString("list"));
            JSONArray kept = new JSONArray();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject record = list.getJSONObject(i);
                boolean found = false;
                for (int f = 0; f < fields.length(); f++) {
                    found |= record.optString(fields.getString(f)).toLowerCase().contains(words);
                }
                JSONArray tags = record.optJSONArray(match.optString("tags"));
                java.util.List<String> has = new java.util.ArrayList<String>();
                for (int t = 0; tags != null && t < tags.length(); t++) {
                    has.add(tags.getString(t));
                }
                for (String name : all == null || all.isEmpty() ? new String[0] : all.split(",")) {
                    found &= has.contains(name);
                }
                if (found) {
                    kept.put(record);
                }
            }
            if (list != null) {
                o.put(match.getString("list"), kept);
            }
        }
    }

    /** Pages every list named paged; whether any page holds records. */
    private static boolean page(JSONObject data, String paged, int pi, int ps) throws JSONException {
        boolean any = false;
        int total = 0;
        for (JSONObject o : objects(data, new java.util.ArrayList<JSONObject>())) {
            JSONArray list = o.optJSONArray(paged);
            if (list == null) {
                continue;
            }
            int size = ps > 0 ? ps : Math.max(1, list.length());
            JSONArray page = new JSONArray();
            for (int i = (pi - 1) * size; i >= 0 && i < list.length() && i < pi * size; i++) {
                page.put(list.get(i));
            }
            any |= page.length() > 0;
            total = Math.max(total, list.length());
            o.put(paged, page).put("pageIndex", pi).put("pageSize", size).put("recordCount", list.length());
        }
        data.put("pagination", new JSONObject().put("pageIndex", pi).put("pageSize", ps).put("recordNum", total));
        return any;
    }

    // ---- the encoder: NetReader's byte format, in ProtocolData's layouts ----

    private static void writeFields(DataOutputStream out, Class<?> c, JSONObject data) throws Exception {
        String[] fields = null;
        for (Class<?> k = c; fields == null && k != null; k = k.getSuperclass()) {
            fields = ProtocolData.LAYOUTS.get(k.getSimpleName());
        }
        for (String name : fields == null ? new String[0] : fields) {
            if (!name.isEmpty()) {
                Field f = c.getField(name);
                writeValue(out, f.getGenericType(), data.opt(name), data);
            }
        }
    }

    private static void writeValue(DataOutputStream out, Type type, Object value, JSONObject owner)
            throws Exception {
        if (type == int.class || type == boolean.class) {
            out.writeInt(value instanceof Boolean ? ((Boolean) value ? 1 : 0)
                    : value == null ? 0 : Integer.parseInt(value.toString()));
        } else if (type == long.class) {
            out.writeLong(value == null ? 0 : Long.parseLong(value.toString()));
        } else if (type == String.class) {
            writeString(out, value == null ? "" : value.toString());
        } else if (type instanceof ParameterizedType) {
            Type elem = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (elem == ProtocolData.PortalItem_BaseStyle.class) {
                elem = ProtocolData.itemClass(owner.optInt("style"));
            }
            JSONArray list = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
            out.writeInt(list.length());
            for (int i = 0; i < list.length(); i++) {
                writeValue(out, elem, list.get(i), null);
            }
        } else if (((Class<?>) type).isEnum()) {
            Class<?> c = (Class<?>) type;
            out.writeInt(value instanceof String ? c.getField("value").getInt(
                    Enum.valueOf(c.asSubclass(Enum.class), (String) value))
                    : value == null ? 0 : Integer.parseInt(value.toString()));
        } else {
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            writeFields(new DataOutputStream(record), (Class<?>) type,
                    value instanceof JSONObject ? (JSONObject) value : new JSONObject());
            out.writeInt(record.size());
            record.writeTo(out);
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }
}
