package com.yahoo.mobile.client.android.flickr.camera.widget;

/**
 * StateCallbacks implementation whose start and stop do nothing; the activity given to the
 * constructor is not stored.
 */
class EmptyCameraCallbacks implements StateCallbacks {
    EmptyCameraCallbacks(CameraActivity activity) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
