/*
 * Reacts to each finished upload by posting a runnable on the tag queue's handler. That runnable
 * re-examines the head change, including one waiting for its photo's upload, on the handler's
 * thread rather than in the upload callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadCounts;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

/*package*/final class TagUploadProgressListener extends UploadListenerAdapter
{
  final TagQueue queue;

  TagUploadProgressListener(TagQueue owner)
  {
    this.queue = owner;
  }

  @Override
  public final void onUploadComplete(PendingUpload upload, Uploaded uploaded, UploadResult result, long current, long total, UploadCounts counts)
  {
    this.queue.handler.post(new TagUploadProgressRunnable(this));
  }
}
