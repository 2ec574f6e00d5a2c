/*
 * Applies the result of an uploader lookup to one waiting entry, taken from the
 * UploadResultCallback it was built with. If the entry still has an uploadUri, there are two
 * outcomes. On failure it removes the entry from memory and the database and tells every listener.
 * Otherwise it swaps in a copy of the post that names the uploaded photo. Either way it then posts
 * another queue pass.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

/**
 * Applies an upload result to a waiting post: drop it on failure, or rewrite it to share the
 * uploaded item.
 */
final class ShareUploadResultTask implements Runnable {
    final UploadResultCallback callback;
    private PendingUpload upload;
    private Uploaded uploaded;

    ShareUploadResultTask(UploadResultCallback callback, PendingUpload upload, Uploaded uploaded) {
        this.callback = callback;
        this.upload = upload;
        this.uploaded = uploaded;
    }

    @Override
    public final void run() {

        // Nothing to do if the post no longer waits for an upload
        if (callback.entry.getPost().uploadUri == null) {
            // processQueue can ask the uploader about the same entry on each pass, so a later
            // result may arrive after an earlier one has already rewritten the post.
            return;
        }

        // Cases: upload set and uploaded null means keep waiting. uploaded set means go on. Both
        // null is treated as failure below.
        if (upload != null) {
            // An upload that has not produced a result yet leaves the post waiting.
            if (uploaded == null) {
                // A pending upload without a result: do nothing
                return;
            }
        }

        // The uploaded title becomes the new post's photoId. A null title counts as failure even
        // when upload is null.
        String key = uploaded == null ? null : uploaded.getTitle();
        if (key == null) {
            // No result, so remove the post
            callback.queue.pending.remove(callback.entry);
            if (callback.queue.database != null) {
                callback.queue.database.runOnDatabase(new RemoveAfterUploadCallback(this));
            }
            for (SharePostListener listener : callback.queue.listeners) {
                callback.queue.handler.post(new NotifyUploadFailedTask(this, listener));
            }
        } else {
            // Replace old share with new
            SharePost oldPost = callback.entry.getPost();
            // The fifth argument is null, so the rewritten post has no uploadUri and processQueue
            // can share it at once.
            SharePost newPost = new SharePost(
                    oldPost.date,
                    oldPost.serviceTypeId,
                    oldPost.serviceToken,
                    key,
                    null,
                    0,
                    oldPost.ownerId,
                    oldPost.title,
                    oldPost.message,
                    oldPost.shareCode);
            // The entry is replaced in place, so it keeps its position in the queue.
            callback.entry.setPost(newPost);
            if (callback.queue.database != null) {
                callback.queue.database.runOnDatabase(new UpdateItemCallback(this));
            }
        }

        // Wrap up
        callback.queue.handler.post(new ProcessQueueAfterUploadTask(this));
    }
}
