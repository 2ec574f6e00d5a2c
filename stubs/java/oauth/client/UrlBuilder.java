// Stand-in for the Yahoo OAuth client library class oauth.client.UrlBuilder (not served by any
// registry): joins a URL and a query string.
package oauth.client;

public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static String build(String url, String query) {
        if (query == null || query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }
}
