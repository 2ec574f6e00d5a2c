/*
 * Handles a picture-load result for a FlickrPhotoView on the view's handler: a stale result is
 * ignored, a failure shows an error text, and a success stores the sizes, sets the bitmap, shows
 * the play button for a video and tells the view's listener.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.graphics.Bitmap;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;

/** The picture of the shown photo came: it is shown and the slider hears of it. */
class MediaTaskListenerImpl implements MediaTaskListener {
    private final FlickrPhotoView photoView;

    MediaTaskListenerImpl(FlickrPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onPhotoLoaded(final Bitmap bitmap) {
        // The call can come from the worker thread, so all view work is posted to the view's
        // handler.
        photoView.handler.post(new Runnable() {
            @Override
            public void run() {
                // The task and photo are read when the runnable runs, not when it was posted, so a
                // newer photo shown meanwhile makes this result stale.
                MediaPhotoTask task = photoView.mediaTask;
                // a result for a photo that is no longer shown is dropped
                if (task == null || photoView.photoItem == null
                        || !photoView.photoItem.getId().equals(task.getPhoto().getId())) {
                    return;
                }
                // Cleared before the outcome is handled, so a second result for the same task
                // finds null and is dropped.
                photoView.mediaTask = null;
                if (bitmap == null) {
                    photoView.loadFailedText.setVisibility(View.VISIBLE);
                    photoView.loadFailedText.setText(R.string.cannot_load_photo);
                    return;
                }
                photoView.currentSize = task.getPhotoSize();
                photoView.largeSize = task.getLargeSize();
                photoView.setBitmap(bitmap);
                if (MediaType.isVideo(photoView.photoItem.mediaType)) {
                    photoView.videoPlayButton.setVisibility(View.VISIBLE);
                }
                // The listener hears only of a successful load; a failed one stops at the error
                // text.
                if (photoView.listener != null) {
                    photoView.listener.onMediaLoaded(photoView);
                }
            }
        });
    }
}
