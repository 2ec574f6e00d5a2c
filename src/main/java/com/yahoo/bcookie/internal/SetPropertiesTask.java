/*
 * Swaps in the new Properties object on the provider queue, so an OptOutCheckTask queued later
 * reads it.
 */
package com.yahoo.bcookie.internal;

import java.util.Properties;

final class SetPropertiesTask implements Runnable {

    private BCookieProvider owner;
    private Properties props;

    SetPropertiesTask(BCookieProvider owner, Properties props) {
        this.owner = owner;
        this.props = props;
    }

    @Override
    public final void run() {
        owner.properties = props;
    }

}
