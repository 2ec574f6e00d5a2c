// Stand-in for the construction that the OAuth library's oauth-httpclient4 module (not served)
// does from inside net.oauth.client: the served OAuthResponseMessage keeps its constructor
// package-private, so a response message for a request sent by the app itself is built here.
package net.oauth.client;

import net.oauth.http.HttpResponseMessage;

import java.io.IOException;

public final class OAuthResponseMessageFactory {

    private OAuthResponseMessageFactory() {
    }

    public static OAuthResponseMessage create(HttpResponseMessage response) throws IOException {
        return new OAuthResponseMessage(response);
    }
}
