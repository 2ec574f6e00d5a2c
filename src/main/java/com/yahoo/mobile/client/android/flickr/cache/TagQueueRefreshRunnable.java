package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

/*package*/final class TagQueueRefreshRunnable implements Runnable
{
  private TagQueue queue;

  TagQueueRefreshRunnable(TagQueue owner)
  {
    this.queue = owner;
  }

  /**
   * Moves the tag queue forward, sending its head after the load is done.
   */
  @Override
  public final void run()
  {
    // make sure the database load is done
    if(this.queue.state != TaskState.STATE_DONE) {
      this.queue.updateState();
      return;
    }
    // run the first pending operation unless a request is already in flight
    if(this.queue.pendingOps.size() != 0 && this.queue.pendingRequest == null) {
      PendingPhotoTag op = this.queue.pendingOps.get(0);
      Uri fileUri = op.getTag().fileUri;
      // if fileUri is not null, then we need to start the request after the upload is complete
      if (fileUri != null) {
        PersonTagAction tag = op.getTag();
        if (tag.fileUri != null) {
          if(this.queue.uploadManager != null) {
            // The head stays in place; the completion listener decides next.
            this.queue.uploadManager.findPendingUploaded(tag.fileUri, null, tag.timestamp, new UploadCompleteListener(this.queue, op));
          }
          return;
        }
      }
      // if photo is not being uploaded, then process the action
      this.queue.currentTask = new TagActionTask(this.queue, op.getTag());
      // Stores the handle so later refreshes send nothing until it completes.
      this.queue.pendingRequest = this.queue.requestExecutor.enqueue(this.queue.currentTask, new TagActionCompleteListener(this.queue, op));
    }
  }
}
