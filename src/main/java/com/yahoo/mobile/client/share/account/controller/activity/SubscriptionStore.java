/*
 * Holds, in final fields, a url and the header map to load it with; the map is stored exactly as
 * passed.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import java.util.Map;

/**
 * A page request of a web screen: the url and the headers to load it with.
 */
final class SubscriptionStore {
    final String url;
    final Map<String, String> headers;

    SubscriptionStore(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }
}
