// Stand-in for the Yahoo OAuth 1.0 client library (package lib.oauth, the maker's own, not served
// by any registry). It is a thin layer over the served net.oauth library, which signs and sends.
package lib.oauth.client.http;

import net.oauth.client.URLConnectionClient;

/** Sends HTTP requests through java.net URL connections. */
public class HttpTransport extends URLConnectionClient {
}
