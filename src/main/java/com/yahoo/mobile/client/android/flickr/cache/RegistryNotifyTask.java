/*
 * Runnable that calls onRefresh on one listener when run; the registry it holds is not read here.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class RegistryNotifyTask implements Runnable {
    private RefreshListenerRegistry registry;
    private RefreshListener listener;

    RegistryNotifyTask(RefreshListenerRegistry listenerRegistry2, RefreshListener refreshListener) {
        this.registry = listenerRegistry2;
        this.listener = refreshListener;
    }

    @Override
    public final void run() {
        this.listener.onRefresh();
    }
}
