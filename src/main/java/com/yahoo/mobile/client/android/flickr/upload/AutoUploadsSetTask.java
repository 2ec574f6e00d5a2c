/*
 * Sends the auto-uploads setting to the upload service for the client's user and registers a
 * BooleanCallback for the service's answer under a fresh reply id. It shares the client's reply-id
 * counter, pendingReplies map and pendingMessages queue with the other tasks, all of which
 * UploadServiceClient posts to its handler thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class AutoUploadsSetTask implements Runnable
{


    private UploadServiceClient owner;
    private BooleanCallback callback;
    private boolean autoUploads;

    /**
     * The externalPhoto argument is stored as autoUploads and sent under the key "autoUploads".
     */
    AutoUploadsSetTask(final UploadServiceClient uploadServiceClient, final BooleanCallback setAutoUploadsReply,
            final boolean externalPhoto)
    {
        this.owner = uploadServiceClient;
        this.callback = setAutoUploadsReply;
        this.autoUploads = externalPhoto;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        owner.pendingReplies.put(owner.nextReplyId, callback);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        serviceConfig.putBoolean("autoUploads", autoUploads);
        final Message setAutoUploads = Message.obtain(null, 9); // setAutoUploads
        setAutoUploads.setData(serviceConfig);
        setAutoUploads.replyTo = owner.replyMessenger;

        // While unbound or binding, the message waits in pendingMessages. ConnectedTask sends that
        // queue in insertion order after registering the user.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(setAutoUploads);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(setAutoUploads.what);
                owner.serviceMessenger.send(setAutoUploads);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(setAutoUploads);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
