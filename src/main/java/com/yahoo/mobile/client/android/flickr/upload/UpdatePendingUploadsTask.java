/*
 * Asks the upload service for the progress of a list of PendingUploads and registers an
 * UploadListCallback under a fresh reply id for the answer.
 * UploadServiceClient.getPendingUploadsProgress posts it to the handler thread with the caller's
 * list. The list is packed into the Bundle as a parcelable array list when run executes.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class UpdatePendingUploadsTask implements Runnable
{
    private UploadServiceClient owner;
    private UploadListCallback callback;
    /**
     * Holds the caller's list itself, so changes the caller makes before run executes show up in
     * what is sent.
     */
    private ArrayList uploads;

    UpdatePendingUploadsTask(final UploadServiceClient uploadServiceClient, final UploadListCallback updatePendingReply,
            final ArrayList<PendingUpload> arrayList)
    {
        this.owner = uploadServiceClient;
        this.callback = updatePendingReply;
        this.uploads = arrayList;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        // Example: a nextReplyId of Integer.MAX_VALUE wraps to Integer.MIN_VALUE on the increment,
        // which is nonzero and is taken if free.
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        owner.pendingReplies.put(owner.nextReplyId, callback);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        serviceConfig.putParcelableArrayList("pendingUploads", uploads);
        final Message updatePendingUploads = Message.obtain(null, 22); // updatePendingUploads
        updatePendingUploads.setData(serviceConfig);
        updatePendingUploads.replyTo = owner.replyMessenger;

        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(updatePendingUploads);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(updatePendingUploads.what);
                owner.serviceMessenger.send(updatePendingUploads);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(updatePendingUploads);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
