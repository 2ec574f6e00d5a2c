package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/** Requests a user's profile photos as seen by the parent's view mode */
final class ProfilePhotosRequest extends KeyedRequest {
    private BaseActivityRequest parent;

    /**
     * Holds the loader so the view mode is read from it on each execute.
     */
    public ProfilePhotosRequest(BaseActivityRequest act, Request r) {
        super(r);
        this.parent = act;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // The view mode comes from the owning loader, so each loader subclass gets its own
        // filtered list.
        return flickr.getProfilePhotos(key.type, key.page, key.pageSize, parent.viewAsMode(), listener);
    }

    @Override
    public final Object parse(FlickrResponseListener listener) {
        // Returns the composite of activities and photos that convert expects.
        return listener.getActivityComposite();
    }

    @Override
    public final String getName() {
        return "FlickrUserProfilePhotos";
    }
}
