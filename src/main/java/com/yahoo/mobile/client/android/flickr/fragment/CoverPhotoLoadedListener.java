/*
 * Finishes loading in EditCoverPhotoFragment once the photo's metadata arrives. It hides the
 * spinner and sizes the photo view to a wide cover strip. It then attaches a FlickrPhotoSource as
 * image source, with the fragment registered as its listener, and shows any bitmap the source can
 * already supply, enabling the done button at once in that case.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class CoverPhotoLoadedListener implements ResultListener {
    private EditCoverPhotoFragment fragment;

    CoverPhotoLoadedListener(EditCoverPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object userData, int errorCode) {
        FlickrPhoto photo = (FlickrPhoto) userData;
        // The spinner is hidden on errors too; in that case the view is left unconfigured.
        this.fragment.setLoadingVisible(false);
        if (errorCode == 0 && photo != null) {
            this.fragment.photo = photo;
            // Height is the measured width divided by about 2.67, roughly 8:3. A 1080-pixel-wide
            // view gets 404 pixels because the cast truncates 404.99.
            int correctHeight = (int) ((double) this.fragment.photoView.getMeasuredWidth() / 2.6667d);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.fragment.photoView
                    .getLayoutParams();
            params.height = correctHeight;
            this.fragment.photoView.setLayoutParams(params);
            this.fragment.imageLoader = new FlickrPhotoSource(
                    FlickrFactory.getFlickr(),
                    photo);
            this.fragment.imageLoader.addListener(this.fragment);
            Bitmap coverBitmap = this.fragment.imageLoader.getBestMatchBitmap(FlickrDecodeSize.DECODE_SIZE_BEST, null);
            // Photos wider than 2048 pixels are shown downsampled, with the ratio of original
            // width to 2048. A 4096-wide original gets 2.0, and max scale is capped at 1.
            if (photo.getOriginalWidth() > 2048) {
                this.fragment.photoView.setDownsampled(true);
                this.fragment.photoView.setSampleRatio(((float) photo
                        .getOriginalWidth()) / 2048.0f);
                this.fragment.photoView.setMaxScale(1.0f);
            }
            this.fragment.photoView.setImageSource(this.fragment.imageLoader, false);
            // With no bitmap available yet, the done button is not enabled here.
            if (coverBitmap != null) {
                this.fragment.doneButton.setEnabled(true);
                this.fragment.photoView.showBitmap(coverBitmap);
            }
            this.fragment.photoView.refreshImage();
        }
    }
}
