package com.yahoo.mobile.client.android.flickr.ui.camera;

/**
 * Gets the JPEG data once CameraActivity's photo camera has taken a picture.
 */
public interface ShutterCallback extends PhotoCamera.PictureTakenListener {
}
