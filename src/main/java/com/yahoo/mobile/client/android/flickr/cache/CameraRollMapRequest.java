/*
 * Describes one camera-roll map fetch and also serves as the key that merges identical pending
 * fetches. execute picks either the version-only call or the full map call for the date mode.
 * parse returns the raw response bytes, which the response handler then decodes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.DateMode;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class CameraRollMapRequest extends FlickrRequest<byte[]> {
    private final Flickr.DateMode dateMode;
    private final boolean versionOnly;

    public CameraRollMapRequest(Flickr.DateMode dateMode, boolean versionOnly){
        this.dateMode = dateMode;
        this.versionOnly = versionOnly;
    }

    @Override
    public final long execute(Flickr api, FlickrResponseListener listener) {
        if (versionOnly) {
            return api.getCameraRollMapVersion(listener);
        }
        return api.getCameraRollMap(2, this.dateMode, listener);
    }

    @Override
    public final String getName() {
        return "FlickrCameraRollMap";
    }

    @Override
    public final byte[] parse(FlickrResponseListener callback) {
        return callback.getContent();
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality uses only the date mode and version flag, matching hashCode, so two subscribes
        // with the same pair find the same pending entry.
        if (!(obj instanceof CameraRollMapRequest) || this.dateMode != ((CameraRollMapRequest) obj).dateMode || this.versionOnly != ((CameraRollMapRequest) obj).versionOnly) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (this.versionOnly ? 1 : 0) + this.dateMode.hashCode();
    }
}
