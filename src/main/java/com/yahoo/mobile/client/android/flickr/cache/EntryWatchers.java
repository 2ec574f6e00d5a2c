/*
 * Holds a mutable set of error listeners, created empty, in which duplicates collapse.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class EntryWatchers {
  EntryWatchers() {
    watchers = new HashSet<ErrorListener>();
  }
  
  public final Set<ErrorListener> watchers;
}
