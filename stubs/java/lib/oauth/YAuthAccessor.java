// Stand-in for the Yahoo OAuth 1.0 client library (package lib.oauth, the maker's own, not served
// by any registry). It is a thin layer over the served net.oauth library, which signs and sends.
package lib.oauth;

/** A client of an OAuth service: its key, secret and callback. */
public class YAuthAccessor {
    public final String callbackUrl;
    public final String consumerKey;
    public final String consumerSecret;
    public final YAuthConsumer consumer;

    public YAuthAccessor(String callbackUrl, String consumerKey, String consumerSecret, YAuthConsumer consumer) {
        this.callbackUrl = callbackUrl;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.consumer = consumer;
    }
}
