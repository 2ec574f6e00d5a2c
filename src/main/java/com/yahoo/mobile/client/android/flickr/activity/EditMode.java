package com.yahoo.mobile.client.android.flickr.activity;

/**
 * Kind of process EditPixelActivity is used for.
 */
enum EditMode
{
    /**
     * The modes are listed without values, so ordinal order matters only if something persists
     * ordinals.
     */
    NONDESTRUCTIVE_EDIT,
    UPLOAD,
    AVATAR
}
