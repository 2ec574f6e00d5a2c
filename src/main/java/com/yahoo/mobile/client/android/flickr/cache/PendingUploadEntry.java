/*
 * Pairs a pending row id with the fixed GroupTopicData it queues.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingUploadEntry extends PendingEntry {
  PendingUploadEntry(long id, GroupTopicData upload) {
    super(id);
    this.upload = upload;
  }
  
  final GroupTopicData upload;
}
