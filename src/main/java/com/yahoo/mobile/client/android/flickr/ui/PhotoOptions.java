package com.yahoo.mobile.client.android.flickr.ui;

/**
 * The options a photo's detail screen offers for the shown photo.
 */
public class PhotoOptions {
}
