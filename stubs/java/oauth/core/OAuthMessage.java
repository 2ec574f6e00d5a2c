// Stand-in for the Yahoo OAuth library class oauth.core.OAuthMessage (not served by any
// registry): the signed parameters of one request, oauth_signature included.
package oauth.core;

import java.util.List;

public class OAuthMessage {
    private final String method;
    private final String url;
    private final List<OAuthParam> body;

    OAuthMessage(String method, String url, List<OAuthParam> body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** @return all parameters of the request, the oauth_* ones and the signature included */
    public List<OAuthParam> getBody() {
        return body;
    }
}
