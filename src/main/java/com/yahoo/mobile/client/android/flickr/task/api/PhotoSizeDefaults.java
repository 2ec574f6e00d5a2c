/*
 * Picks the size to fetch a photo at: resolve starts at the wanted API size and steps down through
 * the API size enum. It turns each entry into the matching photosize flag with flagOf and tests
 * that flag against the photo's offered-size flags. It returns the first size that fits, or the
 * wanted size when nothing fits or the offer is unknown.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;

/**
 * Picks the size a photo is fetched at from the size wanted and the sizes the photo is offered in.
 */
public final class PhotoSizeDefaults {

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private PhotoSizeDefaults() {
    }

    /**
     * @param sizeSetting the sizes the photo is offered in (photosize.PhotoSize flags), 0 or less
     *     when not known
     * @return the wanted size when it is offered or the offer is not known, else the largest
     *     offered size below it (the wanted size when none is)
     */
    public static PhotoSize resolve(int sizeSetting, PhotoSize wanted) {
        // A setting of 0 or less means the offered sizes are unknown, so the wanted size is
        // returned unchecked.
        if (sizeSetting <= 0) {
            return wanted;
        }
        // Walks down by enum order, which matches the documented result only while the API sizes
        // are declared smallest first; e.g. wanting Size640 when only the 240 and 500 flags are
        // offered tries Size640 and then returns Size500.
        for (int i = wanted.ordinal(); i >= 0; i--) {
            PhotoSize size = PhotoSize.values()[i];
            if (com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.fitsFlag(sizeSetting, flagOf(size))) {
                return size;
            }
        }
        return wanted;
    }

    /**
     * Any API size without its own case falls to the ORIGINAL flag.
     */
    private static com.yahoo.mobile.client.android.flickr.photosize.PhotoSize flagOf(PhotoSize size) {
        switch (size) {
            case SmallSquare:
                return com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.SMALLSQUARE_75;
            case Thumbnail:
                return com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.THUMBNAIL_100;
            case Size240:
                return com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.TINY_240;
            case Size500:
                return com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.DEFAULT_500;
            case Size640:
                return com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.NORMAL_640;
            case Size1024:
                return com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.LARGE_1024;
            default:
                return com.yahoo.mobile.client.android.flickr.photosize.PhotoSize.ORIGINAL;
        }
    }
}
