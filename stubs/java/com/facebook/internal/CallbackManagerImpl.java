// Stand-in for the Facebook Android SDK 4.x CallbackManagerImpl (not served). The login flow of
// the stand-in LoginManager never leaves the app, so no activity result belongs to it.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here, while the SDK passes the result to its registered callbacks.
        return false;
    }
}
