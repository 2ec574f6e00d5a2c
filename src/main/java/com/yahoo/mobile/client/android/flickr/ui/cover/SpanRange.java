/*
 * Mutable holder for a start and end range and a matched flag.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

public final class SpanRange {
  public int start;

  public int end;

  public boolean matched;
}
