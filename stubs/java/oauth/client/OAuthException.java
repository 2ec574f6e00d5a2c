// Stand-in for the Yahoo OAuth client library class oauth.client.OAuthException (not served by any
// registry): a request could not be signed.
package oauth.client;

public class OAuthException extends Exception {
    public OAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
