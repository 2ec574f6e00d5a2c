// Stand-in for the Facebook Android SDK 4.x LoginManager (not served). There is no Facebook app
// to sign in with here: a login request ends at once without a new token, which the trackers hear
// as an unchanged current token.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        AccessToken.setCurrentAccessToken(AccessToken.getCurrentAccessToken());
    }

    public void logOut() {
        // Only the token is cleared here; the SDK's logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
