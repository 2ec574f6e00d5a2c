/*
 * Sends one request, labelled abortUploads, to the upload service for the client's user. It
 * carries no reply id, so no callback waits for it. UploadServiceClient.pause posts it to the
 * handler thread, where it is sent at once when connected or else queued while a bind starts.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class AbortUploadsTask implements Runnable
{

    private UploadServiceClient owner;

    AbortUploadsTask(final UploadServiceClient uploadServiceClient)
    {
        this.owner = uploadServiceClient;
    }

    @Override
    public final void run()
    {
        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        final Message abortUploads = Message.obtain(null, 12); // abortUploads
        abortUploads.setData(serviceConfig);
        abortUploads.replyTo = owner.replyMessenger;

        // Any state but SECOND means there is no live service messenger. connect() returns at once
        // while a bind is already under way, so repeated queuing starts just one bind.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(abortUploads);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(abortUploads.what);
                owner.serviceMessenger.send(abortUploads);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(abortUploads);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
