/*
 * Keeps one app-wide login session. Its token, secret, user id, username and yid are persisted in
 * the "flickr" private preferences, and a session object is built from them lazily and cached.
 * Callers get the single instance through getInstance, and every public method is synchronized on
 * it. saveSession, logout and updateYid write the preferences and drop the cached session, so the
 * next getSession rebuilds it. saveSession and logout then post each listener's callback to the
 * main thread with the freshly loaded session, which is null after logout.
 */
package com.yahoo.mobile.client.android.flickr.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.snoopy.Snoopy;

import java.util.ArrayList;
import java.util.List;

public class AuthManager {

    private static String tag = "com.yahoo.mobile.client.android.flickr.c.a";

    // instance
    private static AuthManager instance;

    // main thread handler
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cached session. It is null until getSession finds all four required values, and every write
     * resets it to null so it is rebuilt from preferences.
     */
    private FlickrSession session;

    /**
     * Listeners in registration order. They are only ever added and are held for the manager's
     * lifetime.
     */
    private final List<AuthListener> listeners = new ArrayList<AuthListener>();
    private SharedPreferences prefs;
    final Context context;

    /**
     * Runs once, from getInstance. The AUTH_MIGRATED_KEY flag makes copying the values from the
     * "FlickrAuthManager" file a one-time step.
     */
    private AuthManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("flickr", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("AUTH_MIGRATED_KEY", false)) {
            SharedPreferences oldPrefs =
                    context.getSharedPreferences("FlickrAuthManager", Context.MODE_PRIVATE);
            String userId = oldPrefs.getString("USER_ID_KEY", null);
            String screenName = oldPrefs.getString("USERNAME_KEY", null);
            String token = oldPrefs.getString("OAUTH_TOKEN_KEY", null);
            String secret = oldPrefs.getString("OAUTH_SECRET_KEY", null);
            String yid = oldPrefs.getString("YID_KEY", null);
            String isProUser = oldPrefs.getString("IS_PRO_USER", null);

            // A null put removes the key, so an absent old value leaves no entry. All values,
            // including the flag, are written together by apply.
            prefs.edit()
                .putString("AUTH_OAUTH_TOKEN_KEY", token)
                .putString("AUTH_OAUTH_SECRET_KEY", secret)
                .putString("AUTH_USERNAME_KEY", screenName)
                .putString("AUTH_USER_ID_KEY", userId)
                .putString("AUTH_YID_KEY", yid)
                .putString("AUTH_IS_PRO_USER", isProUser)

                // clear the old key names
                .putString("OAUTH_TOKEN_KEY", null)
                .putString("OAUTH_SECRET_KEY", null)
                .putString("USERNAME_KEY", null)
                .putString("USER_ID_KEY", null)
                .putString("YID_KEY", null)
                .putString("IS_PRO_USER", null)
                .putBoolean("AUTH_MIGRATED_KEY", true).apply();
        }
    }

    /**
     * Stores the application context rather than the caller's, so an Activity passed in is not
     * kept alive by the singleton. Later calls ignore their argument.
     */
    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context.getApplicationContext());
        }
        return instance;
    }

    // Public APIs

    public final synchronized FlickrSession getSession() {
        // Builds the session only when token, secret, user id and username are all present; yid
        // may be null. If any of the four is missing, null is returned and loading is tried again
        // on the next call.
        if (session == null) {
            // load the session from storage
            String userId = prefs.getString("AUTH_USER_ID_KEY", null);
            String username = prefs.getString("AUTH_USERNAME_KEY", null);
            String oauthToken = prefs.getString("AUTH_OAUTH_TOKEN_KEY", null);
            String oauthSecret = prefs.getString("AUTH_OAUTH_SECRET_KEY", null);
            String yid = prefs.getString("AUTH_YID_KEY", null);

            if (oauthSecret != null && oauthToken != null && userId != null && username != null) {
                session = new FlickrSession(this, userId, username, oauthToken, oauthSecret, yid);
            }
        }
        return session;
    }

    /**
     * Removes both the prefixed and unprefixed keys, drops the cached session and blanks the Y and
     * T params. The session must be null before notifyListeners runs, so that its getSession reads
     * the cleared preferences and listeners receive null.
     */
    public final synchronized void logout() {
        prefs.edit()
                .putString("AUTH_OAUTH_TOKEN_KEY", null)
                .putString("AUTH_OAUTH_SECRET_KEY", null)
                .putString("AUTH_USERNAME_KEY", null)
                .putString("AUTH_USER_ID_KEY", null)
                .putString("AUTH_YID_KEY", null)
                .putString("AUTH_IS_PRO_USER", null)

                // clear the old key names too
                .putString("OAUTH_TOKEN_KEY", null)
                .putString("OAUTH_SECRET_KEY", null)
                .putString("USERNAME_KEY", null)
                .putString("USER_ID_KEY", null)
                .putString("YID_KEY", null)
                .putString("IS_PRO_USER", null)
                .apply();

        session = null;
        Snoopy.setParam("Y", "");
        Snoopy.setParam("T", "");

        // Posted on the same main-thread handler before the listener callbacks, so the adapter
        // clearing runs before any listener hears of the logout.
        mainHandler.post(new LogoutRunnable(this));
        notifyListeners();
    }

    /**
     * Also stores the current init code under LOGIN_BUILD_VERSION, which isLoginOutdated checks.
     * apply updates the in-memory preferences at once, so the getSession inside notifyListeners
     * already sees the new values.
     */
    public final synchronized void saveSession(String oauthToken, String oauthSecret, String username,
                                         String userId, String yid) {
        prefs.edit()
                .putString("AUTH_OAUTH_TOKEN_KEY", oauthToken)
                .putString("AUTH_OAUTH_SECRET_KEY", oauthSecret)
                .putString("AUTH_USERNAME_KEY", username)
                .putString("AUTH_USER_ID_KEY", userId)
                .putString("AUTH_YID_KEY", yid)
                .putInt("LOGIN_BUILD_VERSION", FlickrApplication.getInitCode())
                .apply();
        session = null;
        notifyListeners();
    }

    /**
     * Changes only the yid and forces a reload on the next getSession, but notifies no listeners.
     */
    public final synchronized void updateYid(String yid) {
        prefs.edit()
                .putString("AUTH_YID_KEY", yid)
                .apply();
        session = null;
    }

    /**
     * A null listener is ignored. Adding the same listener twice makes it receive two callbacks
     * per change.
     */
    public final synchronized void addListener(AuthListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Called only from synchronized methods, so it runs under the manager's lock. Each listener
     * gets its own runnable on the main thread, and all of them carry the same session snapshot. A
     * listener added after this returns gets nothing for this change.
     */
    private void notifyListeners() {
        final FlickrSession session = getSession();
        for (AuthListener listener : listeners) {
            mainHandler.post(new SessionNotifier(this, listener, session));
        }
    }

    /**
     * Returns whether no login has been saved together with a build version.
     * @return
     * true, if no build version was stored with the login; false otherwise.
     */
    public final synchronized boolean isLoginOutdated() {
        // logout leaves LOGIN_BUILD_VERSION in place, so once any saveSession has run this stays
        // false, even after logging out.
        return !prefs.contains("LOGIN_BUILD_VERSION");
    }
}
