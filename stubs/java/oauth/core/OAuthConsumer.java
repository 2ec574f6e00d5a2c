// Stand-in for the Yahoo OAuth library class oauth.core.OAuthConsumer (not served by any
// registry): the consumer key and secret of an app, with extra oauth_* parameters to sign with.
package oauth.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class OAuthConsumer {
    final String callbackUrl;
    final String consumerKey;
    final String consumerSecret;
    final Map<String, String> parameters = new LinkedHashMap<String, String>();

    /**
     * @param callbackUrl     oauth_callback sent with the request, or null
     * @param consumerKey     the app's key
     * @param consumerSecret  the app's secret
     * @param serviceProvider not used
     */
    public OAuthConsumer(String callbackUrl, String consumerKey, String consumerSecret,
            Object serviceProvider) {
        this.callbackUrl = callbackUrl;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /** Sets an oauth_* parameter (for example oauth_signature_method) signed with each request. */
    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
