/*
 * Implemented by the UI that owns rotatable views: it supplies them on each orientation change and
 * hears when a rotation starts.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.view.View;

import java.util.List;

public interface RotationListener {

    void onRotationStarted();

    List<View> getRotatableViews();
}
