/*
 * Process-wide static configuration. configure prepares the shared Flickr client with identity,
 * memory cache and stored token, while configureLite sets only the identity for other clients.
 * getLoader keeps one FlickrDataHub per user id in a synchronized map, and all hubs share a
 * main-thread Handler created on first use and the shared Flickr client. requestRemoteConfig has
 * RemoteConfigApplier write the volatile flag fields when the config arrives. Until then the
 * getters return the field defaults, and isInitialized tells callers whether remote values have
 * been applied.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.auth2.UserAgent;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.upload.UploadManager;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Static app configuration: sets up the shared Flickr client, hands out the per-user
 * {@link FlickrDataHub}, and holds the feature flags, kill switch and end-of-life state that the
 * remote config delivers.
 */
public final class FlickrConfig {

    /** Namespace of the app's remote config values. */
    static final String CONFIG_NAMESPACE = "configns:firebase";

    /**
     * Application name given to the Flickr client together with the package version name.
     */
    private static final String APP_NAME = "Flickr Android";
    /**
     * Passed to setMemoryCache in configure only; clients set up with configureLite get no memory
     * cache from this class.
     */
    private static final int MEMORY_CACHE_MB = 8;

    /** One hub per user id, created on first use and kept for the life of the process. */
    private static final Map<String, FlickrDataHub> loaders = new HashMap<String, FlickrDataHub>();
    /**
     * Created inside synchronized getLoader, so it is built once even with concurrent callers;
     * because it is bound to the main looper, anything posted through it runs on the main thread.
     */
    private static Handler uiHandler;

    // Values applied from the remote config; the defaults hold until it arrives.
    private static volatile boolean initialized;
    /**
     * Written by RemoteConfigApplier and read from any thread; volatile makes each single write
     * visible without locking, but a reader may see some fields updated and others not yet.
     */
    static volatile boolean killswitchActive;
    static volatile boolean endOfLife;
    static volatile String updateUrl;
    static volatile String eolUrl;
    static volatile boolean recsEnabled = true;
    /**
     * Card positions and slots default to 3, 5 and 8; a config key that is absent keeps these
     * values, while the kill switch, end-of-life flag and both URLs are overwritten on every load.
     */
    static volatile int recoCardPosition = 3;
    static volatile boolean findFriendsCardEnabled = true;
    static volatile int findFriendsCardSlot = 5;
    static volatile boolean ratingsCardEnabled = true;
    static volatile int ratingsCardSlot = 8;
    /**
     * Stays 120 until the config supplies another value.
     */
    static volatile long ratingsReshowPeriod = 120;
    static volatile boolean facebookTabEnabled = true;

    private FlickrConfig() {
    }

    /**
     * Full setup of the shared Flickr client, called once by the factory's config delegate: app
     * identity, caches and the stored token of the signed-in user.
     */
    public static void configure(Context context, Flickr flickr) {
        // Identity is set up first, then the cache; the token is set only when a session exists,
        // and otherwise the client is left without one.
        configureLite(context, flickr);
        flickr.setMemoryCache(MEMORY_CACHE_MB);
        FlickrSession account = AuthManager.getInstance(context).getSession();
        if (account != null) {
            flickr.setToken(account.getToken(), account.getTokenSecret());
        }
    }

    /**
     * Setup of a Flickr client used apart from the shared one (the uploader): app identity only.
     */
    public static void configureLite(Context context, Flickr flickr) {
        // The application context is used so the client never holds an activity.
        Context appContext = context.getApplicationContext();
        flickr.setAppContext(appContext);
        flickr.setApplication(APP_NAME, getVersionName(appContext));
        flickr.setUserAgent(new UserAgent(appContext).getUserAgent());
    }

