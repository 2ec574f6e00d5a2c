// Stand-in for the Yahoo OAuth library class oauth.core.OAuthException (not served by any
// registry): a request could not be signed.
package oauth.core;

public class OAuthException extends Exception {
    public OAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
