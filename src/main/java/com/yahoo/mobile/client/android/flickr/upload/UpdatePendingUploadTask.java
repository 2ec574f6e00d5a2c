/*
 * Asks the upload service for the progress of one PendingUpload and maps the
 * PendingUploadProgressCallback to a fresh reply id for the answer.
 * UploadServiceClient.trackProgress posts it to the handler thread. run reserves the id, parcels
 * the upload into the Bundle, and sends or queues the message.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class UpdatePendingUploadTask implements Runnable
{
    private UploadServiceClient owner;
    private PendingUploadProgressCallback callback;
    private PendingUpload upload;

    UpdatePendingUploadTask(final UploadServiceClient uploadServiceClient, final PendingUploadProgressCallback updatePendingReply,
            final PendingUpload pendingUpload)
    {
        this.owner = uploadServiceClient;
        this.callback = updatePendingReply;
        this.upload = pendingUpload;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        // The reserved id is sent as "replyId". The callback stays mapped across queuing and
        // reconnects until it is taken from pendingReplies.
        owner.pendingReplies.put(owner.nextReplyId, callback);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        serviceConfig.putParcelable("pendingUpload", upload);
        final Message updatePendingUpload = Message.obtain(null, 11); // updatePendingUpload
        updatePendingUpload.setData(serviceConfig);
        updatePendingUpload.replyTo = owner.replyMessenger;

        // While no binding is connected, the request joins pendingMessages and connect() starts a
        // bind, unless one is already under way.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(updatePendingUpload);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(updatePendingUpload.what);
                owner.serviceMessenger.send(updatePendingUpload);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(updatePendingUpload);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
