// Stand-in for the result of the Yahoo OAuth client library's oauth.client.OAuthSigner.sign (not
// served by any registry): the signed parameters of one request.
package oauth.client;

import java.util.List;

import oauth.core.OAuthParam;
import oauth.core.OAuthUtil;

public class SignedRequest {
    private final List<OAuthParam> params;

    SignedRequest(List<OAuthParam> params) {
        this.params = params;
    }

    /** @return the signed parameters, oauth_signature included, as a query string */
    public String toQueryString() {
        return OAuthUtil.buildBody(params);
    }
}
