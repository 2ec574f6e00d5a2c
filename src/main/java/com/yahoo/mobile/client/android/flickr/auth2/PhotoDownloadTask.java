/*
 * Callback for one image request made by ImageLoader.startDownload, carrying the view, its tag and
 * the retry state back to startDownload. It overrides the success and failure hooks of
 * FlickrRequestTelemetry. Each outcome is posted to ImageLoader.mainHandler as a Runnable that
 * checks the view's tag before touching the view. Success applies the bitmap, and failure either
 * schedules a retry or clears the tag, before the base hook runs.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener.ScaleType;

final class PhotoDownloadTask extends FlickrRequestTelemetry {
    final ImageView view;
    final int tag;
    final Flickr flickr;
    final String nsid;
    final int attempt;
    final int retryDelay;
    final String iconUrl;
    final ConnectivityManager connectivity;

    PhotoDownloadTask(Flickr flickr, String name, NetworkInfo networkInfo, int retryCount, ImageView view, int tag, Flickr targetFlickr, String nsid, int attempt, int retryDelay, String iconUrl, ConnectivityManager connectivity) {
        super(flickr, name, networkInfo, retryCount);
        this.view = view;
        this.tag = tag;
        this.flickr = targetFlickr;
        this.nsid = nsid;
        this.attempt = attempt;
        this.retryDelay = retryDelay;
        this.iconUrl = iconUrl;
        this.connectivity = connectivity;
    }

    @Override
    protected final int onSuccess() {
        // The bitmap is scaled to fit 300x300 with letterboxing before it is posted; BitmapApplier
        // skips a null bitmap.
        Bitmap bitmap = this.getBitmap(null, 300, 300, ScaleType.SCALE_LETTERBOX);
        ImageLoader.mainHandler.post(new BitmapApplier(this, bitmap));
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(int status) {
        // A cancelled request posts nothing, so the view keeps whatever tag a newer load gave it.
        if(!this.isRequestCancelled()) {
            // Status -1 or any 5xx is retried while attempt is below 5, so one load makes at most
            // six requests, with waits of 50, 100, 200, 400 and 800 ms between them; other
            // statuses, such as 404, give up at once.
            boolean retryable = status == -1 || status >= 500 && status <= 599;
            if(retryable && this.attempt < 5) {
                ImageLoader.mainHandler.postDelayed(new DownloadRetryRunnable(this), (long)this.retryDelay);
            } else {
                ImageLoader.mainHandler.post(new ClearTagRunnable(this));
            }
        }

        return super.onFailure(status);
    }
}
