// Stand-in for the photo service's REST endpoint (http://api.flickr.com/services/rest/) as the
// older screens' API tasks call it without a user token (task.api.NonAuthExecuteStrategy: GET,
// format=json, api_key and an api_sig that is the MD5 of the app's secret and the sorted
// parameters). It answers flickr.photos.getInfo, flickr.urls.lookupUser, flickr.people.getInfo,
// flickr.photosets.getInfo, flickr.places.findByLatLon and flickr.video.getStreamInfo from what
// the photo service stand-in (PhotoService) holds, as a visitor who is not signed in sees it; a
// bad key or signature, or any other method, is answered as the web API answers it (stat "fail").
//
// start() runs it on this machine's loopback interface, at a free port, as an HTTP proxy, and sets
// the JVM's proxy settings (http.proxyHost/http.proxyPort), which the app's HTTP client takes
// (util.NetUtil), to it. Requests for any other host are refused (502). No address or port is
// fixed.
package standin.flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yahoo.mobile.client.android.flickr.auth.OAuthKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RestService {
    static final String HOST = "api.flickr.com";
    static final String PATH = "/services/rest/";
    static final int INVALID_KEY = 100, INVALID_SIGNATURE = 96, UNKNOWN_METHOD = 112;

    private static RestService instance;

    private final HttpServer server;
    /** The methods asked for, in order. */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    private RestService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Starts the service (once per process) and points the JVM's HTTP proxy settings at it. */
    public static synchronized RestService start() {
        if (instance == null) {
            try {
                instance = new RestService();
            } catch (IOException e) {
                throw new IllegalStateException("REST stand-in could not start", e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            instance = null;
        }
    }

    /** @return the methods of the requests so far */
    public List<String> getAsked() {
        return asked;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            if (!HOST.equalsIgnoreCase(uri.getHost())) {
                send(exchange, 502, "text/plain", "no route to " + uri.getHost());
                return;
            }
            if (!PATH.equals(uri.getPath())) {
                send(exchange, 404, "text/plain", "");
                return;
            }
            Map<String, String> params = query(uri.getRawQuery());
            asked.add(String.valueOf(params.get("method")));
            JSONObject answer;
            try {
                answer = answer(params);
                answer.put("stat", "ok");
            } catch (Engine.ApiError e) {
                answer = new JSONObject().put("stat", "fail").put("code", e.code).put("message", e.getMessage());
            }
            String body = answer.toString();
            if (!"1".equals(params.get("nojsoncallback"))) {
                body = "jsonFlickrApi(" + body + ")";
            }
            send(exchange, 200, "application/json; charset=utf-8", body);
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(Map<String, String> params) throws JSONException {
        if (!OAuthKeys.getConsumerKey().equals(params.get("api_key"))) {
            throw PhotoService.err(INVALID_KEY, "Invalid API Key (Key not found)");
        }
        StringBuilder signed = new StringBuilder(OAuthKeys.getConsumerSecret());
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("api_sig")) {
                signed.append(e.getKey()).append(e.getValue());
            }
        }
        if (!md5(signed.toString()).equalsIgnoreCase(String.valueOf(params.get("api_sig")))) {
            throw PhotoService.err(INVALID_SIGNATURE, "Invalid signature");
        }
        synchronized (PhotoService.class) {
            PhotoService s = PhotoService.get();
            String viewer = s.me;
            // a request without a user token: what a visitor sees
            s.me = null;
            try {
                String method = String.valueOf(params.get("method"));
                switch (method) {
                    case "flickr.photos.getInfo":
                        return new JSONObject().put("photo", photo(s, s.photo(params.get("photo_id"))));
                    case "flickr.urls.lookupUser":
                        return new JSONObject().put("user", user(s, params.get("url")));
                    case "flickr.people.getInfo":
                        return new JSONObject().put("person", person(s, s.person(params.get("user_id"))));
                    case "flickr.photosets.getInfo":
                        return new JSONObject().put("photoset", photoset(s, s.album(params.get("photoset_id"))));
                    case "flickr.places.findByLatLon":
                        return new JSONObject().put("places", places(s, params.get("lat"), params.get("lon")));
                    case "flickr.video.getStreamInfo":
                        return new JSONObject().put("streams", streams(s, params.get("photo_id"), params.get("secret")));
                    default:
                        throw PhotoService.err(UNKNOWN_METHOD, "Method \"" + method + "\" not found");
                }
            } finally {
                s.me = viewer;
            }
        }
    }

    private static JSONObject content(Object value) throws JSONException {
        return new JSONObject().put("_content", value);
    }

    private static JSONObject photo(PhotoService s, PhotoService.Photo p) throws JSONException {
        PhotoService.Person owner = s.people.get(p.owner);
        boolean own = p.owner.equals(s.me);
        boolean signedIn = s.me != null && !s.blocks(p.owner, s.me);
        // Several fields are the same for every photo here: server "1", farm 1, license 0,
        // rotation 0, originalformat "jpg", the owner's iconserver and iconfarm, candownload and
        // canprint 1, and the whole publiceditability block. Also, originalsecret repeats secret.
        // The web API's flickr.photos.getInfo gives each photo its own server, farm, license,
        // rotation, original format and a separate original secret.
        JSONObject o = new JSONObject()
                .put("id", p.id).put("secret", p.secret).put("server", "1").put("farm", 1)
                .put("dateuploaded", String.valueOf(p.posted)).put("isfavorite", p.faves.contains(s.me) ? 1 : 0)
                .put("license", 0).put("safety_level", p.safety).put("rotation", 0)
                .put("originalsecret", p.secret).put("originalformat", "jpg")
                .put("views", p.views).put("media", p.video ? "video" : "photo").put("count_faves", p.faves.size())
                .put("owner", new JSONObject().put("nsid", owner.id).put("username", owner.userName)
                        .put("realname", owner.realName).put("location", owner.location)
                        .put("iconserver", "1").put("iconfarm", 1))
                .put("title", content(p.title)).put("description", content(p.description))
                .put("visibility", new JSONObject().put("ispublic", p.perms & 1).put("isfriend", (p.perms >> 1) & 1)
                        .put("isfamily", (p.perms >> 2) & 1))
                .put("dates", new JSONObject().put("posted", String.valueOf(p.posted))
                        .put("taken", PhotoService.date(p.taken, "yyyy-MM-dd HH:mm:ss"))
                        .put("lastupdate", String.valueOf(p.updated)))
                .put("editability", new JSONObject().put("cancomment", signedIn ? 1 : 0).put("canaddmeta", own ? 1 : 0))
                .put("publiceditability", new JSONObject().put("cancomment", 1).put("canaddmeta", 0))
                .put("usage", new JSONObject().put("candownload", 1).put("canblog", signedIn ? 1 : 0)
                        .put("canprint", 1).put("canshare", (p.perms & 1) != 0 || own ? 1 : 0))
                .put("comments", content(p.comments.size()));
        JSONArray tags = new JSONArray();
        for (PhotoService.Tag t : p.tagList) {
            tags.put(new JSONObject().put("id", t.id).put("author", t.author).put("raw", t.raw)
                    .put("_content", PhotoService.clean(t.raw)));
        }
        o.put("tags", new JSONObject().put("tag", tags));
        // The location accuracy is always 16 here, and geoperms always reports iscontact, isfriend
        // and isfamily as 0. The web API instead reports the accuracy stored with the photo (1 to
        // 16) and the owner's actual contact, friend and family geo permissions.
        if (p.lat != null && (own || owner.geoPerms == 1)) {
            o.put("location", new JSONObject().put("latitude", String.valueOf(p.lat))
                    .put("longitude", String.valueOf(p.lon)).put("accuracy", 16));
            o.put("geoperms", new JSONObject().put("ispublic", owner.geoPerms == 1 ? 1 : 0)
                    .put("iscontact", 0).put("isfriend", 0).put("isfamily", 0));
        }
        if (p.video) {
            o.put("video", new JSONObject().put("ready", 1).put("duration", p.duration)
                    .put("width", p.w).put("height", p.h));
        }
        return o;
    }

    private static JSONObject person(PhotoService s, PhotoService.Person p) throws JSONException {
        List<PhotoService.Photo> theirs = s.all(x -> x.owner.equals(p.id) && s.sees(x));
        long first = theirs.stream().mapToLong(x -> x.posted).min().orElse(0);
        long firstTaken = theirs.stream().mapToLong(x -> x.taken).min().orElse(0);
        // The iconserver and iconfarm values are fixed at "1" and 1 for everyone. The web API's
        // flickr.people.getInfo gives each person the server and farm of their own buddy icon.
        return new JSONObject().put("id", p.id).put("nsid", p.id).put("ispro", p.pro ? 1 : 0)
                .put("iconserver", "1").put("iconfarm", 1).put("username", content(p.userName))
                .putOpt("realname", p.realName == null ? null : content(p.realName))
                .putOpt("location", p.location == null ? null : content(p.location))
                .put("photos", new JSONObject()
                        .put("firstdatetaken", content(PhotoService.date(firstTaken, "yyyy-MM-dd HH:mm:ss")))
                        .put("firstdate", content(String.valueOf(first))).put("count", content(theirs.size())));
    }

    private static JSONObject photoset(PhotoService s, PhotoService.Album a) throws JSONException {
        List<PhotoService.Photo> shown = s.photosOf(a.photos);
        int videos = (int) shown.stream().filter(p -> p.video).count();
        PhotoService.Photo primary = s.photos.get(a.primary);
        // Here count_views and count_comments are always 0, date_update always repeats
        // date_create, and server and farm are fixed. The web API's flickr.photosets.getInfo
        // reports the album's own view and comment counts, last update time, server and farm.
        return new JSONObject().put("id", a.id).put("owner", a.owner)
                .put("username", s.people.get(a.owner).userName)
                .put("primary", a.primary).put("secret", primary == null ? "" : primary.secret)
                .put("server", "1").put("farm", 1)
                .put("photos", shown.size()).put("count_photos", shown.size() - videos).put("count_videos", videos)
                .put("count_views", 0).put("count_comments", 0).put("can_comment", s.me != null ? 1 : 0)
                .put("date_create", String.valueOf(a.created)).put("date_update", String.valueOf(a.created))
                .put("title", content(a.title)).put("description", content(a.description));
    }

    /**
     * The place at a point, at the street-level accuracy the callers ask for: the nearest
     * neighbourhood within 3 km, else the nearest town within 30 km (as PlaceFinder finds them),
     * named by its own name; none when there is neither.
     */
    private static JSONObject places(PhotoService s, String lat, String lon) throws JSONException {
        double la, lo;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lon);
        } catch (RuntimeException e) {
            throw PhotoService.err(1, "Required arguments missing");
        }
        java.util.Comparator<PhotoService.Place> nearest =
                java.util.Comparator.comparingDouble(p -> PhotoService.distanceKm(la, lo, p.lat, p.lon));
        PhotoService.Place place = s.places.stream().filter(p -> p.type == PlaceFinder.NEIGHBOURHOOD
                && PhotoService.distanceKm(la, lo, p.lat, p.lon) <= 3).min(nearest)
                .orElse(s.places.stream().filter(p -> p.type == PlaceFinder.TOWN
                        && PhotoService.distanceKm(la, lo, p.lat, p.lon) <= 30).min(nearest).orElse(null));
        JSONArray found = new JSONArray();
        if (place != null) {
            found.put(new JSONObject().put("place_id", place.woeid).put("woeid", place.woeid)
                    .put("latitude", place.lat).put("longitude", place.lon).put("place_type_id", place.type)
                    .put("place_type", place.type == PlaceFinder.NEIGHBOURHOOD ? "neighbourhood" : "locality")
                    .put("name", place.name).put("woe_name", place.name));
        }
        // Any accuracy argument in the request is ignored, and the answer always reports 16. The
        // web API's flickr.places.findByLatLon takes an accuracy argument from 1 to 16, defaulting
        // to 16, and looks up the place at that level.
        return new JSONObject().put("place", found).put("latitude", la).put("longitude", lo).put("accuracy", 16)
                .put("total", found.length());
    }

    /**
     * A video's streams, given its secret: the files that the engine's stream info offers (360p,
     * 720p, orig), under the names this endpoint gives them (iphone_wifi, 700, orig).
     */
    private static JSONObject streams(PhotoService s, String id, String secret) throws JSONException {
        if (!s.photo(id).secret.equals(secret)) {
            throw PhotoService.err(PhotoService.NOT_FOUND, "Video not found");
        }
        Map<String, String> names = Map.of("360p", "iphone_wifi", "720p", "700", "orig", "orig");
        JSONArray found = new JSONArray();
        for (com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream v
                : (com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream[]) s.videoStreams(id).get("videoStreamList")) {
            found.put(new JSONObject().put("type", names.get(v.getType())).put("_content", v.getUrl()));
        }
        return new JSONObject().put("stream", found);
    }

    /** The person whose photos or profile page the address names. */
    private static JSONObject user(PhotoService s, String url) throws JSONException {
        String[] parts = String.valueOf(url).replaceAll("/+$", "").split("/");
        for (int n = 0; n + 1 < parts.length; n++) {
            if (parts[n].equals("photos") || parts[n].equals("people")) {
                PhotoService.Person p = s.person(parts[n + 1]);
                return new JSONObject().put("id", p.id).put("username", content(p.userName));
            }
        }
        throw PhotoService.err(PhotoService.NOT_FOUND, "User not found");
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new TreeMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
