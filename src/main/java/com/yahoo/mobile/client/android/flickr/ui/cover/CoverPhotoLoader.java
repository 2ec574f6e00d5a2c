package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import java.util.Locale;

/**
 * Loads cover photos from the shared photo cache, or else over the network, and delivers them
 * through a BitmapCallback.
 */
public class CoverPhotoLoader {
    private static final String TAG = CoverPhotoLoader.class.getSimpleName();

    // a handler hook up to UI thread
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    static String getTag() {
        return TAG;
    }

    /**
     * Loads a cover photo from the photo cache, or else from its url.
     *
     * @param url       the url of the cover photo
     * @param reqWidth  the crop width of the loaded bitmap
     * @param reqHeight the crop height of the loaded bitmap
     * @param photoTag  the tag of the photo request
     * @param conn      used to get the active network
     * @param listener  receives the cover photo bitmap
     */
    public static void loadCoverPhoto(String url, int reqWidth, int reqHeight, int photoTag, ConnectivityManager conn,
                                      BitmapCallback listener) {

        // A null url returns without calling the listener, so the caller never gets a callback in
        // that case.
        if (url == null) {
            return;
        }
        // the cache key is the url with a "_cover_photo" suffix;
        // look up the cache first.
        String cacheKey = String.format(Locale.getDefault(), "%s_cover_photo", url);
        Flickr flickr = FlickrFactory.getFlickr();

        // On a cache hit the listener is called synchronously on the caller's thread. Otherwise it
        // is called later, through mainHandler.
        Bitmap cachedResult = flickr.getPhotoCacheBestMatch(cacheKey, FlickrDecodeSize.DECODE_SIZE_BEST);
        if (cachedResult != null) {
            listener.onBitmapLoaded(cachedResult);
        } else {
            // network request (slow)
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            int priority = 0;
            // The cache key is passed into the request so that a successful download is stored
            // under the same key that this lookup reads.
            CoverPhotoRequest request = new CoverPhotoRequest(flickr, "FlickrUserCoverPhoto", netInfo, priority, reqWidth, reqHeight,
                    flickr, cacheKey, listener);
            // CacheFlags.NONE is passed here because the cropped bitmap is cached under cacheKey
            // by the request itself.
            flickr.getPhotoByUrl(url, request, photoTag, Flickr.CacheFlags.NONE.getInt());
        }
    }

}
