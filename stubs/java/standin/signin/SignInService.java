// Stand-in for the Yahoo sign-in service (login.yahoo.com: the web sign-in and sign-up pages and
// the account API's /auth/2.0/credentials; social.yahooapis.com: the profile) and for Flickr's
// OAuth cookie-to-token exchange (flickr.com/services/oauth/authorize_cookies), as the account SDK
// and auth2.FlickrApi call them. It holds two users, ada (USER_NAME, PASSWORD) and bob
// (OTHER_USER_NAME, OTHER_PASSWORD), each with a Flickr account of the photo service stand-in's
// seed, and refuses every other name and password. It also serves the Account Key page
// (login.yahoo.com/account/module/authorize) that the SDK's AccountKeyNotificationActivity shows:
// the signed-in user turns Account Key on or off there, and the service keeps the setting.
// The account API's /account/nav/groups lists the signed-in user's account info (the SDK's
// AccountInfoActivity) from what the service holds for that user, and /api/v3/users/@me/images
// takes a new account image (multipart, cropped as the request asks), which the profile then
// names and social.yahooapis.com/avatar/ serves.
//
// start() runs it on this machine and applies the settings that point the service's hosts here:
// https.proxyHost/https.proxyPort name a proxy on the loopback interface (at a free port) that
// tunnels the service's hosts to the stand-in's TLS server, and the trust store
// (javax.net.ssl.trustStore, the default SSLContext) gains the certificate the stand-in makes at
// start for those hosts. No address or port is fixed.
package standin.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import oauth.core.OAuthException;
import oauth.core.OAuthParam;
import oauth.core.OAuthSigner;
import oauth.core.OAuthUtil;

/**
 * Router picks a handler from the Host header and the path. A successful POST to the sign-in page
 * stores a one-time slcc. credentials removes that slcc on use, or looks up a token it gave out
 * earlier, and returns a token plus fresh Y and T values. Profile, groups, image upload, the
 * Account Key page and the cookie exchange then find the user by a Y value and a T value that map
 * to the same user. All of this state sits in concurrent maps on the single instance that start()
 * makes.
 */
public final class SignInService {

    /** The Yahoo ID the service holds, and its password. */
    public static final String USER_NAME = "ada";
    public static final String PASSWORD = "flickr-standin";

    /** The second Yahoo ID the service holds, and its password. */
    public static final String OTHER_USER_NAME = "bob";
    public static final String OTHER_PASSWORD = "flickr-standin-bob";

    /**
     * A held user: the Yahoo guid and profile, and the Flickr account, a person of the photo
     * service stand-in's seed (stubs/flickr-seed.json) whose token Flickr.setToken signs in.
     */
    static final class User {
        final String password;
        final String guid;
        final String givenName;
        final String familyName;
        final String email;
        final String flickrNsid;
        final String flickrToken;
        final String flickrTokenSecret;
        final boolean pro;

        User(String password, String guid, String givenName, String familyName, String email,
                String flickrNsid, String flickrToken, String flickrTokenSecret, boolean pro) {
            this.password = password;
            this.guid = guid;
            this.givenName = givenName;
            this.familyName = familyName;
            this.email = email;
            this.flickrNsid = flickrNsid;
            this.flickrToken = flickrToken;
            this.flickrTokenSecret = flickrTokenSecret;
            this.pro = pro;
        }
    }

    static final Map<String, User> USERS = new HashMap<>();

    static {
        USERS.put(USER_NAME, new User(PASSWORD, "ADABYRON0000000000000000001", "Ada", "Byron",
                "ada@example.com", "10001@N01", "token-ada", "secret-ada", true));
        USERS.put(OTHER_USER_NAME, new User(OTHER_PASSWORD, "BOBMARSH0000000000000000002", "Bob",
                "Marsh", "bob@example.com", "10002@N01", "token-bob", "secret-bob", false));
    }

    /** The app's Flickr API key and secret, which the cookie exchange must be signed with. */
    static final String CONSUMER_KEY = "YOUR_FLICKR_API_KEY";
    static final String CONSUMER_SECRET = "YOUR_FLICKR_API_SECRET";

