/*
 * Asks the upload service for a page of pending uploads: up to count entries next to priorUpload,
 * in the direction given by towardsNewest, with the isAuto flag attached. The
 * PendingUploadsListener is mapped to a fresh reply id so the answer can be routed back to it.
 * UploadServiceClient.getPendingUploads posts this task to the handler thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class PendingUploadsQueryTask implements Runnable
{
    private UploadServiceClient owner;
    private PendingUploadsListener replyCallback;
    private boolean autoUpload;
    private PendingUpload priorUpload;
    private int count;
    private boolean towardsNewest;

    /**
     * The constructor's externalPhoto argument becomes autoUpload, sent under the key "isAuto".
     * Its scrollBackwards argument becomes towardsNewest.
     */
    PendingUploadsQueryTask(final UploadServiceClient clientOwning, final PendingUploadsListener replyHandler,
            final boolean externalPhoto, final PendingUpload prior, final int limit, final boolean scrollBackwards)
    {
        this.owner = clientOwning;
        this.replyCallback = replyHandler;
        this.autoUpload = externalPhoto;
        this.priorUpload = prior;
        this.count = limit;
        this.towardsNewest = scrollBackwards;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        // The loop stops at the first id that is nonzero and unmapped. With ids 1 to 3 pending and
        // nextReplyId at 0, it yields 4.
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        owner.pendingReplies.put(owner.nextReplyId, replyCallback);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        serviceConfig.putBoolean("isAuto", autoUpload);
        serviceConfig.putParcelable("prior", priorUpload);
        serviceConfig.putInt("count", count);
        serviceConfig.putBoolean("towardsNewest", towardsNewest);
        final Message queryPendingUploads = Message.obtain(null, 7); // queryPendingUploads
        queryPendingUploads.setData(serviceConfig);
        queryPendingUploads.replyTo = owner.replyMessenger;


        // Until the state is SECOND, the query waits in pendingMessages. Its reply can come only
        // after a binding connects and drains the queue.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(queryPendingUploads);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(queryPendingUploads.what);
                owner.serviceMessenger.send(queryPendingUploads);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(queryPendingUploads);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
