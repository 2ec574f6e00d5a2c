/*
 * Asks the upload service to clear its upload records for the client's user, passing whether
 * external photos are included. A CompletionListener is kept under a fresh reply id for the
 * answer. UploadServiceClient.clearAll posts the task, and run reserves the id, builds the Bundle,
 * and sends or queues the message.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

final class ClearUploadDbTask implements Runnable
{
    private CompletionListener item;
    /**
     * Holds the includeExternalPhotos argument, which travels under the key "clearUploadDb".
     */
    private boolean clearUploadDb;
    private UploadServiceClient owner;

    ClearUploadDbTask(final UploadServiceClient uploadServiceClient, final CompletionListener clearUploadDbReply,
            final boolean includeExternalPhotos)
    {
        this.owner = uploadServiceClient;
        this.item = clearUploadDbReply;
        this.clearUploadDb = includeExternalPhotos;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        // Skips 0 and any id still mapped in pendingReplies. For example, a nextReplyId of -1
        // becomes 0, which the loop moves to 1 if 1 is free.
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        owner.pendingReplies.put(owner.nextReplyId, item);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        serviceConfig.putBoolean("clearUploadDb", clearUploadDb);
        final Message clearUploadDbMessage = Message.obtain(null, 19); // clearUploadDb
        clearUploadDbMessage.setData(serviceConfig);
        clearUploadDbMessage.replyTo = owner.replyMessenger;

        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(clearUploadDbMessage);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(clearUploadDbMessage.what);
                owner.serviceMessenger.send(clearUploadDbMessage);
            }
            catch (final Throwable e)
            {
                // The failed message goes to the end of pendingMessages, behind anything already
                // queued, and disconnect() schedules a retry.
                owner.pendingMessages.add(clearUploadDbMessage);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
