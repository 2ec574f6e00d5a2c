/*
 * A no-argument callback that the end listeners here call once their animation has ended.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

public interface AnimationFinishCallback {
    void onFinished();
}
