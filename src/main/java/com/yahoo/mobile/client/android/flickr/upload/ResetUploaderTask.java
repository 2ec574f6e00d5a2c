/*
 * Sends a request labelled resetUploader for the client's user, with no reply id, so no callback
 * waits for it. UploadServiceClient.resume posts it to the handler thread. It is sent at once when
 * connected, or else queued while a bind starts.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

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
        final Message resetUploader = Message.obtain(null, 13); // resetUploader
        resetUploader.setData(messageDetails);
        resetUploader.replyTo = owner.replyMessenger;

        // While a bind is already in progress, connect() returns without rebinding, so this step
        // just adds the message to the queue.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(resetUploader);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(resetUploader.what);
                owner.serviceMessenger.send(resetUploader);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(resetUploader);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
