package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/** Source for returning photo objects given an index position. */
public interface PhotoSource {
  /** Returns the requested photo. */
  FlickrPhoto getPhoto(int position);
}
