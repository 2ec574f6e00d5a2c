package com.yahoo.mobile.client.android.flickr.application;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.yahoo.cnet.Cnet;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ColdStartTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryHelper;
import com.yahoo.mobile.client.android.flickr.auth2.ProxyConfigurator;
import com.yahoo.mobile.client.android.flickr.push.PushRegistrar;
import com.yahoo.mobile.client.android.flickr.upload.MediaContentJob;
import com.yahoo.mobile.client.android.flickr.util.FlickrConstants;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.update.SoftwareUpdateManager;
import com.yahoo.mobile.client.share.update.UpdateStatus;

/**
 * Subclass of android.app.Application used to perform app launch hooks.
 */
public class FlickrApplication extends ApplicationBase {
    static final String TAG = "FlickrApplication";

    static LinkageError initError;
    private static int initCode;
    private static long firstLaunchTime;
    private static FlickrApplication instance;
    ProxyConfigurator userSession;
    String userLocale;
    boolean localeReady;

    public static LinkageError getInitError() {
        return initError;
    }

    public static int getInitCode() {
        return initCode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cleared first so that a null config or locale leaves no stale language behind.
        userLocale = null;
        if (newConfig != null && newConfig.locale != null) {
            userLocale = newConfig.locale.getLanguage();
        }
        // The language is pushed only after localeReady is set; before that it stays in
        // userLocale.
        if (localeReady) {
            FlickrFactory.getFlickr().setUserLocale(userLocale);
        }
    }

