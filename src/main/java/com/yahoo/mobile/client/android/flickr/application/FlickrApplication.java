package com.yahoo.mobile.client.android.flickr.application;

import android.app.Application;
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
public class FlickrApplication extends Application {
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

        PushRegistrar.register(cxt);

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
}
