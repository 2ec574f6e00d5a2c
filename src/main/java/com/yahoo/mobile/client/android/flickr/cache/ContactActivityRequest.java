package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.query.ActivityQueryKey;
import com.yahoo.mobile.client.android.flickr.cache.query.QueryKey;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;

/**
 * Fetches contact activity for the parent's user only.
 */
final class ContactActivityRequest extends KeyedRequest {
    private ActivityRequest parent;
    
    public ContactActivityRequest(ActivityRequest parent, QueryKey key) {
        super(key);
        this.parent = parent;
    }
    

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // A key whose type is not the parent's user id sends no call and returns -1.
        if (key.type.equals(parent.userId)) {
            int intent = Flickr.ActivityIntent.UNKNOWN.code;
            // Keys that are not ActivityQueryKey fall back to the UNKNOWN intent code.
            if (key instanceof ActivityQueryKey) {
                intent = ((ActivityQueryKey)key).intent.code;
            }
            return flickr.getContactActivities(intent, key.limit, key.offset, FlickrConfig.isRecsEnabled(), listener, FlickrConfig.getRecoCardPosition());
        } else {
            return -1;
        }
    }
    

    @Override
    public final Object parse(FlickrResponseListener listener) {
        // ActivityRequest.parseComposite casts this to FlickrActivityComposite.
        return listener.getActivityComposite();
    }
    

    @Override
    public final String getName() {
        return "FlickrContactActivity";
    }

}
