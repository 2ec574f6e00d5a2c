/*
 * Acts on fetched video streams on the handler's thread, only when the loader's photo is still the
 * current photo and its video is still pending.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream;

final class LightboxVideoStreamsRunnable implements Runnable {
    private LightboxVideoStreamLoader owner;
    private FlickrVideoStream[] streams;

    LightboxVideoStreamsRunnable(final LightboxVideoStreamLoader owner,
                                 final FlickrVideoStream[] streams) {
        this.owner = owner;
        this.streams = streams;
    }

    @Override
    public final void run() {
        if (this.owner.activity.currentPhoto == this.owner.photo &&
                this.owner.activity.videoPending) {
            // A null or empty stream list ends the pending state, clears loading and offers the
            // play button again, instead of trying to play.
            if (this.streams == null || this.streams.length <= 0) {
                this.owner.activity.videoPending = false;
                LightboxActivity.updateLoadingState(this.owner.activity, false);
                this.owner.activity.showPlayButtonIfReady();
                return;
            }

            // At least one stream is present here, and selectStream picks the one that playStream
            // will start.
            final FlickrVideoStream videoStream = LightboxActivity.selectStream(
                    this.owner.activity, this.streams);
            LightboxActivity.playStream(this.owner.activity, videoStream);
        }
    }
}
