// Stand-in for the Yahoo OAuth 1.0 client library (package lib.oauth, the maker's own, not served
// by any registry). It is a thin layer over the served net.oauth library, which signs and sends.
package lib.oauth;

/** The service refused a request or answered without the expected parameters. */
public class YAuthException extends Exception {
    public YAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
