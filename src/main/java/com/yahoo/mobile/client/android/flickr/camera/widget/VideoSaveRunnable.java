/*
 * Background task that hands the playback activity's video URI to MediaScanner.scanFile, passing
 * the activity along.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import com.yahoo.mobile.client.android.flickr.thumbnail.MediaScanner;

final class VideoSaveRunnable implements Runnable {

    private VideoPlaybackClickListener owner;

    VideoSaveRunnable(VideoPlaybackClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MediaScanner.scanFile(owner.activity, owner.activity.videoUri);
    }
}
