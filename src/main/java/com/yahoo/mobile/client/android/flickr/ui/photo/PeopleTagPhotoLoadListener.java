/*
 * Runs on the photo loader's callback and moves the work onto the UI thread, which the activity's
 * views need. There it detaches the activity's photoGestureLoader and hides the progress bar. It
 * keeps the bitmap only if that loader was still set, so a load that was dropped meanwhile never
 * replaces the picture.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaPhotoTask;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaTaskListener;

/** The photo to tag people in was loaded: it is shown. */
class PeopleTagPhotoLoadListener implements MediaTaskListener {
    private final PeopleTagActivity activity;

    PeopleTagPhotoLoadListener(PeopleTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoLoaded(final Bitmap bitmap) {
        // onPhotoLoaded may be called off the main thread, so every field and view change is
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loader is read and cleared in one step on the UI thread, so only the first
                // result after a load starts is used.
                MediaPhotoTask task = activity.photoGestureLoader;
                activity.photoGestureLoader = null;
                // The progress bar goes away even when the bitmap is null or the loader was
                // already cleared; in those cases the shown image stays as it was.
                activity.loadingProgress.setVisibility(View.GONE);
                if (task != null && bitmap != null) {
                    activity.photoBitmap = bitmap;
                    activity.photoImageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
