// Stand-in for the Yahoo OAuth 1.0 client library (package lib.oauth, the maker's own, not served
// by any registry). It is a thin layer over the served net.oauth library, which signs and sends.
package lib.oauth;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;

/** The answer of an OAuth service: its parameters and headers. */
public class OAuthResponse {
    private final OAuthMessage message;

    public OAuthResponse(OAuthMessage message) {
        this.message = message;
    }

    public String getParameter(String name) throws IOException {
        return message.getParameter(name);
    }

    /** Throws when one of the parameters is missing. */
    public void requireParameters(String... names) throws YAuthException, IOException {
        try {
            message.requireParameters(names);
        } catch (OAuthProblemException e) {
            throw new YAuthException(e.getMessage(), e);
        }
    }

    public String getHeader(String name) {
        return message.getHeader(name);
    }

    /** All parameters of the answer. */
    public List<Map.Entry<String, String>> getResponseData() throws IOException {
        return message.getParameters();
    }
}
