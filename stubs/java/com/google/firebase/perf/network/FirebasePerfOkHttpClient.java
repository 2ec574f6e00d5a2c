// Stand-in for Firebase Performance's OkHttp instrumentation (not served by any registry). The
// call runs as it would without monitoring.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    /**
     * The call runs with no network trace recorded, unlike the real wrapper.
     */
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
