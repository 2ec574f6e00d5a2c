package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;

/*package*/final class NetworkChangeListener6 implements NetworkListener
{
  /**
   * All arguments are ignored and network changes trigger nothing.
   */
  NetworkChangeListener6(PendingOperationQueue owner, NetworkMonitor networkInterface, UploadListenerAdapter uploadListener)
  {
  }

  @Override
  public final void onNetworkChanged(NetworkInfo info)
  {
  }
}
