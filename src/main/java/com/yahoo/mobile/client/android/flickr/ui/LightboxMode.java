/*
 * Five states the lightbox can show, listed without values or behaviour.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * What the lightbox shows around a photo: the photo alone, its info bar, its details, its
 * comments, or the photo full screen.
 */
public enum LightboxMode {
    PHOTO,
    INFO_BAR,
    DETAILS,
    COMMENTS,
    FULLSCREEN
}
