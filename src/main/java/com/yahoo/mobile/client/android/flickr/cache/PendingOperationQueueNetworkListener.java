/*
 * Gives the pending operation queue a NetworkListener whose constructor keeps no state and whose
 * callback body is empty.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;

/*package*/final class PendingOperationQueueNetworkListener implements NetworkListener
{
  /**
   * All arguments are ignored and network changes trigger nothing.
   */
  PendingOperationQueueNetworkListener(PendingOperationQueue owner, NetworkMonitor networkInterface, UploadListenerAdapter uploadListener)
  {
  }

  @Override
  public final void onNetworkChanged(NetworkInfo info)
  {
  }
}
