/*
 * Sends four auto-uploader flags for the client's user to the upload service as one message
 * labelled configureUploader, with no reply id or callback. UploadServiceClient.setAutoUploader
 * posts it to the handler thread. It is sent at once when connected, or queued while a bind
 * starts.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class UploaderConfigureTask implements Runnable
{
    private UploadServiceClient owner;
    private boolean useAutoUploader;
    private boolean backfill;
    private boolean abortPending;
    private boolean resetTracking;

    UploaderConfigureTask(final UploadServiceClient uploadServiceClient,
            final boolean useAutoUploader,
            final boolean backfill,
            final boolean abortPending,
            final boolean resetTracking)
    {
        this.owner = uploadServiceClient;
        this.useAutoUploader = useAutoUploader;
        this.backfill = backfill;
        this.abortPending = abortPending;
        this.resetTracking = resetTracking;
    }

    @Override
    public final void run()
    {
        // Each flag goes in under its own key, so the four values arrive together in a single
        // message rather than as separate settings.
        final Bundle messageDetails = new Bundle();
        messageDetails.putString("userId", owner.userId);
        messageDetails.putBoolean("useAutoUploader", useAutoUploader);
        messageDetails.putBoolean("backfill", backfill);
        messageDetails.putBoolean("abortPending", abortPending);
        messageDetails.putBoolean("resetTracking", resetTracking);
        final Message configureUploader = Message.obtain(null, 20); // configureUploader
        configureUploader.setData(messageDetails);
        configureUploader.replyTo = owner.replyMessenger;

        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(configureUploader);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(configureUploader.what);
                owner.serviceMessenger.send(configureUploader);
            }
            catch (final Throwable e)
            {
                // A failed send keeps the whole configuration queued. disconnect() then unbinds,
                // sets the state to THIRD and schedules a reconnect after 5000 ms.
                owner.pendingMessages.add(configureUploader);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
