package com.yahoo.android.yconfig.fetch;

import android.content.Context;

import com.yahoo.android.yconfig.fetch.cookie.CookieStore;

public final class SourceFactory {
    private final Context context;

    public SourceFactory(Context context) {
        this.context = context;
    }

    /**
     * The scheme check is case sensitive; any other string, including an uppercase URL, is treated
     * as an asset name.
     */
    public final ConfigFetchTask createSource(String diffSrc, ParameterProvider params) {
        // When the param is null, the default asset
        // sample-experiments.json is used.
        if (diffSrc == null)
            return new AssetConfigSource(context);

        // an http(s) source is the URL of the config server
        if (diffSrc.startsWith("http://") || diffSrc.startsWith("https://")) {
            // open the cookie store
            new CookieStore(context);
            return new UrlConfigSource(diffSrc, params, context);
        }

        // default case should be an asset name
        return new AssetConfigSource(context, diffSrc);
    }
}
