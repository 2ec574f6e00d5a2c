/*
 * Int constants naming pages, kept as plain ints; the class cannot be instantiated.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * The pages that {@link EmptyPageView} can stand in for when they have nothing to show. Zero is
 * not a page.
 */
public final class EmptyPageType {

    public static final int PUBLIC_PHOTOS = 1;
    public static final int CAMERA_ROLL = 2;
    public static final int ALBUMS = 3;
    public static final int GROUPS = 4;
    public static final int PROFILE_PHOTOS = 5;

    /**
     * Private so the class is only a holder of constants.
     */
    private EmptyPageType() {
    }
}
