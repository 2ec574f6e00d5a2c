// Stand-in for the Facebook Android SDK 4.x FacebookSdk (not served): keeps the application
// context; there is no Facebook service to set up here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        // Unlike the SDK, this stub reads no app ID and loads no saved token.
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
