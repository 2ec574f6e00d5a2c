// Stand-in for the Yahoo OAuth 1.0 client library (package lib.oauth, the maker's own, not served
// by any registry). It is a thin layer over the served net.oauth library, which signs and sends.
package lib.oauth;

import net.oauth.OAuth;

/** A name/value request parameter. */
public class OAuthParameter extends OAuth.Parameter {
    public OAuthParameter(String name, String value) {
        super(name, value);
    }
}
