package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

/*package*/final class TagUploadProgressRunnable implements Runnable
{
  private TagUploadProgressListener listener;

  TagUploadProgressRunnable(TagUploadProgressListener owner)
  {
    this.listener = owner;
  }

  @Override
  public final void run()
  {
    // Nothing happens while the queue is empty.
    if(this.listener.queue.pendingOps.size() > 0) {
      // Until stored changes are loaded, only moves the load along.
      if(this.listener.queue.state != TaskState.STATE_DONE) {
        this.listener.queue.updateState();
        return;
      }
      // run the first pending operation unless a request is already in flight
      if(this.listener.queue.pendingOps.size() != 0 && this.listener.queue.pendingRequest == null) {
        PendingPhotoTag op = this.listener.queue.pendingOps.get(0);
        Uri fileUri = op.getTag().fileUri;
        // if fileUri is not null, then we need to start the request after the upload is complete
        if (fileUri != null) {
          PersonTagAction tag = op.getTag();
          if (tag.fileUri != null) {
            if(this.listener.queue.uploadManager != null) {
              // With no upload service the head stays waiting and nothing is sent.
              this.listener.queue.uploadManager.findPendingUploaded(tag.fileUri, null, tag.timestamp, new UploadCompleteListener(this.listener.queue, op));
            }
            return;
          }
        }
        // if photo is not being uploaded, then process the action
        this.listener.queue.currentTask = new TagActionTask(this.listener.queue, op.getTag());
        // Stores the handle so no second request starts before this one finishes.
        this.listener.queue.pendingRequest = this.listener.queue.requestExecutor.enqueue(this.listener.queue.currentTask, new TagActionCompleteListener(this.listener.queue, op));
      }
    }
  }
}
