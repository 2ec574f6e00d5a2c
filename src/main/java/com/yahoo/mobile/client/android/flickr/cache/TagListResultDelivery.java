package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * Notifies a TagsCallback with results, allowing us to post to a Handler
 */
final class TagListResultDelivery implements Runnable {
    private TagsCallback listener;
    private FlickrTag[] tags;
    private int resultCode;

    TagListResultDelivery(TagListResponseHandler responseHandler,
            TagsCallback tscb, FlickrTag[] fa, int rc) {
        listener = tscb;
        tags = fa;
        resultCode = rc;
    }

    @Override
    public final void run() {
        // The tags may be null when resultCode is nonzero.
        listener.onTagsResult(tags, resultCode);
    }
}
