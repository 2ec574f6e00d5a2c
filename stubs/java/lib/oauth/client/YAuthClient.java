// Stand-in for the Yahoo OAuth 1.0 client library (package lib.oauth, the maker's own, not served
// by any registry). It is a thin layer over the served net.oauth library, which signs and sends.
package lib.oauth.client;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Map;

import lib.oauth.OAuthResponse;
import lib.oauth.YAuthAccessor;
import lib.oauth.YAuthException;
import lib.oauth.YOAuthAccessToken;
import lib.oauth.client.http.HttpTransport;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthServiceProvider;
import net.oauth.client.OAuthClient;

/** Signs requests with the session's tokens (HMAC-SHA1) and sends them. */
public class YAuthClient {
    private final OAuthClient client;

    public YAuthClient(HttpTransport transport) {
        this.client = new OAuthClient(transport);
    }

    public OAuthResponse sendRequest(YOAuthAccessToken token, String method, String url,
            Collection<? extends Map.Entry> parameters) throws IOException, YAuthException, URISyntaxException {
        YAuthAccessor accessor = token.accessor;
        OAuthServiceProvider provider = new OAuthServiceProvider(accessor.consumer.requestTokenUrl,
                accessor.consumer.authorizationUrl, accessor.consumer.accessTokenUrl);
        OAuthAccessor signer = new OAuthAccessor(new OAuthConsumer(accessor.callbackUrl,
                accessor.consumerKey, accessor.consumerSecret, provider));
        signer.requestToken = token.requestToken;
        signer.accessToken = token.accessToken;
        signer.tokenSecret = token.tokenSecret;
        try {
            return new OAuthResponse(client.invoke(signer, method, url, parameters));
        } catch (OAuthException e) {
            throw new YAuthException(e.getMessage(), e);
        }
    }
}
