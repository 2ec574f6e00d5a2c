package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.fragment.ProgressDialogFragment;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

/** Finisher for save completion, successful or failed. */
final class EditPixelSaveFinisher implements Runnable
{
    /** The request that calls this. */
    final EditPixelSaveRequest request;

    /** The result code of the request. */
    private int status;

    /** Initialize fields.
     * @param currentRequest the request calling the finisher.
     * @param currentStatus the result code.
     */
    EditPixelSaveFinisher(final EditPixelSaveRequest currentRequest,
            final int currentStatus)
    {
        request = currentRequest;
        status = currentStatus;
    }

    @Override
    public final void run()
    {
        // Ignore results of requests that are no longer the latest one
        if(request.requestId != request.activity.saveAttempts)
        {
            return;
        }

        if(status == 0)
        {
            // Replace the cached photo with the saved bitmap
            final Flickr flickr = FlickrFactory.getFlickr();
            // The old cache entry is removed even when bitmap is null, so a stale image is not
            // shown.
            flickr.removePhotoCache(request.photoId);
            if(request.bitmap != null)
            {
                flickr.addPhotoCache(request.photoId, new FlickrDecodeSize(request.bitmap.getWidth(),
                        request.bitmap.getHeight()), request.bitmap);
            }

            final FlickrDataHub session = FlickrConfig.getLoaderForUser(request.activity);
            // Reload the photo if it belongs to the current user
            if(session != null && request.userId.equals(session.getUserId()))
            {
                session.photoInfoCache.evictPhoto(request.photoId);
                session.photoInfoCache
                        .getOrLoadPhoto(request.photoId, null, null,
                                true, new EditPixelSaveCallback(this));
            }
        }
        else
        {
            Toast.makeText(request.activity, R.string.edit_pixel_save_failed, Toast.LENGTH_SHORT)
                    .show();

            // Stop progress indicator if triggered by Activity initialization, not Save button
            if(!request.activity.saveRequested)
            {
                final Fragment currentFragment = request.activity.getSupportFragmentManager()
                        .findFragmentByTag("PROGRESS_DIALOG");
                if(currentFragment instanceof ProgressDialogFragment)
                {
                    ((ProgressDialogFragment) currentFragment).dismissAllowingStateLoss();
                }
            }
        }
    }
}
