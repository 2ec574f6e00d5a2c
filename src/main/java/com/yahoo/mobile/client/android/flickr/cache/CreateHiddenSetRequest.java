/*
 * Request that creates a hidden photo set with the given title over the Flickr connection and
 * reads the created set back from the response listener. Equality and hash depend only on the
 * title, so two requests with the same title compare equal; the HiddenPhotoSetCache constructor
 * argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrHiddenPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class CreateHiddenSetRequest extends FlickrRequest<FlickrHiddenPhotoSet> {
    private final String title;

    public CreateHiddenSetRequest(HiddenPhotoSetCache hiddenSetManager, String str) {
        this.title = str;
    }

    @Override
    public final long execute(Flickr connection, FlickrResponseListener listener) {
        return connection.createHiddenPhotoset(this.title, listener);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || !(o instanceof CreateHiddenSetRequest)) {
            return false;
        }
        // The title must be non-null, since both equals and hashCode dereference it.
        return ((CreateHiddenSetRequest) o).title.equals(this.title);
    }

    @Override
    public final int hashCode() {
        return this.title.hashCode();
    }

    @Override
    public final FlickrHiddenPhotoSet parse(FlickrResponseListener listener) {
        return listener.getHiddenPhotoSet();
    }

    @Override
    public final String getName() {
        return "FlickrCreateHiddenAlbum";
    }
}
