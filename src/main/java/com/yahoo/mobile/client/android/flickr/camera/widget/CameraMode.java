/*
 * Names five camera modes, covering in-app, native and picker capture.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

public enum CameraMode { FLICKR_CAMERA_PHOTO_MODE, FLICKR_CAMERA_VIDEO_MODE, NATIVE_CAMERA_VIDEO_MODE, NATIVE_CAMERA, PICKER }
