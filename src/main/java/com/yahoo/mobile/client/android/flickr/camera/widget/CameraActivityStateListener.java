/*
 * Start callback for the camera activity: it marks the activity as loading and, when a photo was
 * already captured, hands that photo back at once.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

final class CameraActivityStateListener extends EmptyCameraCallbacks {
    private CameraActivity activity;

    CameraActivityStateListener(CameraActivity activity) {
        super(activity);
        this.activity = activity;
    }
    @Override
    public final void onStart() {
        activity.setLoading(true);
        if (activity.capturedPhotoUri != null) {
            activity.returnCapturedPhoto();
        }
    }

}
