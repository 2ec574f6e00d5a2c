package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * The network listener of the {@link PhotoTagAdder}; it takes no action on network changes.
 */
final class TagNetworkListener implements NetworkListener {

  TagNetworkListener(PhotoTagAdder cache) {
  }

  /**
   * Tag fetches are not retried on network changes.
   */
  @Override
  public final void onNetworkChanged(NetworkInfo networkInfo) {
	  //do nothing
  }

}
