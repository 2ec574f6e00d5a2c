package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * Called once an animation this view started has finished.
 */
interface AnimationFinishCallback {
    void onFinished();
}
