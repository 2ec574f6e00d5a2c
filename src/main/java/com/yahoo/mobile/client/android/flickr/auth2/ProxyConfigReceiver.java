/*
 * Receives the proxy-config broadcast, stores its extras as the shared proxy settings, then posts
 * a ProxyUpdateTask to the configurator's handler so the Flickr client picks them up.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ProxyConfigReceiver extends BroadcastReceiver {
    final ProxyConfigurator configurator;

    ProxyConfigReceiver(ProxyConfigurator proxyConfigurator) {
        this.configurator = proxyConfigurator;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ProxyConfigurator.applyExtras(intent.getExtras());
        configurator.handler.post(new ProxyUpdateTask(this));
    }
}
