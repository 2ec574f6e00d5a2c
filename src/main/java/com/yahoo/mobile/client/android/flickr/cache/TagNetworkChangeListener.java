/*
 * Network listener that the tag queue registers with the network monitor when it is built.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;

/*package*/final class TagNetworkChangeListener implements NetworkListener
{
  TagNetworkChangeListener(TagQueue owner, NetworkMonitor networkInterface, UploadListenerAdapter uploadListener)
  {
  }

  @Override
  public final void onNetworkChanged(NetworkInfo info)
  {
  }
}
