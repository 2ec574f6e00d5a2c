package com.yahoo.platform.mobile.crt.service.push;

import android.os.Bundle;

/** Listen to push receiver broadcast receiver */
/* package */interface NotificationListener {

    /**
     * Called when a notification is received.
     */
    void onMessageReceived(String action, Bundle extras);
}
