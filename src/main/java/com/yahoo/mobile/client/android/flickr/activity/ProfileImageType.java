/*
 * Distinguishes no profile image from a cover photo and a buddy icon.
 */
package com.yahoo.mobile.client.android.flickr.activity;

public enum ProfileImageType {
    NONE,
    COVER_PHOTO,
    BUDDY_ICON;
}
