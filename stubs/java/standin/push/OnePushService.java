// Stand-in for the push subscription server (onepush.query.yahoo.com/v1/public/yql, the YQL
// tables onepush.subscriptions and onepush.attributes that the push SDK's PushTaskBase queries).
// It answers the SDK's queries (the form parameter "q", JSON answers under query.results.json),
// keeps the subscriptions (producer, channel type and id, a topic or a Yahoo user: a user's only
// with the Y and T cookies the sign-in stand-in gave out for her, and a crumb issued to the same
// cookies) and each channel's attributes, and deliver() sends a message to every matching
// subscription's channel (ADM: as ADM hands it to the app, in the "payload" extra).
package standin.push;

import android.content.Context;
import android.os.Bundle;

import com.amazon.device.messaging.ADM;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.signin.SignInService;

/**
 * Serves POSTed forms on /v1/public/yql of the shared HTTPS host: the "q" parameter must match a
 * small select, insert or delete grammar over the subscriptions and attributes tables, and answers
 * come back as JSON under query.results.json or as an error object. The request's cookies name the
 * caller. Subscribing, listing or deleting for a user target needs a signed-in user's cookies and
 * a crumb issued earlier to that same caller, and a delete by token needs the crumb of whoever
 * holds the cookies. Subscriptions, per-channel attribute maps and crumbs are kept in memory under
 * the instance lock. deliver() passes the payload, with mid, yid and topic added to its meta
 * object, to ADM.deliverMessage for each matching subscription.
 */
public final class OnePushService {

    /** A held subscription. target is the user (target_type "user") or the topic ("topic"). */
    public static final class Subscription {
        public final String producer;
        public final String app;
        public final String channelType;
        public final String channelId;
        public final String targetType;
        public final String target;
        /** The topic of a user subscription, "" for none. */
        public final String topic;
        final String token;

        Subscription(String producer, String app, String channelType, String channelId,
                String targetType, String target, String topic, String token) {
            this.producer = producer;
            this.app = app;
            this.channelType = channelType;
            this.channelId = channelId;
            this.targetType = targetType;
            this.target = target;
            this.topic = topic;
            this.token = token;
        }

        boolean sameAs(String producer, String app, String channelType, String channelId,
                String targetType, String target, String topic) {
            return this.producer.equals(producer) && this.app.equals(app)
                    && this.channelType.equals(channelType) && this.channelId.equals(channelId)
                    && this.targetType.equals(targetType) && this.target.equals(target)
                    && this.topic.equals(topic);
        }

        @Override
        public String toString() {
            return producer + ":" + targetType + ":" + target + (topic.isEmpty() ? "" : "/" + topic)
                    + "@" + channelType + ":" + channelId;
        }
    }

    private static final Pattern STATEMENT = Pattern.compile(
            "\\s*(select \\* from|insert into|delete from)\\s+onepush\\.(subscriptions|attributes)\\s*(.*)",
            Pattern.DOTALL);
    private static final Pattern CONDITION = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
    private static final Pattern INSERT = Pattern.compile("\\(([^)]*)\\)\\s*values\\s*\\((.*)\\)\\s*",
            Pattern.DOTALL);
    private static final Pattern VALUE = Pattern.compile("\"([^\"]*)\"|'([^']*)'");

    private static OnePushService instance;

    private final List<Subscription> subscriptions = new ArrayList<>();
    /** Attributes by channel (producer key, app, channel type and id). */
    private final Map<String, Map<String, String>> attributes = new HashMap<>();
    /** Crumbs issued: crumb -> whom its cookies named ("user:ada" or "b:value"). */
    private final Map<String, String> crumbs = new HashMap<>();

    private OnePushService() {
    }

    /** Starts the server (once per process) on the push servers' host. */
    public static synchronized OnePushService start() {
        if (instance == null) {
            instance = new OnePushService();
            PushServers.start().createContext("/v1/public/yql", instance::handle);
        }
        return instance;
    }

    /** The subscriptions it holds now. */
    public synchronized List<Subscription> subscriptions() {
        return new ArrayList<>(subscriptions);
    }

