/*
 * Supplies the listener plumbing and the decode-size computation shared by photo sources, leaving
 * the actual loading to subclasses. Listeners are kept in a copy-on-write list, so they can be
 * added or removed while a notify loop is running. The three notify methods and getDecodeSize
 * throw unless they are called on the main looper's thread. loadBitmap passes the result of
 * getDecodeSize straight to the subclass's getBitmap. The aspect ratio used for that size comes
 * from the subclass's getWidth and getHeight.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An abstract class providing some basic generic functionality for {@link PhotoSource}
 */
public abstract class BasePhotoSource implements PhotoSource {

    @SuppressWarnings("unused")
    private static final String TAG = "a";

    // thread safe list implementation
    private CopyOnWriteArrayList<PhotoSourceListener> listeners;

    public BasePhotoSource() {
        listeners = new CopyOnWriteArrayList<PhotoSourceListener>();
    }

    @Override
    public Bitmap loadBitmap(int targetViewWidth, int targetViewHeight,
            com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType scaleType) {
        // A null load ratio is passed, so the subclass's getBitmap picks the ratio itself.
        return getBitmap(getDecodeSize(targetViewWidth, targetViewHeight, scaleType), null);
    }

    @Override
    public FlickrDecodeSize getDecodeSize(int targetViewWidth, int targetViewHeight,
            com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType scaleType) {
        // The check compares loopers rather than threads. A worker thread with no looper gets null
        // from myLooper, which never equals the main looper, so it throws too.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Must be called from main thread");
        }
        float w = getWidth();
        float h = getHeight();
        // If either dimension is unknown (-1) or zero, a ratio of 1 is used, so the size is
        // computed as if the photo were square. A 1600x1200 photo gives 1.333.
        float ratio = (w <= 0 || h <= 0) ? 1 : w / h;
        return FlickrDecodeSize.getSize(ratio, targetViewWidth, targetViewHeight,
                scaleType);
    }

    protected final void notifyBitmapLoaded(android.graphics.Bitmap bmp,
            FlickrDecodeSize decodeSize, PhotoSize maxLoadRatio) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Must be called from main thread");
        }
        if (listeners.size() > 0) {
            // Iteration runs over a snapshot of the list. A listener that removes itself inside
            // its callback does not disturb the loop, and a listener added during the loop is not
            // called until the next notify.
            for (PhotoSourceListener l : listeners) {
                l.onBitmapLoaded(this, bmp, decodeSize, maxLoadRatio);
            }
        }
    }

    protected final void notifyDecodeSizeChanged(
            FlickrDecodeSize retrieveDecodingSize) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Must be called from main thread");
        }
        if (listeners.size() > 0) {
            for (PhotoSourceListener l : listeners) {
                l.onDecodeSizeChanged(this, retrieveDecodingSize);
            }
        }
    }

    protected final void notifyLoadingChanged(boolean loaded) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Must be called from main thread");
        }
        if (listeners.size() > 0) {
            for (PhotoSourceListener l : listeners) {
                l.onLoadingChanged(this, loaded);
            }
        }
    }

    @Override
    public void addListener(PhotoSourceListener listener) {
        // Duplicates are kept, so a listener added twice is called twice. removeListener drops
        // only one occurrence.
        listeners.add(listener);
    }
    
    @Override
    public boolean removeListener(PhotoSourceListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public abstract Bitmap getBitmap(FlickrDecodeSize decodeSize,
            PhotoSize maxLoadRatio);

    @Override
    public abstract String getPhotoId();
    
    // may return -1 when the dimension of the source is not known ahead of time
    @Override
    public abstract int getWidth();
    
    @Override
    public abstract int getHeight();
}
