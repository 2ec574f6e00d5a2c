/*
 * Receives the upload found for a location operation whose photo was still uploading, and posts
 * that upload, together with the queue and the operation, to the queue's handler for follow-up.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;
import com.yahoo.mobile.client.android.flickr.upload.UploadedCallback;

/*package*/final class UploadResultListener implements UploadedCallback
{
  final PendingOperationQueue queue;
  final PendingPhotoLocation op;

  UploadResultListener(PendingOperationQueue owner, PendingPhotoLocation op)
  {
    this.queue = owner;
    this.op = op;
  }

  @Override
  public final void onUploaded(PendingUpload pendingUpload, Uploaded u)
  {
    // Posting runs the follow-up on the handler, the same place where the queue's other runnables
    // change its fields.
    this.queue.handler.post(new LocationUploadResultRunnable(this, pendingUpload, u));
  }
}
