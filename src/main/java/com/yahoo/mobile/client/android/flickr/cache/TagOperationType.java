/*
 * Kinds of tag change on a photo: plain tags or person tags, each added or removed.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public enum TagOperationType
{
  ADD_TAG,
  ADD_PERSON_TAG,
  REMOVE_TAG,
  REMOVE_PERSON_TAG;
}
