/*
 * Sends a request labelled queryCameraUploads that carries only the user id and a reply id, and
 * leaves the CompletionListener in pendingReplies to receive the answer.
 * UploadServiceClient.flushTowardsNewest posts it. run sends directly when connected, or else
 * queues the message and connects.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

final class CameraQueryTask implements Runnable
{

    private CompletionListener item;
    private UploadServiceClient owner;

    CameraQueryTask(final UploadServiceClient uploadServiceClient, final CompletionListener cameraUploadsQueryReply)
    {
        this.item = cameraUploadsQueryReply;
        this.owner = uploadServiceClient;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        // The callback is mapped even when the message ends up queued, so the id stays reserved
        // across reconnects until the reply is taken.
        owner.pendingReplies.put(owner.nextReplyId, item);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        final Message cameraUploads = Message.obtain(null, 14); // queryCameraUploads
        cameraUploads.setData(serviceConfig);
        cameraUploads.replyTo = owner.replyMessenger;

        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(cameraUploads);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(cameraUploads.what);
                owner.serviceMessenger.send(cameraUploads);
            }
            catch (final Throwable e)
            {
                // The message is kept, so disconnect() finds the queue non-empty and schedules a
                // ReconnectTask 5000 ms later.
                owner.pendingMessages.add(cameraUploads);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
