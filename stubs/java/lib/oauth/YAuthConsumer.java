// Stand-in for the Yahoo OAuth 1.0 client library (package lib.oauth, the maker's own, not served
// by any registry). It is a thin layer over the served net.oauth library, which signs and sends.
package lib.oauth;

/** The three endpoints of an OAuth 1.0 service. */
public class YAuthConsumer {
    public final String requestTokenUrl;
    public final String authorizationUrl;
    public final String accessTokenUrl;

    public YAuthConsumer(String requestTokenUrl, String authorizationUrl, String accessTokenUrl) {
        this.requestTokenUrl = requestTokenUrl;
        this.authorizationUrl = authorizationUrl;
        this.accessTokenUrl = accessTokenUrl;
    }
}
