/*
 * On dialog dismissal, cancels the image loader's pending load for the image view it holds, which
 * ties that load's life to the dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;

final class ImageDismissListener implements DialogInterface.OnDismissListener {
    private ImageView imageView;

    ImageDismissListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ImageLoader.cancelLoad(imageView);
    }
}
