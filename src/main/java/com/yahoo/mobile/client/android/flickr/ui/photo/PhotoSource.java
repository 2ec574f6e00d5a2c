package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * A loadable image that notifies PhotoSourceListeners as loading progresses.
 */
public interface PhotoSource {

    /**
     * Loads a bitmap sized for the given target view.
     */
    Bitmap loadBitmap(int targetViewWidth, int targetViewHeight, FetchImageScaleType scaleType);

    /**
     * Returns a cached bitmap, or null after starting a download whose result reaches the
     * listeners.
     */
    Bitmap getBitmap(FlickrDecodeSize decodeSize, PhotoSize ratio);

    /**
     * Computes the decode size for the given target view.
     */
    FlickrDecodeSize getDecodeSize(int targetViewWidth, int targetViewHeight, FetchImageScaleType scaleType);

    /**
     * get matched cached bitmap by decode size only.
     * 
     * @param decodeSize
     * @return null if not found.
     */
    Bitmap getCachedBitmap(FlickrDecodeSize decodeSize);

    /**
     * get matched non-exact cached bitmap by decode size.
     * 
     * @param decodeSize
     * @param maxRatio
     * @return null if not found.
     */
    Bitmap getBestMatchBitmap(FlickrDecodeSize decodeSize, PhotoSize maxRatio);

    /**
     * get cached bitmap count, inclusive as minimum and maximum values.
     * 
     * @param min
     * @param max
     * @return 0 if not found.
     */
    int getCachedCount(FlickrDecodeSize min, FlickrDecodeSize max);

    /**
     * Implementations may ignore listeners when they never load asynchronously.
     */
    void addListener(PhotoSourceListener listener);

    /**
     * Removes a {@link PhotoSourceListener}
     *
     * @param listener The listener to remove
     * @return true if the listener was found and removed, false otherwise
     */
    boolean removeListener(PhotoSourceListener listener);

    void cancelRequests();

    String getPhotoId();

    /**
     * May be -1 or 0 when the size is unknown.
     */
    int getWidth();

    int getHeight();
    
    FlickrPhoto getPhoto();
    
    void setOverlayListener(PhotoRecordListener overlayListener);
    
    boolean isVideo();

    /** A smaller picture to show while the one at the decode size loads. */
    default Bitmap getPreviewBitmap(FlickrDecodeSize decodeSize, PhotoSize maxRatio) {
        return getBestMatchBitmap(decodeSize, maxRatio);
    }

    /** The photo that this source loads, as the safe search filter checks it. */
    default FlickrPhoto getKey() {
        return getPhoto();
    }

    /** The photo whose large picture this source loads. */
    default FlickrPhoto getLargeImage() {
        return getPhoto();
    }
}
