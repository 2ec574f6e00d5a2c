/*
 * Bridges JavaScript calls into the web screen. postMessage runs on the WebView's bridge thread
 * and flattens the JSON arguments into a string map there. It then posts the delivery to the main
 * looper, so the activity handles the message on its UI thread.
 */
package com.yahoo.mobile.client.share.account.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The "asdk" object that account web pages call: each message (a method name with JSON
 * arguments) is handed to the web screen on the main thread.
 */
public final class JsBridge {

    private final BaseWebViewActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void postMessage(final String method, final String jsonArgs) {
        final Map<String, String> args = new HashMap<>();
        if (jsonArgs != null && jsonArgs.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonArgs);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString turns every value into text, so {"n":1} gives n = "1".
                    args.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                // Arguments that are not a JSON object are dropped.
            }
        }
        // Even with empty or malformed arguments the message is still delivered, with an empty
        // map.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A screen that is already finishing gets no more messages.
                if (!activity.isFinishing()) {
                    activity.postJsMessage(method, args);
                }
            }
        });
    }
}
