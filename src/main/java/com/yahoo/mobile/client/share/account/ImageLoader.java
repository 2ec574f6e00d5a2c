/*
 * Loads images over HTTP with the account manager's shared OkHttp client. load enqueues an
 * asynchronous request whose ImageResponseCallback decodes the body and calls deliver. deliver
 * posts a BitmapDelivery to the main looper, so callbacks run on the UI thread. display wraps an
 * ImageView in ImageViewTarget to reuse the same path.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.yahoo.mobile.client.share.threading.ValueUtils;

public final class ImageLoader {
    private static String TAG = "ImageLoader";
    private okhttp3.OkHttpClient client;

    ImageLoader(Context context) {
        this.client = ((AccountManager2) AccountManager2.getInstance(context)).getHttpClient();
    }

    public final void load(String url, @NonNull BitmapCallback imageLoadListener) {
        // An empty or unparsable URL returns without any callback, so the listener hears nothing
        // about it.
        if (ValueUtils.isEmpty(url) || okhttp3.HttpUrl.parse(url) == null) {
            return;
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(url);
        okhttp3.Request request = builder.build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new ImageResponseCallback(this, imageLoadListener));
    }

    final protected void deliver(Bitmap bitmap, BitmapCallback imageLoadListener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new BitmapDelivery(this, imageLoadListener, bitmap));
    }

    /**
     * Loads the image and displays it in the {@link ImageView}.
     * @param url URL of the image to be loaded.
     * @param imageView {@link ImageView} to receive the image.
     */
    public final void display(String url, ImageView imageView) {
        // Fails before any request is made.
        if (imageView == null) {
            throw new NullPointerException("ImageView should not be null");
        }
        this.load(url, new ImageViewTarget(this, imageView));
    }
}