    /**
     * Points the client at an HTTP proxy, or clears it when proxy is null.
     */
    public static void setProxy(Flickr flickr, String proxy, boolean disableSslVerify) {
        // A null proxy is passed as an empty rule string.
        flickr.setProxyRules(proxy == null ? "" : proxy);
        // The flag is inverted: true turns verification off (0), false turns it on (1).
        flickr.setSSLverify(disableSslVerify ? 0 : 1);
    }

    /**
     * Asks the loader for the remote config; the values are applied when it is ready.
     */
    public static void requestRemoteConfig(RemoteConfigLoader configLoader, Context context) {
        // A delay of 0 still posts, so the config is applied on a later main-thread turn and never
        // within this call.
        configLoader.loadAfterDelay(0, new RemoteConfigApplier());
    }

    /** Called by {@link RemoteConfigApplier} once all remote values are stored. */
    static void setInitialized() {
        // Set last in onConfigReady, so a caller that reads true here also sees every flag field
        // written before it.
        initialized = true;
    }

    /**
     * @return the hub of the signed-in user, or null when nobody is signed in
     */
    public static FlickrDataHub getLoaderForUser(Context context) {
        FlickrSession account = AuthManager.getInstance(context).getSession();
        if (account == null) {
            return null;
        }
        // Hubs are keyed by the session's user id, so switching accounts gives a different hub
        // while the old one stays in the map.
        return getLoader(context, account.getUserId());
    }

    /**
     * Returns the same as getLoaderForUser.
     */
    public static FlickrDataHub getDataHub(Context context) {
        return getLoaderForUser(context);
    }

    /**
     * @return the hub for the given user, created on the first call; null for a null user id
     */
    public static synchronized FlickrDataHub getLoader(Context context, String userId) {
        if (userId == null) {
            return null;
        }
        // The lookup and the insert both happen under the class lock, so two callers for the same
        // user never create two hubs.
        FlickrDataHub hub = loaders.get(userId);
        if (hub == null) {
            Context appContext = context.getApplicationContext();
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
            // Each hub gets the shared Flickr client and that user's uploader from UploadManager.
            hub = new FlickrDataHub(appContext, uiHandler, FlickrFactory.getFlickr(), userId,
                    UploadManager.getInstance(appContext).getUploader(userId));
            // Nothing in this class removes entries, so the map grows with each distinct user id
            // seen in the process.
            loaders.put(userId, hub);
        }
        return hub;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isKillswitchActive() {
        return killswitchActive;
    }

    public static boolean isEndOfLife() {
        return endOfLife;
    }

    /** @return the store page of this app, unless the remote config names another */
    public static String getUpdateUrl(Context context) {
        // The field is read once into a local, so a concurrent config write cannot change the
        // value between the check and the return.
        String url = updateUrl;
        // A null or empty remote value falls back to a market link built from the package name.
        if (url == null || url.length() == 0) {
            url = "market://details?id=" + context.getPackageName();
        }
        return url;
    }

    public static String getEolUrl(Context context) {
        String url = eolUrl;
        if (url == null || url.length() == 0) {
            // The fallback comes from the app's string resources.
            url = context.getString(com.yahoo.mobile.client.android.flickr.R.string.data_eol_url);
        }
        return url;
    }

    public static boolean isRecsEnabled() {
        return recsEnabled;
    }

    public static int getRecoCardPosition() {
        return recoCardPosition;
    }

    public static boolean isFindFriendsCardEnabled() {
        return findFriendsCardEnabled;
    }

    public static int getFindFriendsCardSlot() {
        return findFriendsCardSlot;
    }

    public static boolean isRatingsCardEnabled() {
        return ratingsCardEnabled;
    }

    public static int getRatingsCardSlot() {
        return ratingsCardSlot;
    }

    /** @return days after a rating before the prompt may show again */
    public static long getRatingsReshowPeriod() {
        return ratingsReshowPeriod;
    }

    public static boolean isFacebookTabEnabled() {
        return facebookTabEnabled;
    }

    private static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionName is used.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, the reported version becomes unknown and setup goes on.
            return "unknown";
        }
    }
}
