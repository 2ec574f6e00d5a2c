package com.yahoo.mobile.client.android.flickr.activity;

import android.net.NetworkInfo;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.flickr.util.FindFriendsCard;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

/**
 * Edit Pixel download request.
 */
final class EditPixelDownloadRequest extends FlickrRequestTelemetry
{
    /** A reference to current activity. */
    final EditPixelActivity activity;

    /** A card controlling the progress. */
    private FindFriendsCard progressTracker;

    /** The URI of the download. */
    final Uri uri;

    /**
     * Initializing request params.
     */
    EditPixelDownloadRequest(final EditPixelActivity currentActivity,
            final Flickr flickr,
            final String method,
            final NetworkInfo info,
            final int requestCode,
            final FindFriendsCard currentProgressTracker,
            final Uri downloadUri)
    {
        // The requestCode parameter is not passed on. The base receives 0.
        super(flickr, method, info, 0);
        activity = currentActivity;
        progressTracker = currentProgressTracker;
        uri = downloadUri;
    }

    @Override
    public final int onSuccess()
    {
        // Success is reported as 200, the value the finisher tests for.
        postResult(200);
        return super.onSuccess();
    }

    @Override
    public final int onFailure(final int errorCode)
    {
        postResult(errorCode);
        return super.onFailure(errorCode);
    }

    /** Closes progress tracker and post the result to the main thread to handle. Can be called on
     * any thread.
     * @param code the HTTP response code.
     */
    private void postResult(final int code)
    {
        // The tracker is cancelled on the calling thread. UI work is moved to the main thread
        // through mainHandler.
        progressTracker.cancel();
        activity.mainHandler.post(new EditPixelDownloadFinisher(this, code));
    }
}
