package com.yahoo.platform.mobile.push.connection;

import android.content.Intent;

/**
 * Receives each notification Intent that NotificationHandler passes on.
 */
public interface IntentListener {
    void deliver(Intent intent);
}
