// Stand-in for the Yahoo OAuth 1.0 client library (package lib.oauth, the maker's own, not served
// by any registry). It is a thin layer over the served net.oauth library, which signs and sends.
package lib.oauth;

import java.util.HashMap;
import java.util.Map;

/** The tokens of one OAuth session: the request token, the access token and their secret. */
public class YOAuthAccessToken {
    public final YAuthAccessor accessor;
    public String requestToken;
    public String accessToken;
    public String tokenSecret;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public YOAuthAccessToken(YAuthAccessor accessor) {
        this.accessor = accessor;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
