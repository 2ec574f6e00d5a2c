package com.yahoo.mobile.client.android.flickr.cache;

import com.crashlytics.android.proto.bt;

/**
 * Holds a task, an entry and a position; running it does nothing.
 */
final class PendingTask implements Runnable {

  /**
   * The task, entry and position are stored but never read by run.
   */
  private bt task;

  private UserPreferenceEntry entry;

  private int position;

  PendingTask(PreferenceUpdateQueue queue, bt task, UserPreferenceEntry entry, int position) {
    this.task = task;
    this.entry = entry;
    this.position = position;
  }

  /**
   * Running this task has no effect whatever the held values are.
   */
  @Override
  public final void run() {
  }

}
