/*
 * Talks to the Flickr REST and cookie-authorization endpoints. Requests are signed with OAuth 1.0
 * HMAC-SHA1 using only the consumer key and secret. lookupYid signs a GET and runs it on the
 * calling thread, returning a NameHolder. requestAuthCookies signs a POST body from the account's
 * Y and T cookies on the calling thread, then hands the network work to a CookieRefreshRunnable on
 * a single-thread executor, so those requests run one at a time in submission order. Listener
 * results are posted to the main looper, through deliver or ResultRunnable.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.util.Xml;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.share.account.AccountInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import oauth.core.OAuthConsumer;
import oauth.core.OAuthException;
import oauth.core.OAuthMessage;
import oauth.core.OAuthParam;
import oauth.core.OAuthSigner;
import oauth.core.OAuthUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class FlickrApi {
    static final String TAG = "a";
    /**
     * Shared with CookieRefreshRunnable, so that every listener callback is posted here and runs
     * on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String consumerKey;
    private final String consumerSecret;
    /**
     * There is one worker thread, so queued cookie requests never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String restUrl;
    /**
     * Package-visible because CookieRefreshRunnable reads it to build its POST target.
     */
    final String authorizeUrl;
    /**
     * Sent as an extra parameter with the value 1 when requestAuthCookies is called with its flag
     * set.
     */
    private String cookieName;

    public FlickrApi(String consumerKey, String consumerSecret, String baseUrlAuthority) {
        this.cookieName = "flickr_cookies";
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        // One builder serves both URLs. path() replaces the earlier path, so both URLs share the
        // https scheme and the given authority and differ only in path.
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https");
        uriBuilder.authority(baseUrlAuthority);
        uriBuilder.path("services/oauth/authorize_cookies");
        this.authorizeUrl = uriBuilder.build().toString();
        uriBuilder.path("services/rest");
        this.restUrl = uriBuilder.build().toString();
    }

    /**
     * Blocks on network I/O on the calling thread. Each outcome is a NameHolder built from the
     * HTTP status (0 when signing fails before any request), a second value of 0 or -1, and a name
     * or null. A 200 with a non-blank yhid[0]._content gives (status, 0, name), and a 200 without
     * one gives (status, -1, null). Any other status gives (status, 0, null). JSON or I/O failures
     * give -1 with whatever status was already read.
     */
    public final NameHolder lookupYid(final String ignore) {
        final List<OAuthParam> params = new ArrayList<OAuthParam>();
        params.add(new OAuthParam("method", "flickr.yahoo.auth.getYIDByScreenName"));
        params.add(new OAuthParam("format", "json"));
        params.add(new OAuthParam("nojsoncallback", "1"));
        params.add(new OAuthParam("screen_name", ignore));
        // The timestamp is whole seconds; for example, 12,345 ms becomes 12.
        params.add(new OAuthParam("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000L)));
        params.add(new OAuthParam("oauth_signature_method", "HMAC-SHA1"));
        params.add(new OAuthParam("oauth_version", "1.0"));
        final OAuthConsumer consumer = new OAuthConsumer(null, consumerKey, consumerSecret, null);
        consumer.setParameter("oauth_signature_method", "HMAC-SHA1");
        final OAuthSigner signer = new OAuthSigner(consumer);
        String url;
        try {
            final OAuthMessage message = signer.sign("GET", restUrl, params);
            // The signed parameters are put into the query string, and the signature was
            // computed for GET.
            url = OAuthUtil.buildUrl(restUrl, message.getBody());
        } catch (IOException ignored) {
            return new NameHolder(this, 0, -1, null);
        } catch (OAuthException ignored2) {
            return new NameHolder(this, 0, -1, null);
        } catch (URISyntaxException ignored3) {
            return new NameHolder(this, 0, -1, null);
        }
        HttpsURLConnection connection = null;
        InputStream inputStream = null;
        StringBuilder stringBuilder = null;
        int n = 0;
        try {
            final URL url2 = new URL(url);
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url2.openConnection());
            // n lives outside the try, so a failure while reading the body still reports the
            // status already received.
            n = connection.getResponseCode();
            if (200 == n) {
                inputStream = connection.getInputStream();
                final Scanner scanner = new Scanner(inputStream);
                stringBuilder = new StringBuilder();
                // nextLine drops line breaks, so the JSON is parsed from the lines joined end to
                // end.
                while (scanner.hasNextLine()) {
                    stringBuilder.append(scanner.nextLine());
                }
                final JSONArray jsonArray = new JSONObject(stringBuilder.toString()).optJSONArray("yhid");
                if (jsonArray != null && jsonArray.length() > 0) {
                    final JSONObject optJSONObject = jsonArray.optJSONObject(0);
                    if (optJSONObject != null) {
                        final String optString = optJSONObject.optString("_content");
                        if (!TextUtil.isBlank(optString)) {
                            return new NameHolder(this, n, 0, optString);
                        }
                    }
                }
                return new NameHolder(this, n, -1, null);
            }
            return new NameHolder(this, n, 0, null);
        } catch (JSONException ignored4) {
            return new NameHolder(this, n, -1, null);
        } catch (IOException ignored5) {
            return new NameHolder(this, n, -1, null);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored6) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Signing happens on the caller's thread. A signing failure is delivered as -1 through the
     * main handler, so the listener is never called from inside this method.
     */
    public final void requestAuthCookies(final AccountInfo accountInfo, final ResultListener<ParamHolder> resultListener, final boolean b) {
        String yCookie = null;
        String tCookie = null;
        // If a cookie name appears more than once (compared case-insensitively), the last one
        // wins. A missing Y or T cookie leaves its value null.
        for (HttpCookie cookie : accountInfo.getCookies()) {
            String name = cookie.getName();
            if ("Y".equalsIgnoreCase(name)) {
                yCookie = cookie.getValue();
            }
            if ("T".equalsIgnoreCase(name)) {
                tCookie = cookie.getValue();
            }
        }
        Pair<String, String> pair = new Pair<>(yCookie, tCookie);
        String first = pair.first;
        String second = pair.second;
        new StringBuilder().append("Y=").append(first);
        new StringBuilder().append("T=").append(second);
        final List<OAuthParam> params = new ArrayList<OAuthParam>();
        params.add(new OAuthParam("Y", first));
        params.add(new OAuthParam("T", second));
        params.add(new OAuthParam("auto_create", "1"));
        params.add(new OAuthParam("perms", "delete"));
        params.add(new OAuthParam("guid", accountInfo.getGuid()));
        // When b is true, the cookieName parameter joins the signed set, so it is covered by the
        // signature.
        if (b) {
            params.add(new OAuthParam(this.cookieName, "1"));
        }
        final OAuthConsumer consumer = new OAuthConsumer(null, this.consumerKey, this.consumerSecret, null);
        consumer.setParameter("oauth_signature_method", "HMAC-SHA1");
        final OAuthSigner signer = new OAuthSigner(consumer);
        String buildBody;
        try {
            final String body = OAuthUtil.buildBody(signer.sign("POST", authorizeUrl, params).getBody());
            buildBody = body;
        } catch (IOException ignored) {
            deliver(resultListener, -1, null);
            return;
        } catch (OAuthException ignored2) {
            deliver(resultListener, -1, null);
            return;
        } catch (URISyntaxException ignored3) {
            deliver(resultListener, -1, null);
            return;
        }
        // Reached only after signing succeeds. The account goes along with the body so that a 401
        // can trigger a cookie refresh.
        executor.execute(new CookieRefreshRunnable(this, buildBody, resultListener, accountInfo));
    }

    /**
     * Returns the code attribute of the first err start tag in document order; for example,
     * code="5" gives 5. With no err element the result is -1. Because any exception is caught, a
     * missing or non-numeric code and malformed XML also give -1.
     */
    static int parseErrorCode(InputStream inputStream) {
        try {
            final XmlPullParser pullParser = Xml.newPullParser();
            // With namespace processing off, getName keeps any prefix, so only an unprefixed err
            // tag matches.
            pullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            pullParser.setInput(inputStream, null);
            for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if (name == null) {
                        continue;
                    }
                    if (name.equals("err")) {
                        return Integer.parseInt(pullParser.getAttributeValue(null, "code"));
                    }
                }
            }
            return -1;
        } catch (Exception ignored) {
            return -1;
        }
    }

    <T> void deliver(ResultListener<T> resultListener, int responseCode, T object) {
        // Wraps the listener, code and object so the callback runs on the main looper, whatever
        // thread calls this.
        mainHandler.post(new ListenerCallback(this, resultListener, responseCode, object));
    }
}
