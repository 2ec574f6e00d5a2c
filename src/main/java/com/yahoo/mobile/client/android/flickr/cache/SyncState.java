/*
 * Three queue state constants, IDLE through READY, numbered 1 to 3, plus an array listing them in
 * that order.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Queue states
 */
final class SyncState {
  public static final int IDLE = 1;
  public static final int FETCHING = 2;
  public static final int READY = 3;
  private static final int[] VALUES = {IDLE, FETCHING, READY};

  protected SyncState() {
  }
}
