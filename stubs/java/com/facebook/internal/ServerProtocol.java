// Stand-in for the Facebook Android SDK internal ServerProtocol (not served): where the SDK's web
// dialogs live. There is no Facebook server here; the dialog uri is built and handed to a browser.
package com.facebook.internal;

public final class ServerProtocol {

    private ServerProtocol() {
    }

    public static String getDialogAuthority() {
        // Fixed here, while the SDK builds this from its configurable Facebook domain.
        return "m.facebook.com";
    }

    public static String getAPIVersion() {
        return "v3.2";
    }
}
