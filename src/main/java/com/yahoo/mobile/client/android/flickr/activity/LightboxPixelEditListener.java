/*
 * Handles the answer to a request for a photo's edit info. On success, it either opens the editor
 * or asks the user about an edit made on another platform. On failure, it shows a toast.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;

import android.content.Intent;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.PixelEditListener;
import com.yahoo.mobile.client.android.flickr.fragment.PixelEditOtherPlatformDialogFragment;
import com.yahoo.mobile.client.android.share.flickr.FlickrPixelEditInfo;

final class LightboxPixelEditListener implements PixelEditListener {
    private LightboxActivity activity;

    LightboxPixelEditListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPixelEditInfo(final FlickrPixelEditInfo pixelEditInfo, final int result) {
        // The loading indicator is turned off before any branch, so it is cleared on both success
        // and failure.
        this.activity.showLoading(false);
        if (result == 0) {
            float aspectRatio = 1.0f;
            final int width = this.activity.currentPhoto.getWidth();
            final int height = this.activity.currentPhoto.getHeight();
            // Without a positive width and height, the ratio stays 1.0. A 4000 by 3000 photo gives
            // 1.333.
            if (width > 0 && height > 0) {
                aspectRatio = width / (float) height;
            }

            final String photoId = this.activity.currentPhotoId;
            String pixelEditURL = null;
            String meta = null;
            boolean launchEditor = true;
            if (pixelEditInfo != null) {
                // Client 1 resumes an existing edit with its stored meta and root URL. Any other
                // client value opens a dialog instead of the editor.
                if (pixelEditInfo.getClient() == 1) {
                    meta = pixelEditInfo.getMeta();
                    pixelEditURL = pixelEditInfo.getRootUrl();
                } else {
                    /*
                     * Photo is in edit state on another client.
                     * Prompt the user.
                     */
                    final PixelEditOtherPlatformDialogFragment f = PixelEditOtherPlatformDialogFragment
                            .newInstance(photoId, pixelEditInfo.getRootUrl(),
                                    pixelEditInfo.getMeta(), aspectRatio,
                                    2);
                    // The editor is not launched here; request code 2 is passed to the dialog, the
                    // same code used for the editor below.
                    f.show(activity.getFragmentManager(),
                            "DIALOG_EDIT_FROM_OTHER_PLATFORM");
                    launchEditor = false;
                }
            } else {
                // With no edit info, a fresh edit starts from the photo URL, requested with
                // Integer.MAX_VALUE as the size argument.
                pixelEditURL = activity.currentPhoto.getUrl(
                        Integer.MAX_VALUE);
            }

            if (launchEditor) {
                final Intent editIntent = EditPixelActivity.newNondestructiveEditIntent(
                        this.activity, photoId, pixelEditURL, meta, aspectRatio);
                this.activity.startActivityForResult(editIntent, 2);
            }
        } else {
            UiUtils.showToast(this.activity, R.string.edit_pixel_get_info_failed,
                    Toast.LENGTH_SHORT);
        }
    }
}
