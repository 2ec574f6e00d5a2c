/*
 * Asks the upload service for a page of finished uploads: up to count entries next to the given
 * Uploaded item, in the direction set by towardsNewest. The PendingUploadsListener is mapped to a
 * fresh reply id for the answer. UploadServiceClient.getUploads posts this task to the handler
 * thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class UploadHistoryQueryTask implements Runnable
{

    private UploadServiceClient owner;
    private PendingUploadsListener replyCallback;
    private Uploaded uploaded;
    private int count;
    private boolean towardsNewest;

    /**
     * The scrollBackwards argument is stored as towardsNewest. The Uploaded item is sent under the
     * key "prior", the same key the pending-uploads query uses.
     */
    UploadHistoryQueryTask(final UploadServiceClient clientOwning, final PendingUploadsListener replyHandler,
            final Uploaded uploaded, final int limit, final boolean scrollBackwards)
    {
        this.owner = clientOwning;
        this.replyCallback = replyHandler;
        this.uploaded = uploaded;
        this.count = limit;
        this.towardsNewest = scrollBackwards;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        // Example: with nextReplyId at 9 and 10 still pending, the loop yields 11. Id 0 is never
        // handed out.
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        owner.pendingReplies.put(owner.nextReplyId, replyCallback);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        serviceConfig.putParcelable("prior", uploaded);
        serviceConfig.putInt("count", count);
        serviceConfig.putBoolean("towardsNewest", towardsNewest);
        final Message queryUploadHistory = Message.obtain(null, 8); // queryUploadHistory
        queryUploadHistory.setData(serviceConfig);
        queryUploadHistory.replyTo = owner.replyMessenger;

        // When not connected, the query joins the end of pendingMessages and is answered after a
        // binding connects.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(queryUploadHistory);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(queryUploadHistory.what);
                owner.serviceMessenger.send(queryUploadHistory);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(queryUploadHistory);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
