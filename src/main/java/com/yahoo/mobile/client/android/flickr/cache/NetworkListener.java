/*
 * Receives the active network info after each connectivity change; info may be null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

public interface NetworkListener
{
    void onNetworkChanged(NetworkInfo info);
}
