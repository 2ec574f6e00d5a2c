/*
 * Asks the upload service, under the label queryUploadState, for the user's upload state and maps
 * the PendingUploadsListener to a fresh reply id for the answer.
 * UploadServiceClient.getPendingUploadsCopy posts it to the handler thread. The message carries
 * only the user id and the reply id.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class UploadStateQueryTask implements Runnable
{

    private UploadServiceClient owner;
    private PendingUploadsListener replyCallback;

    UploadStateQueryTask(final UploadServiceClient clientOwning, final PendingUploadsListener replyHandler)
    {
        this.replyCallback = replyHandler;
        this.owner = clientOwning;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        // Mapping happens before the send-or-queue step, so the id stays reserved even if the
        // message waits through reconnects.
        owner.pendingReplies.put(owner.nextReplyId, replyCallback);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        final Message queryUploadState = Message.obtain(null, 17); // queryUploadState
        queryUploadState.setData(serviceConfig);
        queryUploadState.replyTo = owner.replyMessenger;

        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(queryUploadState);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(queryUploadState.what);
                owner.serviceMessenger.send(queryUploadState);
            }
            catch (final Throwable e)
            {
                // disconnect() finds this message in the queue and schedules a ReconnectTask 5000
                // ms out.
                owner.pendingMessages.add(queryUploadState);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