    static final List<String> LOGIN_HOSTS = Arrays.asList("login.yahoo.com", "api.login.yahoo.com",
            "testhost.internal.example");
    static final String PROFILE_HOST = "social.yahooapis.com";
    static final List<String> FLICKR_HOSTS = Arrays.asList("flickr.com", "www.flickr.com",
            "api.flickr.com");

    private static SignInService instance;

    private final SecureRandom random = new SecureRandom();
    /** One-time codes handed to the app after a sign-in or sign-up page: slcc -> user. */
    private final Map<String, String> slccs = new ConcurrentHashMap<>();
    /** Long-lived tokens the credentials API gave out: token -> user. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Session cookies given out: Y or T value -> user. */
    private final Map<String, String> yCookies = new ConcurrentHashMap<>();
    private final Map<String, String> tCookies = new ConcurrentHashMap<>();
    /** The users who turned Account Key on. */
    private final Set<String> accountKeys = ConcurrentHashMap.newKeySet();
    /**
     * Every user gets this same fixed registration time in credentials' regTime, and profile
     * likewise answers one fixed memberSince, where a real account service keeps these per
     * account.
     */
    private final long registered = 1262304000L;
    /** Account images the users uploaded (JPEG, as cropped): user -> image, and its number/name. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, String> imageNames = new ConcurrentHashMap<>();
    private final AtomicInteger imageCount = new AtomicInteger();

    private final HttpsServer server;
    private final ConnectProxy proxy;
    private final ExecutorService executor;

    private SignInService() throws IOException, GeneralSecurityException {
        Set<String> hosts = new HashSet<>(LOGIN_HOSTS);
        hosts.add(PROFILE_HOST);
        hosts.addAll(FLICKR_HOSTS);
        SelfSignedCertificate certificate = new SelfSignedCertificate("Sign-in stand-in",
                new java.util.ArrayList<>(hosts));

        // The trust settings come first: the TLS provider keeps the default trust manager it
        // builds on first use, and it has to hold the stand-in's certificate.
        certificate.trust("signin-standin");
        SSLContext serverContext = certificate.serverContext();

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "signin-standin");
            t.setDaemon(true);
            return t;
        });
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", new Router());
        server.setExecutor(executor);
        server.start();
        proxy = new ConnectProxy(hosts, server.getAddress().getPort());

        System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("https.proxyPort", Integer.toString(proxy.getPort()));
    }

    /**
     * Starts the service (once per process) and points the service's hosts at it.
     */
    public static synchronized SignInService start() {
        if (instance == null) {
            try {
                instance = new SignInService();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("sign-in stand-in could not start", e);
            }
        }
        return instance;
    }

    /** Stops the service and takes the proxy setting back. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            try {
                instance.proxy.close();
            } catch (IOException ignored) {
            }
            instance.executor.shutdownNow();
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            instance = null;
        }
    }

    /** The loopback port of the proxy the https.proxyPort setting names. */
    public int getProxyPort() {
        return proxy.getPort();
    }

    // ---- requests