    /**
     * Sends the payload to every subscription of the user (target user, topic or "") or, with a
     * null user, of the topic, whose channel is the device's: ADM subscriptions under the device's
     * ADM registration id. The payload gains the meta data the SDK reads (mid, yid, topic).
     *
     * @return how many subscriptions it was sent to
     */
    public int deliver(Context device, String user, String topic, String payload) throws JSONException {
        String admId = new ADM(device).getRegistrationId();
        List<Subscription> matching = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                boolean forUser = user != null && "user".equals(s.targetType) && user.equals(s.target)
                        && s.topic.equals(topic == null ? "" : topic);
                boolean forTopic = user == null && "topic".equals(s.targetType) && s.target.equals(topic);
                if ((forUser || forTopic) && "ADM".equals(s.channelType) && s.channelId.equals(admId)) {
                    matching.add(s);
                }
            }
        }
        for (Subscription s : matching) {
            JSONObject message = new JSONObject(payload);
            JSONObject meta = message.optJSONObject("meta");
            if (meta == null) {
                meta = new JSONObject();
                message.put("meta", meta);
            }
            String mid = UUID.randomUUID().toString();
            meta.put("mid", mid);
            if (user != null) {
                meta.put("yid", user);
            }
            if (topic != null && !topic.isEmpty()) {
                meta.put("topic", topic);
            }
            Bundle extras = new Bundle();
            extras.putString("payload", message.toString());
            extras.putString("ONEPUSH_MSG_SDK_ADM_DEDUP_ID", mid);
            ADM.deliverMessage(device, extras);
        }
        return matching.size();
    }

    // ---- requests

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = form(body(exchange));
            String q = form.get("q");
            Matcher statement = q == null ? null : STATEMENT.matcher(q);
            if (!"POST".equals(exchange.getRequestMethod()) || statement == null || !statement.matches()) {
                error(exchange, 400, "Syntax error: no query \"ret_code\":-4");
                return;
            }
            String verb = statement.group(1);
            String table = statement.group(2);
            String rest = statement.group(3);
            String caller = caller(exchange.getRequestHeaders().getFirst("Cookie"));
            synchronized (this) {
                if (verb.startsWith("insert")) {
                    Matcher insert = INSERT.matcher(rest);
                    if (!insert.matches()) {
                        error(exchange, 400, "Syntax error in insert \"ret_code\":-4");
                        return;
                    }
                    Map<String, String> row = new LinkedHashMap<>();
                    String[] columns = insert.group(1).split(",");
                    Matcher value = VALUE.matcher(insert.group(2));
                    for (String column : columns) {
                        if (!value.find()) {
                            error(exchange, 400, "Syntax error: fewer values than columns \"ret_code\":-4");
                            return;
                        }
                        row.put(column.trim(), value.group(1) != null ? value.group(1) : value.group(2));
                    }
                    if ("subscriptions".equals(table)) {
                        subscribe(exchange, row, caller);
                    } else {
                        setAttributes(exchange, row);
                    }
                } else {
                    Map<String, String> where = new HashMap<>();
                    Matcher c = CONDITION.matcher(rest);
                    while (c.find()) {
                        where.put(c.group(1), c.group(2) != null ? c.group(2) : c.group(3));
                    }
                    if ("attributes".equals(table)) {
                        if (verb.startsWith("select")) {
                            answer(exchange, new JSONObject(channelAttributes(where)));
                        } else {
                            unsetAttributes(exchange, where);
                        }
                    } else if (verb.startsWith("select") && "true".equals(where.get("issue_crumb"))) {
                        issueCrumb(exchange, caller);
                    } else if (verb.startsWith("select")) {
                        list(exchange, where, caller);
                    } else {
                        unsubscribe(exchange, where, caller);
                    }
                }
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "{\"error\":{\"status\":\"500\",\"description\":"
                    + JSONObject.quote(String.valueOf(e)) + "}}");
        } finally {
            exchange.close();
        }
    }

    /** A crumb for whoever the request's cookies name: a signed-in user (Y, T) or a device (B). */
    private void issueCrumb(HttpExchange exchange, String caller) throws IOException, JSONException {
        if (caller == null) {
            error(exchange, 401, "Unauthorized: invalid cookie \"ret_code\":-1");
            return;
        }
        String crumb = UUID.randomUUID().toString().replace("-", "");
        crumbs.put(crumb, caller);
        answer(exchange, new JSONObject().put("crumb", crumb));
    }

    /** The user a user-target request is for: cookies of a signed-in user and her crumb. */
    private String user(HttpExchange exchange, Map<String, String> values, String caller) throws IOException {
        String crumb = values.get("crumb");
        if (caller == null || !caller.startsWith("user:") || crumb == null || !caller.equals(crumbs.get(crumb))) {
            error(exchange, 401, "Unauthorized: invalid cookie or crumb \"ret_code\":-1");
            return null;
        }
        return caller.substring("user:".length());
    }

    private void subscribe(HttpExchange exchange, Map<String, String> row, String caller)
            throws IOException, JSONException {
        String targetType = row.get("target_type");
        String target;
        String topic = "";
        if ("user".equals(targetType)) {
            target = user(exchange, row, caller);
            if (target == null) {
                return;
            }
            topic = row.containsKey("topic") ? row.get("topic") : "";
        } else if ("topic".equals(targetType) && row.get("target_id") != null) {
            target = row.get("target_id");
        } else {
            error(exchange, 400, "Invalid target \"ret_code\":-4");
            return;
        }
        String producer = row.get("producer_id");
        String app = row.get("app_id");
        String channelType = row.get("channel_type");
        String channelId = row.get("channel_id");
        if (producer == null || app == null || channelType == null || channelId == null) {
            error(exchange, 400, "Missing column \"ret_code\":-4");
            return;
        }
        Subscription held = null;
        for (Subscription s : subscriptions) {
            if (s.sameAs(producer, app, channelType, channelId, targetType, target, topic)) {
                held = s;
            }
        }
        if (held == null) {
            held = new Subscription(producer, app, channelType, channelId, targetType, target, topic,
                    UUID.randomUUID().toString());
            subscriptions.add(held);
        }
        answer(exchange, new JSONObject().put("token", held.token));
    }

    private void list(HttpExchange exchange, Map<String, String> where, String caller)
            throws IOException, JSONException {
        String targetType = where.get("target_type");
        String user = null;
        if ("user".equals(targetType)) {
            user = user(exchange, where, caller);
            if (user == null) {
                return;
            }
        }
        JSONArray regInfos = new JSONArray();
        for (Subscription s : subscriptions) {
            if (matches(s, where) && s.targetType.equals(targetType) && (user == null || user.equals(s.target))) {
                regInfos.put(new JSONObject().put("target_id",
                        s.topic.isEmpty() ? s.target : s.target + "/" + s.topic));
            }
        }
        answer(exchange, new JSONObject().put("regInfos", regInfos));
    }

    private void unsubscribe(HttpExchange exchange, Map<String, String> where, String caller)
            throws IOException, JSONException {
        List<Subscription> gone = new ArrayList<>();
        if (where.containsKey("token")) {
            String crumb = where.get("crumb");
            if (caller == null || crumb == null || !caller.equals(crumbs.get(crumb))) {
                error(exchange, 401, "Unauthorized: invalid cookie or crumb \"ret_code\":-1");
                return;
            }
            for (Subscription s : subscriptions) {
                if (s.token.equals(where.get("token"))) {
                    gone.add(s);
                }
            }
        } else {
            String targetType = where.get("target_type");
            String user = null;
            if ("user".equals(targetType)) {
                user = user(exchange, where, caller);
                if (user == null) {
                    return;
                }
            }
            String topic = where.containsKey("topic") ? where.get("topic") : "";
            for (Subscription s : subscriptions) {
                boolean target = "user".equals(targetType)
                        ? s.targetType.equals("user") && s.target.equals(user) && s.topic.equals(topic)
                        : s.targetType.equals("topic") && s.target.equals(where.get("target_id"));
                if (target && matches(s, where)) {
                    gone.add(s);
                }
            }
        }
        if (gone.isEmpty()) {
            // As YQL answers a delete that matched no row: no results.
            send(exchange, 200, "{\"query\":{\"count\":0,\"results\":null}}");
            return;
        }
        subscriptions.removeAll(gone);
        answer(exchange, new JSONObject().put("deleted", gone.size()));
    }

    /** Whether the subscription is of the producer, app and channel the conditions name. */
    private static boolean matches(Subscription s, Map<String, String> where) {
        return s.producer.equals(where.get("producer_id")) && s.app.equals(where.get("app_id"))
                && s.channelType.equals(where.get("channel_type")) && s.channelId.equals(where.get("channel_id"));
    }

    private Map<String, String> channelAttributes(Map<String, String> values) {
        String channel = values.get("producer_key") + "|" + values.get("app_id") + "|"
                + values.get("channel_type") + "|" + values.get("channel_id");
        Map<String, String> held = attributes.get(channel);
        if (held == null) {
            held = new LinkedHashMap<>();
            attributes.put(channel, held);
        }
        return held;
    }

    private void setAttributes(HttpExchange exchange, Map<String, String> row) throws IOException, JSONException {
        JSONObject given = new JSONObject(row.get("attributes"));
        Map<String, String> held = channelAttributes(row);
        for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
            String key = keys.next();
            held.put(key, given.getString(key));
        }
        answer(exchange, new JSONObject(held));
    }

    private void unsetAttributes(HttpExchange exchange, Map<String, String> where) throws IOException, JSONException {
        JSONArray keys = new JSONArray(where.get("attributes"));
        Map<String, String> held = channelAttributes(where);
        for (int i = 0; i < keys.length(); i++) {
            held.remove(keys.getString(i));
        }
        answer(exchange, new JSONObject(held));
    }

    // ---- helpers

    /** Whom the cookies name: "user:<name>" for a signed-in user's Y and T, "b:<value>" for a B. */
    private static String caller(String header) {
        Map<String, String> cookies = new HashMap<>();
        if (header != null) {
            for (String part : header.split("[;,]")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
                }
            }
        }
        String user = SignInService.userOfCookies(cookies.get("Y"), cookies.get("T"));
        if (user != null) {
            return "user:" + user;
        }
        String b = cookies.get("B");
        return b == null || b.isEmpty() || "null".equals(b) ? null : "b:" + b;
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException, JSONException {
        JSONObject query = new JSONObject().put("count", 1)
                .put("results", new JSONObject().put("json", json));
        send(exchange, 200, new JSONObject().put("query", query).toString());
    }

    private static void error(HttpExchange exchange, int status, String description) throws IOException {
        send(exchange, status, "{\"error\":{\"status\":\"" + status + "\",\"description\":"
                + JSONObject.quote(description) + "}}");
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
