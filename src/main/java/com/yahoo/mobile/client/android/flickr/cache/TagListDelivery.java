package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * Notifies a TagsCallback with a tag list, allowing us to post to a Handler
 */
final class TagListDelivery implements Runnable {
    private TagsCallback listener;
    private FlickrTag[] tags;

    TagListDelivery(PhotoTagListCache ptlc, TagsCallback tscb, FlickrTag[] fa) {
        listener = tscb;
        tags = fa;
    }

    @Override
    public final void run() {
        // Cached delivery always reports result code 0.
        listener.onTagsResult(tags, 0);
    }
};
