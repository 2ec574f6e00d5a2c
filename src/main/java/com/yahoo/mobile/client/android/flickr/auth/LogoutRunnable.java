/*
 * Runnable posted by logout that clears the adapter factory's state on the main thread.
 */
package com.yahoo.mobile.client.android.flickr.auth;

import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;

final class LogoutRunnable implements Runnable {

    LogoutRunnable(AuthManager authManager) {}

    @Override
    public final void run() {
        AdapterFactory.getInstance().clear();
    }

}
