/*
 * Holds three int constants, 1 to 3, with a matching array, and no instance state.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PendingKind {
  public static final int FIRST = 1;
  public static final int SECOND = 2;
  public static final int THIRD = 3;
  private static final int[] VALUES = new int[] {FIRST, SECOND, THIRD};

  protected PendingKind() {}
}
