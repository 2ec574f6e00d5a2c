// Stand-in for the Facebook Android SDK 4.x CallbackManager (not served): hands activity results
// to the SDK's login flow.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
