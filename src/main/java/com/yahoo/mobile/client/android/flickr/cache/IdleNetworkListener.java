/*
 * A network listener that ignores every change and does not keep its constructor argument.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class IdleNetworkListener implements NetworkListener {
    IdleNetworkListener(GroupPoolAdder cache) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {

    }
}
