/*
 * Network listener created for the person cache. The constructor keeps no reference to the cache,
 * and the callback body is empty.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class PersonInfoNetworkListener implements NetworkListener {

  PersonInfoNetworkListener(PersonInfoCache cache) {
  }

  /**
   * Network changes have no effect on the person cache.
   */
  @Override
  public final void onNetworkChanged(NetworkInfo networkInfo) {
    // no action on network changes
  }

}