    @Override
    public void onCreate() {
        // Firebase is initialised first, ahead of anything else that might use it during launch.
        FirebaseApp.initializeApp(this);
        ColdStartTracker.startColdStart();
        // Cold-start timing begins before the framework's onCreate so that the measurement covers
        // it.
        super.onCreate();

        final Context cxt = getApplicationContext();
        final Handler hn = new Handler(Looper.getMainLooper());
        // The code is readable through getInitCode once launch has reached this point.
        initCode = 46534;
        final SharedPreferences prefs = getSharedPreferences("flickr", Context.MODE_PRIVATE);
        final boolean trackLoggingEnabled = prefs.getBoolean("telemetry_enabled", false);
        AnalyticsTracker.initialize(this);
        ColdStartTracker.logLaunchStep("Oath analytics complete");
        // The previous handler is passed to the crash handler so it can delegate to it.
        Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, originalHandler));
        TelemetryHelper.setEnabled(trackLoggingEnabled);
        cxt.registerReceiver(new ConfigReceiver(this),
                new IntentFilter("com.yahoo.mobile.client.android.flickr.TELEMETRY_RECONFIG"));
        // A native library that fails to load or link is recorded rather than rethrown, so the app
        // still starts. Callers check getInitError to find out about it.
        try {
            BitmapFactory.init(cxt, false);
            Cnet.loadLibraries(cxt);
            Flickr.loadLibraries(cxt);
            AccountManager2.init(cxt);
            Cnet.initLibraryOnUiThread(cxt);
        } catch (LinkageError err) {
            initError = err;
        }
        // The delegate is installed after the native libraries load, even when loading failed.
        FlickrFactory.setDelegate(new FlickrConfigDelegate(this, cxt, hn));
        // The older screens' file cache (their filter images, thumbnails and photos): its storage
        // is chosen and its folders made, as CacheClearService's "init_file_cache" does.
        com.yahoo.mobile.client.android.flickr.cache.CacheManager.getInstance().initFileCache();

        PushRegistrar.register(cxt);
        // The remote config (experiments) starts with the app, on the main thread that it needs.
        com.yahoo.android.yconfig.YConfigManager.getInstance(cxt);

        // Content-URI triggers require API 24 (N). Older devices schedule no media job.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName contentJob = new ComponentName(this, MediaContentJob.class);
            // Job id 0, so scheduling again on the next launch replaces this job rather than
            // adding a second one.
            JobInfo.Builder mediaJobBuilder = new JobInfo.Builder(0, contentJob);
            mediaJobBuilder.addTriggerContentUri(
                    new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS)
            );
            mediaJobBuilder.addTriggerContentUri(
                    new JobInfo.TriggerContentUri(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                            JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS)
            );
            mediaJobBuilder.addTriggerContentUri(
                    new JobInfo.TriggerContentUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS)
            );
            mediaJobBuilder.addTriggerContentUri(
                    new JobInfo.TriggerContentUri(MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                            JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS)
            );
            // Watches internal and external images and video, descendants included, so new media
            // under those trees triggers the job.
            scheduler.schedule(mediaJobBuilder.build());
        }

        ActivityTracker.getInstance().addListener(new TelemetryCallback(this, cxt, prefs));
        ColdStartTracker.markAppInitDone();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Clear the in-memory cache on low memory
        FlickrFactory.getFlickr().clearMemoryCache();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before any class from a secondary dex
        // is loaded.
        MultiDex.install(this);
        instance = this;
        firstLaunchTime = readFirstLaunchTime(base);
    }

    /**
     * Called by the config delegate once the Flickr object is configured: from then on locale
     * changes are pushed to it as they happen.
     */
    final void applyAppConfig(boolean ready) {
        localeReady = ready;
    }

    /**
     * @return when the app was first installed on this device, in milliseconds since the epoch, or 0
     *     when unknown
     */
    public static long getFirstLaunchTime() {
        return firstLaunchTime;
    }

    private static long readFirstLaunchTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @return what the software update check last found, or null when the app has no update
     *     configuration
     */
    public static UpdateStatus getUpdateStatus() {
        if (ApplicationBase.getInstance() == null) {
            return null;
        }
        final SoftwareUpdateManager manager = SoftwareUpdateManager.getInstance();
        return new UpdateStatus(manager.isUpdateAvailable(), manager.isSecurityDisabled(),
                manager.getUpdateURL());
    }

    public static String getApiKey() {
        return "YOUR_API_KEY";
    }

    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * @return the running application, set as soon as its base context is attached
     */
    public static FlickrApplication getInstance() {
        return instance;
    }

    /** Same as {@link #getInstance()}, under the name the older screens use. */
    public static FlickrApplication getFlickrApplication() {
        return instance;
    }

    /**
     * @return the row id, in the legacy local database (provider.FlickrDb), of the account the
     *     older screens work on; 1, the default account row, until one is chosen
     */
    public long getActiveAccountId() {
        return getSharedPreferences(LEGACY_DB_PREFS, Context.MODE_PRIVATE)
                .getLong("active_account_id", 1L);
    }

    public void setActiveAccountId(long accountId) {
        getSharedPreferences(LEGACY_DB_PREFS, Context.MODE_PRIVATE).edit()
                .putLong("active_account_id", accountId).apply();
    }

    /**
     * Forgets what the preferences know about rows of the legacy local database; called when that
     * database is rebuilt.
     */
    public void clearDataFromPreference() {
        getSharedPreferences(LEGACY_DB_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    private static final String LEGACY_DB_PREFS = "flickr_legacy_db";

    /**
     * @return the YI13N space id of a tracked screen (one of the FlickrConstants.FLURRY_SCREEN_*
     *     names), or 0 for a name that has none
     */
    public int getSpaceIdByName(String name) {
        Integer spaceId = name == null ? null : SPACE_IDS.get(name);
        return spaceId == null ? 0 : spaceId;
    }

    private static final java.util.Map<String, Integer> SPACE_IDS = new java.util.HashMap<String, Integer>();

    static {
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_STARTUP, FlickrConstants.ONETRACK_SPACEID_STARTUP);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_SIGNIN, FlickrConstants.ONETRACK_SPACEID_SIGNIN);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_CREATE, FlickrConstants.ONETRACK_SPACEID_CREATE);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_CREATE_DESKTOP, FlickrConstants.ONETRACK_SPACEID_CREATE_DESKTOP);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_CREATE_SMS, FlickrConstants.ONETRACK_SPACEID_CREATE_SMS);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_USERNAME, FlickrConstants.ONETRACK_SPACEID_USERNAME);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_HELLO, FlickrConstants.ONETRACK_SPACEID_HELLO);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_HOME, FlickrConstants.ONETRACK_SPACEID_HOME);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_CAMERA, FlickrConstants.ONETRACK_SPACEID_CAMERA);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_FILTERS, FlickrConstants.ONETRACK_SPACEID_FILTERS);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_ADD_DETAILS, FlickrConstants.ONETRACK_SPACEID_ADD_DETAILS);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_SHARE, FlickrConstants.ONETRACK_SPACEID_SHARE);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_SEARCH, FlickrConstants.ONETRACK_SPACEID_SEARCH);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_USER, FlickrConstants.ONETRACK_SPACEID_USER);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_PHOTO_DETAILS, FlickrConstants.ONETRACK_SPACEID_PHOTO_DETAILS);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_FULLSCREEN, FlickrConstants.ONETRACK_SPACEID_FULLSCREEN);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_SETTINGS, FlickrConstants.ONETRACK_SPACEID_SETTINGS);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_ABOUT, FlickrConstants.ONETRACK_SPACEID_ABOUT);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_INTERESTING, FlickrConstants.ONETRACK_SPACEID_INTERESTING);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_NEARBY, FlickrConstants.ONETRACK_SPACEID_NEARBY);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_NEARBY_FULLMAP, FlickrConstants.ONETRACK_SPACEID_NEARBY_FULLMAP);
        SPACE_IDS.put(FlickrConstants.FLURRY_SCREEN_EDIT_DETAIL, FlickrConstants.ONETRACK_SPACEID_EDIT_DETAIL);
    }

    /** Keeps the app token the SNP push agent gave this install. */
    public void setPushAppToken(String appToken) {
        getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE).edit()
                .putString("push_app_token", appToken).apply();
    }

    /** @return the number of push notifications shown since the user last looked */
    public int getNotificationNumber() {
        return getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE).getInt("notification_number", 0);
    }

    public void setNotificationNumber(int number) {
        getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE).edit()
                .putInt("notification_number", number).apply();
    }

    private static final String LEGACY_PREFS = "flickr_legacy";

    // ------------------------------------------------------------------------------------------
    // Members that the older screens (the ui, task and app.data packages) call on the
    // application. Their settings are the user's settings of this app (AppPreferences) where this
    // app has the same setting; the rest live in the "flickr" preferences file they always used.
    // ------------------------------------------------------------------------------------------

    private static final String OLD_SCREENS_PREFS = "flickr";

    /** The consumer key and secret the older API tasks sign their requests with. */
    public final String mConsumerKey = com.yahoo.mobile.client.android.flickr.auth.OAuthKeys.getConsumerKey();
    public final String mConsumerSecret = com.yahoo.mobile.client.android.flickr.auth.OAuthKeys.getConsumerSecret();
    public final String apiKey = mConsumerKey;
    public final String apiSecret = mConsumerSecret;

    private final com.yahoo.mobile.client.android.oauth.util.OAuthTimeAdjuster oauthTimeAdjuster =
            com.yahoo.mobile.client.android.oauth.util.OAuthTimeAdjuster.create();
    private volatile boolean appReady;
    private volatile boolean finishToHome;
    private volatile boolean invokedShareServicesAPI;
    private volatile java.util.List<com.yahoo.mobile.client.android.flickr.task.api.SharingTask.ShareServiceAccount> shareServiceAccounts;

    /** @return the mode the older screens open the "flickr" preferences with */
    public static int getPrefsMode() {
        return Context.MODE_PRIVATE;
    }

    public static FlickrApplication getContext() {
        return instance;
    }

    public static FlickrApplication getAppContext() {
        return instance;
    }

    public static FlickrApplication getApplicationInstance() {
        return instance;
    }

    public static FlickrApplication getAppInstance() {
        return instance;
    }

    public static FlickrApplication getApp() {
        return instance;
    }

    public static FlickrApplication getSettings() {
        return instance;
    }

    /**
     * @return the activity in front while the app is in use, or null when none is (then the
     *     automatic upload may run)
     */
    public static android.app.Activity getActiveState() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    private SharedPreferences legacyPrefs() {
        return getSharedPreferences(OLD_SCREENS_PREFS, getPrefsMode());
    }

    private AppPreferences userPrefs() {
        return ProfileStoreRegistry.getCurrentStore(this);
    }

    private com.yahoo.mobile.client.android.flickr.auth.FlickrSession session() {
        return com.yahoo.mobile.client.android.flickr.auth.AuthManager.getInstance(this).getSession();
    }

    // ---------------------------------------------------------------- the signed-in user

    public boolean isSignedIn() {
        return session() != null;
    }

    public boolean isLoggedIn() {
        return isSignedIn();
    }

    public boolean isLogin() {
        return isSignedIn();
    }

    public String getUserNsid() {
        com.yahoo.mobile.client.android.flickr.auth.FlickrSession account = session();
        return account == null ? null : account.getUserId();
    }

    public String getActiveUserSid() {
        return getUserNsid();
    }

    public String getUsername() {
        com.yahoo.mobile.client.android.flickr.auth.FlickrSession account = session();
        return account == null ? null : account.getUserName();
    }

    public String getActiveUserName() {
        return getUsername();
    }

    public String getActiveUserFullName() {
        com.yahoo.mobile.client.android.flickr.auth.FlickrSession account = session();
        return account == null ? null : account.getAccountName();
    }

    public String getOauthToken() {
        com.yahoo.mobile.client.android.flickr.auth.FlickrSession account = session();
        return account == null ? null : account.getToken();
    }

    public String getOauthTokenSecret() {
        com.yahoo.mobile.client.android.flickr.auth.FlickrSession account = session();
        return account == null ? null : account.getTokenSecret();
    }

    /**
     * Stores the session that the sign-in returned.
     *
     * @throws RuntimeException when the result lacks the token, the secret or the user's nsid
     */
    public void saveLoginResult(com.yahoo.mobile.client.android.oauth.YOAuthLoginResult result) {
        String nsid = result.getValue("user_nsid");
        if (result.token == null || result.tokenSecret == null || nsid == null) {
            throw new IllegalArgumentException("incomplete login result");
        }
        com.yahoo.mobile.client.android.flickr.auth.AuthManager.getInstance(this)
                .saveSession(result.token, result.tokenSecret, result.getValue("username"), nsid, null);
    }

    /** Signs the user out of this app. */
    public void signOut() {
        com.yahoo.mobile.client.android.flickr.push.PushRegistrar.unregister(this);
        com.yahoo.mobile.client.android.flickr.auth.AuthManager.getInstance(this).logout();
        AnalyticsTracker.logSignedOut();
    }

    /** @return the intent of the screen that signs a user in */
    public static android.content.Intent createLoginIntent(android.app.Activity activity) {
        return new android.content.Intent(activity, com.yahoo.mobile.client.android.flickr.activity.WelcomeActivity.class);
    }

    /**
     * The older screens' name for {@link #isInvokedShareServicesAPI}: whether the linked share
     * accounts were fetched; their home clears it so that they are fetched again.
     */
    public boolean isSigningOut() {
        return invokedShareServicesAPI;
    }

    public void setSigningOut(boolean fetched) {
        invokedShareServicesAPI = fetched;
    }

    /** 0 for a new account, 1 once the account signed in here. */
    public int getAccountStatus() {
        return legacyPrefs().getInt("account_status", 0);
    }

    public void setAccountStatus(int status) {
        legacyPrefs().edit().putInt("account_status", status).apply();
    }

    /** @return true once the user has seen the app's first-run guide */
    public boolean isExistingUser() {
        boolean existing = legacyPrefs().getBoolean("existing_user", false);
        if (!existing) {
            legacyPrefs().edit().putBoolean("existing_user", true).apply();
        }
        return existing;
    }

    // ---------------------------------------------------------------- the OAuth clock

    /** Adds the OAuth timestamp, set to the server's clock, to the parameters. */
    public void addTimestampToParams(java.util.List<java.util.Map.Entry<String, String>> params) {
        oauthTimeAdjuster.addTimestampToParams(params);
    }

    /** Adds the OAuth timestamp and the signed-in user's token to the parameters. */
    public void addOauthHeaders(java.util.List<java.util.Map.Entry<String, String>> params) {
        addTimestampToParams(params);
        String token = getOauthToken();
        if (token != null) {
            params.add(new java.util.AbstractMap.SimpleEntry<String, String>("oauth_token", token));
        }
    }

    /**
     * @return true when the exception told of a refused timestamp and the clock was set to the
     *     server's, so that the request may be sent again
     */
    public boolean adjustAccoridngToOAuthException(net.oauth.OAuthException e) {
        return oauthTimeAdjuster.adjustAccoridngToOAuthException(e);
    }

    public String getUserAgent(boolean forWebView) {
        return new com.yahoo.mobile.client.android.flickr.auth2.UserAgent(this).getUserAgent();
    }

    // ---------------------------------------------------------------- upload settings

    /** The levels of the settings list's photo privacy rows (array setting_photo_privacy), in order. */
    private static final java.util.List<PrivacyLevel> PRIVACY_ROWS = java.util.Arrays.asList(PrivacyLevel.PUBLIC,
            PrivacyLevel.FAMILY_FRIENDS, PrivacyLevel.FRIENDS, PrivacyLevel.FAMILY, PrivacyLevel.PRIVATE);

    /**
     * The privacy position of the settings list: 0 public, 1 friends and family, 2 friends,
     * 3 family, 4 only you.
     */
    public int getPrivacy() {
        AppPreferences prefs = userPrefs();
        return prefs == null ? 0 : PRIVACY_ROWS.indexOf(prefs.getPhotoPrivacy());
    }

    public void setPrivacy(int position) {
        AppPreferences prefs = userPrefs();
        if (prefs != null && position >= 0 && position < PRIVACY_ROWS.size()) {
            prefs.setPhotoPrivacy(PRIVACY_ROWS.get(position));
        }
    }

    /**
     * @return the default privacy of uploads as the upload code's number: 1 public, 2 friends,
     *     3 family, 4 friends and family, 5 private
     */
    public int getPrivacyOrFetch() {
        switch (PRIVACY_ROWS.get(getPrivacy())) {
            case FRIENDS:
                return 2;
            case FAMILY:
                return 3;
            case FAMILY_FRIENDS:
                return 4;
            case PRIVATE:
                return 5;
            default:
                return 1;
        }
    }

    /** The levels of the settings list's location privacy rows (array setting_location_privacy), in order. */
    private static final java.util.List<LocationPrivacy> LOCATION_PRIVACY_ROWS = java.util.Arrays.asList(
            LocationPrivacy.PUBLIC, LocationPrivacy.CONTACTS, LocationPrivacy.FAMILY_FRIENDS, LocationPrivacy.FRIENDS,
            LocationPrivacy.FAMILY, LocationPrivacy.PRIVATE);

    /**
     * The location privacy position of the settings list: 0 anyone, 1 contacts, 2 friends and
     * family, 3 friends, 4 family, 5 only you.
     */
    public int getLocationPrivacy() {
        AppPreferences prefs = userPrefs();
        return prefs == null ? 0 : LOCATION_PRIVACY_ROWS.indexOf(prefs.getLocationPrivacy());
    }

    public void setLocationPrivacy(int position) {
        AppPreferences prefs = userPrefs();
        if (prefs != null && position >= 0 && position < LOCATION_PRIVACY_ROWS.size()) {
            prefs.setLocationPrivacy(LOCATION_PRIVACY_ROWS.get(position));
        }
    }

    /**
     * @return who may see the location of uploads, as the packed visibility flags of a photo
     *     (see {@code DataItem.PhotoDetailDataItem.packFlags})
     */
    public short getGeoPermission() {
        LocationPrivacy privacy = LOCATION_PRIVACY_ROWS.get(getLocationPrivacy());
        return com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoDetailDataItem.packFlags(
                privacy == LocationPrivacy.PRIVATE,
                privacy == LocationPrivacy.PUBLIC,
                privacy == LocationPrivacy.FAMILY || privacy == LocationPrivacy.FRIENDS
                        || privacy == LocationPrivacy.FAMILY_FRIENDS,
                false);
    }

    /** The safety level position of the settings list: 0 safe, 1 moderate, 2 restricted. */
    public int getSafetyLevelPref() {
        AppPreferences prefs = userPrefs();
        return prefs == null ? 0 : prefs.getSafety().ordinal();
    }

    public void setSafetyLevelPref(int position) {
        AppPreferences prefs = userPrefs();
        if (prefs != null && position >= 0 && position < SafetyLevel.values().length) {
            prefs.setSafety(SafetyLevel.values()[position]);
        }
    }

    /** @return the safety level of uploads */
    public com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel getSafetyLevel() {
        return com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel.getFromOrder(getSafetyLevelPref());
    }

    public com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel getDefaultSafetyLevel() {
        return getSafetyLevel();
    }

    /** The safe search position of the settings list: 0 on, 1 moderate, 2 off. */
    public int getSafeSearch() {
        AppPreferences prefs = userPrefs();
        return prefs == null ? 0 : prefs.getSafeSearch().ordinal();
    }

    public void setSafeSearch(int position) {
        AppPreferences prefs = userPrefs();
        if (prefs != null && position >= 0 && position < SafeSearchSetting.values().length) {
            prefs.setSafeSearch(SafeSearchSetting.values()[position]);
        }
    }

    /** @return 1 when the location is read from the photos' EXIF data, 0 when not */
    public int getImportExif() {
        AppPreferences prefs = userPrefs();
        return prefs != null && prefs.isImportExifLocation() ? 1 : 0;
    }

    public void setImportExif(int value) {
        AppPreferences prefs = userPrefs();
        if (prefs != null) {
            prefs.setImportExifLocation(value != 0);
        }
    }

    public boolean isSaveToGalleryEnabled() {
        AppPreferences prefs = userPrefs();
        return prefs == null ? legacyPrefs().getBoolean("save_to_gallery", true) : prefs.isSaveToGallery();
    }

    public void setSaveToGalleryEnabled(boolean enabled) {
        AppPreferences prefs = userPrefs();
        if (prefs == null) {
            legacyPrefs().edit().putBoolean("save_to_gallery", enabled).apply();
        } else {
            prefs.setSaveToGallery(enabled);
        }
    }

    public Boolean isUploadOnWifi() {
        AppPreferences prefs = userPrefs();
        return prefs != null && prefs.isUploadOnWifi();
    }

    public void setUploadOnWifi(boolean wifiOnly) {
        AppPreferences prefs = userPrefs();
        if (prefs != null) {
            prefs.setUploadOnWifi(wifiOnly);
        }
    }

    public boolean isPhotoFiltersEnabled() {
        return legacyPrefs().getBoolean("photo_filters_enabled", true);
    }

    public void setPhotoFiltersEnabled(boolean enabled) {
        legacyPrefs().edit().putBoolean("photo_filters_enabled", enabled).apply();
    }

    /** The upload size position of the settings list: 0 the original size. */
    public int getUploadPhotoSizePref() {
        return legacyPrefs().getInt("upload_photo_size", 0);
    }

    public int getSettingUploadPhotoSize() {
        return getUploadPhotoSizePref();
    }

    public void saveSettingUploadPhotoSize(int position) {
        legacyPrefs().edit().putInt("upload_photo_size", position).apply();
    }

    /** Where the last upload came from: 0 the gallery, 1 the camera. */
    public void setUploadSource(int source) {
        legacyPrefs().edit().putInt("upload_source", source).apply();
    }

    // ---------------------------------------------------------------- camera and location

    /** Where the camera saves the next picture. */
    public String getPhotoStorePath() {
        return legacyPrefs().getString("photo_store_path", null);
    }

    public void setPhotoStorePath(String path) {
        legacyPrefs().edit().putString("photo_store_path", path).apply();
    }

    /** 1 while a picture taken with the camera waits to be handled, 0 otherwise. */
    public void setTakenPictureState(int state) {
        legacyPrefs().edit().putInt("taken_picture_state", state).apply();
    }

    /** The camera flash: 0 auto, 1 on, 2 off. */
    public int getCameraFlashState() {
        return legacyPrefs().getInt("camera_flash_state", 0);
    }

    public void setCameraFlashState(int state) {
        legacyPrefs().edit().putInt("camera_flash_state", state).apply();
    }

    /** Whether the app may use the location at all (its own setting). */
    public boolean getSettingLocationServices() {
        return legacyPrefs().getBoolean("location_services", true);
    }

    public boolean isLocationServicesEnabled() {
        return getSettingLocationServices();
    }

    public void setSettingValues(boolean locationServices) {
        legacyPrefs().edit().putBoolean("location_services", locationServices).apply();
    }

    public static boolean isProviderEnabled(android.content.ContentResolver resolver, String provider) {
        return android.provider.Settings.Secure.isLocationProviderEnabled(resolver, provider);
    }

    public boolean isAnyLocationProviderEnabled() {
        return isProviderEnabled(getContentResolver(), android.location.LocationManager.GPS_PROVIDER)
                || isProviderEnabled(getContentResolver(), android.location.LocationManager.NETWORK_PROVIDER);
    }

    /**
     * @return the last known location of the device, or null when none is known or the app may
     *     not read it
     */
    public static android.location.Location getCurrentLocation() {
        if (instance == null) {
            return null;
        }
        android.location.LocationManager manager =
                (android.location.LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        android.location.Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                android.location.Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /** @return 1 when maps can be shown on this device, 0 when not */
    public int isMapFeatureAvailable() {
        return getSupportMap();
    }

    public int getSupportMap() {
        try {
            Class.forName("com.google.android.gms.maps.GoogleMap");
            return 1;
        } catch (ClassNotFoundException e) {
            return 0;
        }
    }

    /** How the photo page shows a photo's place: 1 on a map, 0 as text. */
    public int getMapMode() {
        return getSupportMap();
    }

    /** @return the size of photo that fits the screen of this device */
    public com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize getPhotoSize() {
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        if (longSide > 640) {
            return com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize.Size1024;
        } else if (longSide > 500) {
            return com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize.Size640;
        }
        return com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize.Size500;
    }

    // ---------------------------------------------------------------- notifications and push

    /** @return the app token kept by {@link #setPushAppToken(String)} */
    public String getPushAppToken() {
        return getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE).getString("push_app_token", null);
    }

    // ---------------------------------------------------------------- sharing

    public java.util.List<com.yahoo.mobile.client.android.flickr.task.api.SharingTask.ShareServiceAccount> getShareServiceAccounts() {
        return shareServiceAccounts;
    }

    public void setShareServiceAccounts(java.util.List<com.yahoo.mobile.client.android.flickr.task.api.SharingTask.ShareServiceAccount> accounts) {
        shareServiceAccounts = accounts;
    }

    public boolean isInvokedShareServicesAPI() {
        return invokedShareServicesAPI;
    }

    public void setInvokedShareServicesAPI(boolean invoked) {
        invokedShareServicesAPI = invoked;
    }

    /**
     * @return the services (as the JSON the API gave) that a photo with these visibility flags
     *     can be shared to, or null when they were not stored yet
     */
    public String getAvailableSNS(boolean isPublic, boolean isFriend, boolean isFamily) {
        return legacyPrefs().getString(snsKey(isPublic, isFriend, isFamily), null);
    }

    public void setAvailableSNS(boolean isPublic, boolean isFriend, boolean isFamily, String json) {
        legacyPrefs().edit().putString(snsKey(isPublic, isFriend, isFamily), json).apply();
    }

    private static String snsKey(boolean isPublic, boolean isFriend, boolean isFamily) {
        return "available_sns_" + (isPublic ? 1 : 0) + (isFriend ? 1 : 0) + (isFamily ? 1 : 0);
    }

    public String getSharedFCookie() {
        return legacyPrefs().getString("shared_f_cookie", null);
    }

    public void setSharedFCookie(String cookie) {
        legacyPrefs().edit().putString("shared_f_cookie", cookie).apply();
    }

    public String getSharedBCookie() {
        return legacyPrefs().getString("shared_b_cookie", null);
    }

    public void setSharedBCookie(String cookie) {
        legacyPrefs().edit().putString("shared_b_cookie", cookie).apply();
    }

    // ---------------------------------------------------------------- albums of the user

    /** @return the user's albums as the JSON last stored, or null */
    public String getPhotosetList() {
        return legacyPrefs().getString("photoset_list_" + getUserNsid(), null);
    }

    public void savePhotosetList(String json) {
        legacyPrefs().edit().putString("photoset_list_" + getUserNsid(), json).apply();
    }

    /** Fetches the user's albums again and stores them, on a thread of its own. */
    public void refreshPhotosetList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshPhotosetListInOneThread();
            }
        }, "PhotosetListRefresh").start();
    }

    /** Fetches the user's albums and stores them, on the calling thread. */
    public void refreshPhotosetListInOneThread() {
        final String userId = getUserNsid();
        if (userId == null) {
            return;
        }
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        FlickrFactory.getFlickr().getPhotoSetList(userId, 1, 500,
                new com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener() {
                    @Override
                    protected int onSuccess() {
                        org.json.JSONArray sets = new org.json.JSONArray();
                        com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet[] result = getPhotoSetList();
                        if (result != null) {
                            for (com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet set : result) {
                                org.json.JSONObject item = new org.json.JSONObject();
                                try {
                                    item.put("id", set.getId());
                                    item.put("title", set.getTitle());
                                    sets.put(item);
                                } catch (org.json.JSONException e) {
                                    // a set without id is left out
                                }
                            }
                        }
                        savePhotosetList(sets.toString());
                        done.countDown();
                        return 0;
                    }

                    @Override
                    protected int onFailure(int httpStatus) {
                        done.countDown();
                        return 0;
                    }
                });
        try {
            done.await(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Fetches the user's default privacy from the server into the settings. */
    public void fetchPrefPrivacy() {
        FlickrFactory.getFlickr().getUserPrefsPrivacy(new com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsPrivacy prefs = getUserPrefsPrivacy();
                if (prefs != null && prefs.getPrivacy() != null) {
                    switch (prefs.getPrivacy()) {
                        case FRIENDS:
                            setPrivacy(PRIVACY_ROWS.indexOf(PrivacyLevel.FRIENDS));
                            break;
                        case FAMILY:
                            setPrivacy(PRIVACY_ROWS.indexOf(PrivacyLevel.FAMILY));
                            break;
                        case FRIENDS_FAMILY:
                            setPrivacy(PRIVACY_ROWS.indexOf(PrivacyLevel.FAMILY_FRIENDS));
                            break;
                        case PRIVATE:
                            setPrivacy(PRIVACY_ROWS.indexOf(PrivacyLevel.PRIVATE));
                            break;
                        default:
                            setPrivacy(PRIVACY_ROWS.indexOf(PrivacyLevel.PUBLIC));
                            break;
                    }
                }
                return 0;
            }
        });
    }

    /** Fetches the user's default safety level from the server into the settings. */
    public void fetchPrefSafetyLevel() {
        FlickrFactory.getFlickr().getUserPrefsSafetyLevel(new com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsSafetyLevel prefs = getUserPrefsSafetyLevel();
                if (prefs != null && prefs.getSafetyLevel() != null) {
                    // the API's levels 1..3 are the settings' positions 0..2
                    setSafetyLevelPref(prefs.getSafetyLevel().getInt() - 1);
                }
                return 0;
            }
        });
    }

    // ---------------------------------------------------------------- files and caches

    /** @return the folder of the app's cached files */
    public String getFileCacheFolderPath() {
        String path = legacyPrefs().getString("file_cache_path", null);
        return path != null ? path : getCacheDir().getAbsolutePath();
    }

    /** Stores where the cached files go: the phone's storage or the memory card, at the path. */
    public void saveFileCacheInfo(boolean useInternalStorage, boolean usePhoneStorage, String path) {
        legacyPrefs().edit().putBoolean("file_cache_internal", useInternalStorage)
                .putBoolean("file_cache_phone", usePhoneStorage).putString("file_cache_path", path).apply();
    }

    public long getLastCacheTimeOut() {
        return legacyPrefs().getLong("last_cache_timeout", 0L);
    }

    public void setLastCacheTimeOut(long time) {
        legacyPrefs().edit().putLong("last_cache_timeout", time).apply();
    }

    public long getLastClearFileTime() {
        return legacyPrefs().getLong("last_clear_file_time", 0L);
    }

    public void setLastClearFileTime(long time) {
        legacyPrefs().edit().putLong("last_clear_file_time", time).apply();
    }

    /** Forgets the searches the user made. */
    public void clearSearchHistory() {
        getSharedPreferences("search_history", getPrefsMode()).edit().clear().apply();
    }

    /**
     * Marks that the next search screen was opened by a search the user made (not by going back).
     */
    public static void setIsRealSearchIntent(Context context, boolean real) {
        context.getSharedPreferences(OLD_SCREENS_PREFS, getPrefsMode()).edit().putBoolean("real_search_intent", real).apply();
    }

    // ---------------------------------------------------------------- app state

    public boolean isAppReady() {
        return appReady;
    }

    public void setAppReady(boolean ready) {
        appReady = ready;
    }

    public boolean shouldFinishToHome() {
        return finishToHome;
    }

    public void setFinishToHome(boolean finish) {
        finishToHome = finish;
    }

    /** @return whether the search key does nothing (it is blocked while the app signs in) */
    public boolean isSearchKeyBlocked() {
        return !isSignedIn();
    }

    /** @return whether this is an employees' test build */
    public boolean isDogfoodEnabled() {
        return isDebugBuild();
    }

    /** Runs what the home screen needs once the user is in: the remote config and push. */
    public void runStartupTasks() {
        com.yahoo.mobile.client.android.flickr.push.PushRegistrar.register(this);
    }

    /** Starts the app again from its first screen. */
    public void reboot() {
        android.content.Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
