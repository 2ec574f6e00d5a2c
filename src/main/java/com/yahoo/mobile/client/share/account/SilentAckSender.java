/*
 * Runnable started on its own thread by PushNotificationHandler.postWithCookies; it posts the JSON
 * payload, which carries the crumb, to the given URL with the prepared headers through the account
 * manager's API client.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;

import java.util.Map;

import org.json.JSONObject;

final class SilentAckSender implements Runnable {
    private AccountManager2 accountRegistry;
    private String url;
    private Map headers;
    private JSONObject payload;

    SilentAckSender(PushNotificationHandler handler, AccountManager2 accountRegistry, String url, Map headers, JSONObject payload) {
        this.accountRegistry = accountRegistry;
        this.url = url;
        this.headers = headers;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // An HttpResponseException is caught and dropped, so a failed acknowledgement is neither
        // retried nor reported to anyone.
        try {
            accountRegistry.getApiClient().postJson(url, headers, payload.toString());
        } catch (HttpResponseException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("sendSilentNotificationAck failed ").append(e.toString());
        }
    }
}