    private final class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String host = exchange.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.split(":")[0].toLowerCase(Locale.US);
                String path = exchange.getRequestURI().getPath();
                if (FLICKR_HOSTS.contains(host)) {
                    if ("/services/oauth/authorize_cookies".equals(path)) {
                        authorizeCookies(exchange, host, path);
                    } else {
                        send(exchange, 404, "text/plain", "oauth_problem=unknown_endpoint");
                    }
                } else if (PROFILE_HOST.equals(host)) {
                    // Only a path of the form user/number/name reaches the uploaded image. Any
                    // other avatar path, for any user or name, gets the same generated one-colour
                    // PNG, not that user's picture.
                    if (path.matches("/avatar/[^/]+/\\d+/[^/]+")) {
                        uploadedImage(exchange, path);
                    } else if (path.startsWith("/avatar/")) {
                        send(exchange, 200, "image/png", avatar());
                    } else {
                        profile(exchange);
                    }
                } else if (path.startsWith("/auth/2.0/credentials")) {
                    credentials(exchange);
                } else if (path.equals("/account/nav/groups")) {
                    groups(exchange);
                } else if (path.equals("/api/v3/users/@me/images")) {
                    uploadImage(exchange);
                } else if (path.startsWith("/account/module/authorize")) {
                    accountKey(exchange);
                } else if (path.startsWith("/account/create")) {
                    // A sign-up here creates no account: only the held users' names and passwords
                    // pass, and any other name gets the error page.
                    page(exchange, host, true);
                } else if (path.equals("/") || path.isEmpty()) {
                    page(exchange, host, false);
                } else {
                    send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
                }
            } catch (RuntimeException | JSONException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        }
    }

    /**
     * The web sign-in (or sign-up) page: GET shows the form, POST checks the user name and
     * password; the held ones are sent on to the page's ".done" url with a new slcc, others see
     * the form again with an error.
     */
    private void page(HttpExchange exchange, String host, boolean signUp) throws IOException {
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String error = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(form(body(exchange)));
            String user = params.get("username");
            User held = user == null ? null : USERS.get(user);
            if (held != null && held.password.equals(params.get("password"))) {
                String slcc = newValue("slcc");
                slccs.put(slcc, user);
                exchange.getResponseHeaders().set("Location", withSlcc(params.get(".done"), slcc));
                send(exchange, 302, "text/html", "");
                return;
            }
            error = signUp ? "This Yahoo ID can't be created." : "Invalid ID or password.";
        }
        String done = params.containsKey(".done") ? params.get(".done")
                : "https://mobileexchange.yahoo.com?slcc=0";
        String action = signUp ? "/account/create" : "/";
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>")
                .append(signUp ? "Create account" : "Sign in").append("</title></head><body><h1>")
                .append(signUp ? "Create account" : "Sign in").append("</h1>");
        if (error != null) {
            html.append("<p id=\"error\">").append(error).append("</p>");
        }
        html.append("<form method=\"post\" action=\"").append(action).append("\">")
                .append("<input name=\"username\" placeholder=\"Yahoo ID\">")
                .append("<input name=\"password\" type=\"password\" placeholder=\"Password\">")
                .append("<input type=\"hidden\" name=\".done\" value=\"").append(escape(done)).append("\">")
                .append("<button type=\"submit\">").append(signUp ? "Create account" : "Sign in")
                .append("</button></form></body></html>");
        send(exchange, error == null ? 200 : 401, "text/html; charset=utf-8", html.toString());
    }

    /**
     * POST /auth/2.0/credentials: an slcc (once) or a token the service gave out is exchanged for
     * the user's token, cookies and crumbs. Anything else answers result 1225.
     */
    private void credentials(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(body(exchange));
        String user = null;
        if (request.has("slcc")) {
            user = slccs.remove(request.getString("slcc"));
        } else if (request.has("token")) {
            user = tokens.get(request.getString("token"));
        }
        JSONObject response = new JSONObject();
        if (user == null) {
            response.put("result", 1225);
            send(exchange, 200, "application/json; charset=utf-8", response.toString());
            return;
        }
        String token = request.has("token") ? request.getString("token") : newValue("tok");
        tokens.put(token, user);
        String y = newValue("y");
        String t = newValue("t");
        yCookies.put(y, user);
        tCookies.put(t, user);
        JSONObject cookies = new JSONObject();
        // The session cookies come as the service sets them: value, then path and domain (the
        // SDK sends them to every yahoo.com host by that domain).
        cookies.put("Y", y + "; path=/; domain=.yahoo.com");
        cookies.put("T", t + "; path=/; domain=.yahoo.com");
        cookies.put("B", newValue("b"));
        cookies.put("F", newValue("f"));
        cookies.put("FS", newValue("fs"));
        cookies.put("SSL", newValue("ssl"));
        response.put("result", 0);
        response.put("login", user);
        response.put("alias", user);
        response.put("guid", USERS.get(user).guid);
        response.put("token", token);
        response.put("regTime", registered);
        response.put("cookies", cookies);
        response.put("tcookieexp", System.currentTimeMillis() / 1000L + 86400L);
        response.put("crumb", newValue("c"));
        response.put("tcrumb", newValue("tc"));
        response.put("scrumb", newValue("sc"));
        send(exchange, 200, "application/json; charset=utf-8", response.toString());
    }

    /** The user whose session cookies (Y and T values) the running service gave out, or null. */
    public static synchronized String userOfCookies(String y, String t) {
        String user = instance == null || y == null ? null : instance.yCookies.get(y);
        return user != null && t != null && user.equals(instance.tCookies.get(t)) ? user : null;
    }

    /** Whether the user turned Account Key on (on the Account Key page). */
    public boolean hasAccountKey(String user) {
        return accountKeys.contains(user);
    }

    /**
     * The Account Key page of the user whose Y and T cookies come with the request: GET shows
     * whether it is on and a form to switch it; POST (accountKey=on or off) keeps the setting
     * and hands back to the app with the dismiss url. Without valid cookies: 401.
     */
    private void accountKey(HttpExchange exchange) throws IOException {
        Map<String, String> cookies = cookies(exchange.getRequestHeaders().getFirst("Cookie"));
        String user = yCookies.get(String.valueOf(cookies.get("Y")));
        if (user == null || !user.equals(tCookies.get(String.valueOf(cookies.get("T"))))) {
            send(exchange, 401, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><body><p id=\"error\">Please sign in.</p></body></html>");
            return;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            String value = form(body(exchange)).get("accountKey");
            if ("on".equals(value)) {
                accountKeys.add(user);
            } else if ("off".equals(value)) {
                accountKeys.remove(user);
            }
            exchange.getResponseHeaders().set("Location", "https://mobileexchange.yahoo.com/dismiss");
            send(exchange, 302, "text/html", "");
            return;
        }
        boolean on = accountKeys.contains(user);
        String html = "<!DOCTYPE html><html><head><title>Account Key</title></head><body><h1>Account Key</h1>"
                + "<p id=\"status\">Account Key is " + (on ? "on" : "off") + " for " + escape(user) + ".</p>"
                + "<form method=\"post\"><input type=\"hidden\" name=\"accountKey\" value=\""
                + (on ? "off" : "on") + "\"><button type=\"submit\">Turn " + (on ? "off" : "on")
                + " Account Key</button></form></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html);
    }

    /** The profile of the user whose Y and T cookies come with the request. */
    private void profile(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> cookies = cookies(exchange.getRequestHeaders().getFirst("Cookie"));
        String user = yCookies.get(String.valueOf(cookies.get("Y")));
        if (user == null || !user.equals(tCookies.get(String.valueOf(cookies.get("T"))))) {
            send(exchange, 401, "application/json", "{\"error\":\"not signed in\"}");
            return;
        }
        User held = USERS.get(user);
        JSONObject image = new JSONObject();
        image.put("imageUrl", images.containsKey(user) ? imageUrl(user)
                : "https://" + PROFILE_HOST + "/avatar/" + user + ".png");
        JSONObject email = new JSONObject();
        email.put("handle", held.email);
        email.put("primary", true);
        JSONObject profile = new JSONObject();
        profile.put("guid", held.guid);
        profile.put("nickname", user);
        profile.put("givenName", held.givenName);
        profile.put("familyName", held.familyName);
        profile.put("image", image);
        profile.put("emails", new JSONArray().put(email));
        profile.put("memberSince", "2010-01-01T00:00:00Z");
        send(exchange, 200, "application/json; charset=utf-8",
                new JSONObject().put("profile", profile).toString());
    }

    /**
     * Flickr's cookie exchange: an OAuth-signed POST (the app's key and secret) carrying the Y and
     * T cookies of a signed-in user gets that user's Flickr token, secret, nsid and name.
     */
    private void authorizeCookies(HttpExchange exchange, String host, String path) throws IOException {
        List<OAuthParam> params = OAuthUtil.parseForm(body(exchange));
        Map<String, String> values = new HashMap<>();
        for (OAuthParam p : params) {
            values.put(p.getName(), p.getValue());
        }
        String expected;
        try {
            // The expected signature is computed over the same host, path and parameters, with the
            // consumer secret and no token secret. The nonce and timestamp are not checked, so a
            // repeated request passes.
            expected = OAuthSigner.signature("POST", "https://" + host + path, params, CONSUMER_SECRET, null);
        } catch (OAuthException | URISyntaxException e) {
            expected = null;
        }
        if (!CONSUMER_KEY.equals(values.get("oauth_consumer_key"))
                || expected == null || !expected.equals(values.get("oauth_signature"))) {
            send(exchange, 401, "text/plain", "oauth_problem=signature_invalid");
            return;
        }
        String user = yCookies.get(String.valueOf(values.get("Y")));
        if (user == null || !user.equals(tCookies.get(String.valueOf(values.get("T"))))) {
            send(exchange, 401, "text/plain", "oauth_problem=cookies_invalid");
            return;
        }
        User held = USERS.get(user);
        String answer = "oauth_token=" + OAuthUtil.percentEncode(held.flickrToken)
                + "&oauth_token_secret=" + OAuthUtil.percentEncode(held.flickrTokenSecret)
                + "&user_nsid=" + OAuthUtil.percentEncode(held.flickrNsid)
                + "&username=" + OAuthUtil.percentEncode(user)
                + "&fullname=" + OAuthUtil.percentEncode(held.givenName + " " + held.familyName)
                + "&is_pro=" + (held.pro ? "1" : "0");
        send(exchange, 200, "text/plain; charset=utf-8", answer);
    }

    /** The user whose Y and T cookies (Cookie header) come with the request, or null. */
    private String userOf(HttpExchange exchange) {
        Map<String, String> cookies = cookies(exchange.getRequestHeaders().getFirst("Cookie"));
        String user = yCookies.get(String.valueOf(cookies.get("Y")));
        return user != null && user.equals(tCookies.get(String.valueOf(cookies.get("T")))) ? user : null;
    }

    /**
     * The account info of the signed-in user (GET /account/nav/groups): "groups", each a title and
     * its "items" (title, desc, href, authLevel), made from what the service holds for the user,
     * and the "features" (name, enabled) the account allows. Cookies the service did not give out
     * get 403, upon which the SDK refreshes the session and asks once more.
     */
    private void groups(HttpExchange exchange) throws IOException, JSONException {
        String user = userOf(exchange);
        if (user == null) {
            send(exchange, 403, "application/json", "{\"error\":\"not signed in\"}");
            return;
        }
        User held = USERS.get(user);
        JSONArray personal = new JSONArray()
                .put(item("Name", held.givenName + " " + held.familyName, "/account/personalinfo", "BASIC"))
                .put(item("Email", held.email, "/account/personalinfo", "BASIC"));
        JSONArray security = new JSONArray()
                .put(item("Account Key", accountKeys.contains(user) ? "On" : "Off",
                        "/account/module/authorize", "ENHANCED"));
        JSONArray groups = new JSONArray()
                .put(new JSONObject().put("title", "Personal info").put("items", personal))
                .put(new JSONObject().put("title", "Account security").put("items", security));
        JSONArray features = new JSONArray()
                .put(new JSONObject().put("name", "removeAccount").put("enabled", true));
        send(exchange, 200, "application/json; charset=utf-8",
                new JSONObject().put("groups", groups).put("features", features).toString());
    }

    private static JSONObject item(String title, String desc, String href, String authLevel)
            throws JSONException {
        return new JSONObject().put("title", title).put("desc", desc).put("href", href)
                .put("authLevel", authLevel);
    }

    /**
     * A new account image from the signed-in user (POST /api/v3/users/@me/images,
     * multipart/form-data): "image_file" is the picture, "image_post_body" the part of it to keep
     * ({"cropx","cropy","cropw","croph"}). The service keeps that part as the user's image and
     * answers its url and size ("imageupload": imageUrl, size "WxH").
     */
    private void uploadImage(HttpExchange exchange) throws IOException, JSONException {
        String user = userOf(exchange);
        if (user == null) {
            send(exchange, 401, "application/json", "{\"error\":\"not signed in\"}");
            return;
        }
        Map<String, byte[]> parts = multipart(bytes(exchange),
                exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] file = parts.get("image_file");
        BufferedImage picture = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (!"POST".equals(exchange.getRequestMethod()) || picture == null) {
            send(exchange, 400, "application/json", "{\"error\":\"no image\"}");
            return;
        }
        JSONObject crop = parts.containsKey("image_post_body")
                ? new JSONObject(new String(parts.get("image_post_body"), StandardCharsets.UTF_8))
                : new JSONObject();
        int x = crop.optInt("cropx", 0);
        int y = crop.optInt("cropy", 0);
        int w = crop.optInt("cropw", picture.getWidth());
        int h = crop.optInt("croph", picture.getHeight());
        if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > picture.getWidth() || y + h > picture.getHeight()) {
            send(exchange, 400, "application/json", "{\"error\":\"crop outside the image\"}");
            return;
        }
        BufferedImage kept = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        kept.setRGB(0, 0, w, h, picture.getRGB(x, y, w, h, null, 0, w), 0, w);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(kept, "jpg", jpeg);
        images.put(user, jpeg.toByteArray());
        imageNames.put(user, imageCount.incrementAndGet() + "/" + w + ".jpg");
        JSONObject upload = new JSONObject().put("imageUrl", imageUrl(user)).put("size", w + "x" + h);
        send(exchange, 200, "application/json; charset=utf-8",
                new JSONObject().put("imageupload", upload).toString());
    }

    /** Where the user's uploaded image is served: /avatar/<user>/<number>/<width>.jpg. */
    private String imageUrl(String user) {
        return "https://" + PROFILE_HOST + "/avatar/" + user + "/" + imageNames.get(user);
    }

    /**
     * GET /avatar/<user>/<number>/<name>: the user's uploaded image while it is that number (any
     * name, such as the SDK's 192 thumbnail), else 404.
     */
    private void uploadedImage(HttpExchange exchange, String path) throws IOException {
        String[] segments = path.split("/");
        String name = imageNames.get(segments[2]);
        if (name != null && name.startsWith(segments[3] + "/")) {
            send(exchange, 200, "image/jpeg", images.get(segments[2]));
        } else {
            send(exchange, 404, "text/plain", "no such image");
        }
    }

    /** The parts of a multipart/form-data body, by their Content-Disposition name. */
    private static Map<String, byte[]> multipart(byte[] body, String type) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(type));
        if (!boundary.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0 && start + delimiter.length + 2 <= body.length
                && body[start + delimiter.length] != '-') {
            int head = start + delimiter.length + 2;
            int content = indexOf(body, blank, head);
            int next = content < 0 ? -1 : indexOf(body, delimiter, content);
            if (next < 0) {
                break;
            }
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"")
                    .matcher(new String(body, head, content - head, StandardCharsets.ISO_8859_1));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, content + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    // ---- helpers

    private String newValue(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE)
                + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String withSlcc(String done, String slcc) {
        if (done == null || done.isEmpty()) {
            done = "https://mobileexchange.yahoo.com?slcc=0";
        }
        if (done.matches(".*[?&]slcc=[^&]*.*")) {
            return done.replaceFirst("([?&]slcc=)[^&]*", "$1" + slcc);
        }
        return done + (done.indexOf('?') < 0 ? "?" : "&") + "slcc=" + slcc;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null) {
            for (OAuthParam p : OAuthUtil.parseForm(encoded.replace("+", "%20"))) {
                map.put(p.getName(), p.getValue());
            }
        }
        return map;
    }

    private static Map<String, String> cookies(String header) {
        Map<String, String> map = new HashMap<>();
        if (header != null) {
            for (String part : header.split("[;,]")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(bytes(exchange), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The avatar of the profile: a 32x32 PNG of one colour. */
    private static byte[] avatar() {
        int size = 32;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) 0xC0;
                raw[row + 2 + x * 3] = (byte) 0x39;
                raw[row + 3 + x * 3] = (byte) 0x2B;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        int length = data.length;
        out.write(new byte[] {(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8),
                (byte) length}, 0, 4);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }
}
