// Stand-in for the Yahoo OAuth library class oauth.core.OAuthSigner (not served by any registry):
// signs a request's parameters with OAuth 1.0 HMAC-SHA1 (RFC 5849 section 3.4).
package oauth.core;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OAuthSigner {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final OAuthConsumer consumer;
    /** Token and secret of the user, or null before one is issued. */
    public String token;
    public String tokenSecret;

    public OAuthSigner(OAuthConsumer consumer) {
        this.consumer = consumer;
    }

    /**
     * Adds the missing oauth_* parameters (consumer key, nonce, timestamp, method, version, token,
     * callback) to the given ones and signs them all.
     *
     * @return the parameters with oauth_signature last
     */
    public OAuthMessage sign(String method, String url, List<OAuthParam> params)
            throws IOException, OAuthException, URISyntaxException {
        List<OAuthParam> all = new ArrayList<OAuthParam>(params);
        for (Map.Entry<String, String> e : consumer.parameters.entrySet()) {
            putIfAbsent(all, e.getKey(), e.getValue());
        }
        putIfAbsent(all, "oauth_consumer_key", consumer.consumerKey);
        putIfAbsent(all, "oauth_nonce", Long.toHexString(RANDOM.nextLong()));
        putIfAbsent(all, "oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000L));
        putIfAbsent(all, "oauth_signature_method", "HMAC-SHA1");
        putIfAbsent(all, "oauth_version", "1.0");
        if (token != null) {
            putIfAbsent(all, "oauth_token", token);
        }
        if (consumer.callbackUrl != null) {
            putIfAbsent(all, "oauth_callback", consumer.callbackUrl);
        }
        all.add(new OAuthParam("oauth_signature",
                signature(method, url, all, consumer.consumerSecret, tokenSecret)));
        return new OAuthMessage(method, url, all);
    }

    /**
     * The HMAC-SHA1 signature of a request: the base string of method, normalized URL (no query)
     * and sorted parameters, keyed by both secrets.
     */
    public static String signature(String method, String url, List<OAuthParam> params,
            String consumerSecret, String tokenSecret)
            throws OAuthException, URISyntaxException {
        URI uri = new URI(url);
        List<OAuthParam> sorted = new ArrayList<OAuthParam>();
        for (OAuthParam p : params) {
            if (!"oauth_signature".equals(p.getName())) {
                sorted.add(new OAuthParam(OAuthUtil.percentEncode(p.getName()),
                        OAuthUtil.percentEncode(p.getValue())));
            }
        }
        if (uri.getRawQuery() != null) {
            for (OAuthParam p : OAuthUtil.parseForm(uri.getRawQuery())) {
                sorted.add(new OAuthParam(OAuthUtil.percentEncode(p.getName()),
                        OAuthUtil.percentEncode(p.getValue())));
            }
        }
        Collections.sort(sorted, new Comparator<OAuthParam>() {
            @Override
            public int compare(OAuthParam a, OAuthParam b) {
                int c = a.getName().compareTo(b.getName());
                return c != 0 ? c : a.getValue().compareTo(b.getValue());
            }
        });
        StringBuilder normalized = new StringBuilder();
        for (OAuthParam p : sorted) {
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(p.getName()).append('=').append(p.getValue());
        }
        String scheme = uri.getScheme().toLowerCase();
        int port = uri.getPort();
        boolean defaultPort = port == -1 || ("http".equals(scheme) && port == 80)
                || ("https".equals(scheme) && port == 443);
        String baseUrl = scheme + "://" + uri.getHost().toLowerCase()
                + (defaultPort ? "" : ":" + port) + (uri.getRawPath() == null ? "" : uri.getRawPath());
        String base = method.toUpperCase() + "&" + OAuthUtil.percentEncode(baseUrl) + "&"
                + OAuthUtil.percentEncode(normalized.toString());
        String key = OAuthUtil.percentEncode(consumerSecret) + "&"
                + OAuthUtil.percentEncode(tokenSecret);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new OAuthException("cannot sign", e);
        }
    }

    private static void putIfAbsent(List<OAuthParam> params, String name, String value) {
        for (OAuthParam p : params) {
            if (p.getName().equals(name)) {
                return;
            }
        }
        params.add(new OAuthParam(name, value));
    }
}
