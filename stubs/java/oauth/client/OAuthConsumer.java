// Stand-in for the Yahoo OAuth client library class oauth.client.OAuthConsumer (not served by any
// registry): the consumer key and secret of an app, with extra oauth_* parameters to sign with.
package oauth.client;

public class OAuthConsumer {
    final oauth.core.OAuthConsumer consumer;

    /**
     * @param callbackUrl     oauth_callback sent with the request, or null
     * @param consumerKey     the app's key
     * @param consumerSecret  the app's secret
     * @param serviceProvider not used
     */
    public OAuthConsumer(String callbackUrl, String consumerKey, String consumerSecret,
            Object serviceProvider) {
        consumer = new oauth.core.OAuthConsumer(callbackUrl, consumerKey, consumerSecret, null);
    }

    public void setParameter(String name, String value) {
        consumer.setParameter(name, value);
    }
}
