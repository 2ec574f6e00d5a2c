/*
 * Asks the upload service to remove one PendingUpload for the client's user, parceling the upload
 * into the message. No reply id is reserved, so nothing reports the outcome.
 * UploadServiceClient.removePendingUpload posts it to the handler thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class DeletePendingUploadTask implements Runnable
{

    private PendingUpload upload;
    private UploadServiceClient owner;

    DeletePendingUploadTask(final UploadServiceClient uploadServiceClient, final PendingUpload pendingUpload)
    {
        this.owner = uploadServiceClient;
        this.upload = pendingUpload;
    }

    @Override
    public final void run()
    {
        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putParcelable("pendingUpload", upload);
        final Message removeUpload = Message.obtain(null, 10); // deletePendingUpload
        removeUpload.setData(serviceConfig);
        removeUpload.replyTo = owner.replyMessenger;

        // When not connected, the removal waits in pendingMessages and is sent once ConnectedTask
        // has registered the user.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(removeUpload);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(removeUpload.what);
                owner.serviceMessenger.send(removeUpload);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(removeUpload);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
