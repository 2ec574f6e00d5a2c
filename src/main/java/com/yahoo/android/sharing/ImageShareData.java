package com.yahoo.android.sharing;

/**
 * Share data for an image.
 */
public final class ImageShareData extends ShareData {

}
