/*
 * Fetches the video streams for one photo. Both success and failure post the outcome to the
 * activity's handler as a LightboxVideoStreamsRunnable, and a failure passes null. Choosing and
 * playing a stream then happens in that runnable on the handler's thread, after which the base
 * class's result is returned.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream;

final class LightboxVideoStreamLoader extends FlickrRequestTelemetry {
    final LightboxActivity activity;
    final FlickrPhoto photo;

    LightboxVideoStreamLoader(final LightboxActivity activity, final Flickr flickr,
                              final String siteId, final NetworkInfo network,
                              final int connectivity, final FlickrPhoto photo) {
        // The connectivity argument is not passed on; the superclass gets 0 in its place.
        super(flickr, siteId, network, 0);
        this.activity = activity;
        this.photo = photo;
    }

    @Override
    protected final int onSuccess() {
        postStreams(this.getVideoStreamList());
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(final int responseCode) {
        postStreams(null);
        return super.onFailure(responseCode);
    }

    /**
     * The activity and photo kept on this loader are what the runnable checks, so a result for a
     * stale photo can be dropped.
     */
    private void postStreams(final FlickrVideoStream[] streams) {
        this.activity.handler.post(new LightboxVideoStreamsRunnable(this, streams));
    }
}
