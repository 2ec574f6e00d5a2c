// Stand-in for Firebase Performance's URLConnection instrumentation (not served by any registry).
// Only the network trace is left out: the connection is handed back as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
