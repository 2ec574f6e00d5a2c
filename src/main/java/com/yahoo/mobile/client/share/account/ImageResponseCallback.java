/*
 * OkHttp callback that turns a response into a bitmap and hands it to ImageLoader.deliver;
 * transport failures, non-success codes and decode errors deliver null instead.
 */
package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

final class ImageResponseCallback implements okhttp3.Callback {

    private ImageLoader loader;
    private BitmapCallback imageLoadListener;

    ImageResponseCallback(ImageLoader loader, BitmapCallback imageLoadListener) {
        this.loader = loader;
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        loader.deliver(null, imageLoadListener);
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
        if (response != null && response.isSuccessful()) {
            Bitmap bitmap = null;
            try {
                // decodeStream returns null for data it cannot decode, and that null is delivered
                // as is.
                bitmap = BitmapFactory.decodeStream(response.body().source().inputStream());
                loader.deliver(bitmap, imageLoadListener);
            } catch (Exception e) {
                loader.deliver(null, imageLoadListener);
                String message = e.getMessage();
            } finally {
                // Closing the body in finally releases the connection whether decoding succeeded
                // or threw.
                response.body().close();
            }
        } else {
            // The body is closed here too, so failed responses do not hold their connection.
            if (response != null) {
                response.body().close();
            }

            loader.deliver(null, imageLoadListener);
        }
    }
}
