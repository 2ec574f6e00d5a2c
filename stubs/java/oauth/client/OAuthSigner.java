// Stand-in for the Yahoo OAuth client library class oauth.client.OAuthSigner (not served by any
// registry): signs a request with OAuth 1.0 HMAC-SHA1.
package oauth.client;

import java.util.ArrayList;
import java.util.List;

import oauth.core.OAuthParam;

public class OAuthSigner {
    private final OAuthConsumer consumer;
    /** Token and secret of the user (request or access token), or null before one is issued. */
    public String token;
    public String tokenSecret;

    public OAuthSigner(OAuthConsumer consumer) {
        this.consumer = consumer;
    }

    public SignedRequest sign(String method, String url, List<Parameter> params)
            throws OAuthException, java.net.URISyntaxException, java.io.IOException {
        List<OAuthParam> list = new ArrayList<OAuthParam>();
        for (Parameter p : params) {
            list.add(new OAuthParam(p.name, p.value));
        }
        oauth.core.OAuthSigner signer = new oauth.core.OAuthSigner(consumer.consumer);
        signer.token = token;
        signer.tokenSecret = tokenSecret;
        try {
            return new SignedRequest(signer.sign(method, url, list).getBody());
        } catch (oauth.core.OAuthException e) {
            throw new OAuthException(e.getMessage(), e);
        }
    }
}
