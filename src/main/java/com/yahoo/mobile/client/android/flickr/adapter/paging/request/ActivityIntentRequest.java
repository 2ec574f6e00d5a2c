package com.yahoo.mobile.client.android.flickr.adapter.paging.request;

import com.yahoo.mobile.client.android.flickr.cache.request.ActivityRequestBuilder;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ActivityIntent;

/**
 * Request source whose requests are built from an activity intent supplied
 * by an {@link IntentFactory}.
 */
public final class ActivityIntentRequest extends BaseRequest {
    private IntentFactory callback;

    public ActivityIntentRequest(String endpoint, IntentFactory f) {
        this(endpoint, null, null, f);
    }

    /**
     * The method and tag arguments are ignored; the superclass gets nulls.
     */
    private ActivityIntentRequest(String endpoint, String method, String tag, IntentFactory f) {
        super(endpoint, null, null);
        if (f == null) {
            throw new IllegalArgumentException("Call back should not be null!!");
        }
        this.callback = f;
    }

    @Override
    public final Request buildRequest(int page) {
        // The intent is asked for anew on each build, with the same value that is passed as the
        // page.
        ActivityIntent intent = callback.createIntent(page);
        return new ActivityRequestBuilder(endpoint, intent)
                            .setTitle(method)
                            .setSubtitle(tag)
                            .setPage(page)
                            .build();
    }

    /**
     * Builds the first request; it is always built with a value of 1.
     */
    @Override
    public final Request buildFirstRequest(int page) {
        // The argument is ignored.
        return buildRequest(1);
    }
}
