/*
 * Int constants for the pending operation queue's state; the queue runnables compare against
 * STATE_READY before sending anything.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/*package*/final class PendingOperationQueueState // constants class
{
  /**
   * Queue moves IDLE, then BUSY while loading, then READY.
   */
  public static final int STATE_IDLE = 1;
  public static final int STATE_BUSY = 2;
  public static final int STATE_READY = 3;
  private static final int[] values = {
    STATE_IDLE,
    STATE_BUSY,
    STATE_READY,
  };

  protected PendingOperationQueueState(){}
}
