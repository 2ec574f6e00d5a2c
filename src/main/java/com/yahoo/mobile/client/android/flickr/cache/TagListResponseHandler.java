/*
 * Completes one tag-list load by dropping the key from pending requests and storing the tags only
 * when the result code is 0. It then posts every waiting TagsCallback the result and code through
 * the cache's Handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.util.Date;

/**
 * Caches the data we get back from the tag list fetch
 */
final class TagListResponseHandler implements
        ResultCallback<FlickrTag[]> {
    private String key;
    private TagListListeners entry;
    private PhotoTagListCache cache;

    TagListResponseHandler(PhotoTagListCache ptlc, String k, TagListListeners e) {
        cache = ptlc;
        key = k;
        entry = e;
    }

    @Override
    public void onResult(FlickrTag[] data, FlickrCursor newCursor, Date ts, int resultCode) {
        FlickrTag[] frames = data;
        cache.pendingRequests.remove(key);
        if (resultCode == 0) {
            // putTags replaces an existing entry only when ts is newer, and ignores null tags.
            cache.putTags(ts, key, frames);
        }
        for (TagsCallback tscb : entry.listeners) {
            cache.handler.post(new TagListResultDelivery(this, tscb,
                    frames, resultCode));
        }
    }
}
