package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

/**
 * Asks the service to reset the uploader; no reply id.
 */
final class ResetUploaderTask implements Runnable
{
    private UploadServiceClient owner;

    ResetUploaderTask(final UploadServiceClient uploadServiceClient)
    {
        this.owner = uploadServiceClient;
    }

    @Override
    public final void run()
    {
        final Bundle messageDetails = new Bundle();
        messageDetails.putString("userId", owner.userId);
        final Message setCredentials = Message.obtain(null, 13); // resetUploader
        setCredentials.setData(messageDetails);
        setCredentials.replyTo = owner.replyMessenger;

        // Queue while not connected.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(setCredentials);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(setCredentials.what);
                owner.serviceMessenger.send(setCredentials);
            }
            catch (final Throwable e)
            {
                // Kept for resending on reconnect.
                owner.pendingMessages.add(setCredentials);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
