/*
 * Asks the upload service, under the label addFile, about one local file named by its local id,
 * alias and last-modified time, and routes the answer to an UploadedOnlyCallback.
 * UploadServiceClient.findUploaded posts it to the handler thread. run reserves a reply id for the
 * callback in pendingReplies, packs the request into a Bundle, and either sends it or queues it
 * until a binding connects.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

final class AddFileTask implements Runnable
{
    private UploadServiceClient owner;
    private UploadedOnlyCallback callback;
    private Uri localId;
    private Uri fileAlias;
    private long lastModifiedNs;

    AddFileTask(final UploadServiceClient uploadServiceClient, final UploadedOnlyCallback addFileReply, final Uri localId,
            final Uri fileAlias, final long lastModifiedNs)
    {
        this.owner = uploadServiceClient;
        this.callback = addFileReply;
        this.localId = localId;
        this.fileAlias = fileAlias;
        this.lastModifiedNs = lastModifiedNs;
    }

    @Override
    public final void run()
    {
        ++owner.nextReplyId; // reply ids are never zero
        // Example: with nextReplyId at 4 and ids 5 and 6 still pending, the increment gives 5 and
        // the loop stops at 7. After int overflow the counter passes through the negatives and
        // skips 0.
        while ((owner.nextReplyId == 0) || (owner.pendingReplies.get(owner.nextReplyId) != null))
        {
            ++owner.nextReplyId; // skip ids still waiting for a reply
        }

        // The callback stays mapped until it is taken out of pendingReplies, which keeps this id
        // out of later allocations.
        owner.pendingReplies.put(owner.nextReplyId, callback);
        final int replyId = owner.nextReplyId;

        final Bundle serviceConfig = new Bundle();
        serviceConfig.putString("userId", owner.userId);
        serviceConfig.putInt("replyId", replyId);
        serviceConfig.putParcelable("localId", localId);
        serviceConfig.putParcelable("fileAlias", fileAlias);
        serviceConfig.putLong("lastModifiedNs", lastModifiedNs);
        final Message addFile = Message.obtain(null, 3); // addFile
        addFile.setData(serviceConfig);
        addFile.replyTo = owner.replyMessenger;

        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(addFile);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(addFile.what);
                owner.serviceMessenger.send(addFile);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(addFile);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
