package com.yahoo.mobile.client.android.flickr.ui.cover;

import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;

/**
 * A filter that decides whether a photo matches.
 */
public interface PhotoFilter {
  /**
   * Returns true when the photo passes the filter.
   */
  boolean matches(final PhotoSource photo);
}
