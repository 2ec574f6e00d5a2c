/*
 * Lists the three traffic-splitter environments, each pairing a URL string resource with a short
 * label. getUrl tries a cached URL first, then the customize-endpoint resource, and only then the
 * environment's own URL resource.
 */
package com.yahoo.android.yconfig;

import android.content.Context;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.R;

public enum Environment2 {
    PRODUCTION(R.string.TRAFFIC_SPLITTER_URL_PRODUCTION, "prod"),
    STAGING(R.string.TRAFFIC_SPLITTER_URL_STAGING, "dogfood"),
    DEV(R.string.TRAFFIC_SPLITTER_URL_DEV, "dev");

    private String label;
    private int urlResId;
    /**
     * Only the customize-endpoint URL is cached here, and the per-environment URL is rebuilt on
     * each call. Because enum constants are singletons, the cache is shared by all callers.
     */
    private String resolvedUrl;

    private Environment2(int urlResId, String label) {
        this.urlResId = urlResId;
        this.label = label;
    }

    public final String getUrl(Context context) {
        if (!android.text.TextUtils.isEmpty(this.resolvedUrl)) {
            new StringBuilder("getURL:").append(this.resolvedUrl);
            return this.resolvedUrl;
        }
        // The resource is round-tripped through Uri. A non-empty result is cached and wins over
        // the environment URL for this constant from then on.
        String endpoint = Uri.parse(context.getString(R.string.CUSTOMIZE_ENDPOINT_URL)).buildUpon().build().toString();
        if (!android.text.TextUtils.isEmpty(endpoint)) {
            this.resolvedUrl = endpoint;
            new StringBuilder("getURL:").append(this.resolvedUrl);
            return this.resolvedUrl;
        }
        new StringBuilder("getURL:").append(context.getString(this.urlResId));
        Uri.Builder buildUpon = Uri.parse(context.getString(this.urlResId)).buildUpon();
        Uri build = buildUpon.build();
        return build.toString();
    }

    public final String getLabel() {
        return this.label;
    }
}
