/*
 * When run on the handler, applies the latest shared proxy settings to the configurator's Flickr
 * client, or turns the proxy off when none are set.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;

final class ProxyUpdateTask implements Runnable {
    private ProxyConfigReceiver receiver;

    ProxyUpdateTask(ProxyConfigReceiver proxyConfigReceiver) {
        this.receiver = proxyConfigReceiver;
    }

    @Override
    public final void run() {
        try {
            // Settings are read when the task runs, not when the broadcast arrived, so a later
            // broadcast that lands before this runs wins.
            final ProxySettings settings = ProxyConfigurator.getCurrentSettings();
            if (settings == null) {
                // Passing null turns the proxy off.
                FlickrConfig.setProxy(receiver.configurator.flickr, (String) null, false);
                return;
            }
            new StringBuilder("Proxy override, host: ").append(settings.host).append(", port: ").append(settings.port)
                    .append(", disable SSL verify: ").append(settings.disableSslVerify);
            FlickrConfig.setProxy(receiver.configurator.flickr,
                    "http://" + settings.host + ":" + settings.port,
                    settings.disableSslVerify);
        } catch (Throwable throwable) {
            // failures while applying the proxy are ignored
        }
    }
}
