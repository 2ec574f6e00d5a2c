package com.yahoo.mobile.client.share.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.talmetec.network.PrivacyClientRegistry;
import com.talmetec.network.PrivacyParamsProvider;
import com.talmetec.sdk.AnalyticsDialog;
import com.talmetec.sdk.builders.TimedEventBuilder;
import com.yahoo.push.Level;
import com.yahoo.push.NotificationType;
import com.yahoo.push.PushManager;
import com.yahoo.messaging.push.model.data.PushMessage;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.snoopy.Snoopy;
import com.yahoo.mobile.client.share.account.controller.AccountFilter;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;
import com.yahoo.mobile.client.share.account.controller.DeviceIdProvider;
import com.yahoo.mobile.client.share.account.controller.TelemetryLogger;
import com.yahoo.mobile.client.share.account.controller.activity.BaseWebViewActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SSOActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SessionExpiryChecker;
import com.yahoo.mobile.client.share.account.controller.activity.SignInWebActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SlccLoginTask;
import com.yahoo.mobile.client.share.account.builder.SignUpIntentBuilder;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.network.OkHttpClientFactory;
import com.yahoo.mobile.client.share.network.RetryingInterceptor;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.threading.HtmlEntities;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.platform.mobile.crt.service.push.MessagingChannel;
import com.yahoo.platform.mobile.crt.service.push.PushService;
import com.yahoo.platform.mobile.crt.service.push.PushServiceProvider;
import com.yahoo.platform.mobile.crt.service.push.UserSubscription;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Manages the accounts on this device, their cookies and the sign-in flows.
 */

public class AccountManager2 implements AccountManager3, ScreenLockListener {
    /**
     * volatile makes a non-null value read outside the lock refer to a fully constructed manager
     * in the double-checked getInstance.
     */
    private static volatile AccountManager2 instance;
    private static boolean initialized;
    private static String loginHost;
    private static String editHost;

    private final Object httpClientLock = new Object();
    private final Object apiClientLock = new Object();
    private final Object storeLock = new Object();

    private AccountRegistry accountRegistry;
    private AccountManager accountManager;
    private ProtectionActivityListener lifecycleTracker;
    private volatile NoticeStore networkMonitor;
    PushNotificationHandler pushRegistrar;
    private String activeAccountName;
    private ScreenLockManager deviceSignals;
    private ImageLoader fileStore;
    private PrivacyParamsProvider connectivityListener;
    private PrivacyTrapManager webAuthHelper;

    Context context;
    Map<String, AuthClient> sessionMap;
    private final Map<String, LoginSession> loginSessions = new HashMap<>();
    ConditionVariable fcLatch;
    ConditionVariable fscLatch;
    private EmptyHolder loginStats;

    private CallbackRegistry listenerRegistry;
    private AuthCallback signInCallback;
    private final String appId;
    private final String deviceId;
    private final String sdkName;
    private final String sdkVersion;
    private boolean mandatorySignIn;
    private boolean singleUser;
    private AsdkConfig accountStore;
    private AccountHttpClient apiClient;
    private OkHttpClient httpClient;

    private AccountManager2(Context context) {
        TelemetryLogger performanceLogger = TelemetryLogger.getInstance();
        performanceLogger.start("asdk_cold_startup");
        performanceLogger.startTimer("asdk_setup_ms");

        // Setup some application level constants, necessary for all transactions
        AccountPreferenceKeys.initKeys(context);

        this.context = context;
        // A stored app ID that is empty also falls back to the resource default, so appId is never
        // empty here.
        String storedAppId = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(this.context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_APP_ID_LOGIN),
                        this.context.getString(R.string.APP_ID_LOGIN));

        if (ValueUtils.isEmpty(storedAppId)) {
            this.appId = this.context.getString(R.string.APP_ID_LOGIN);
        } else {
            this.appId = storedAppId;
        }

        this.deviceId = AccountUtils.getDeviceId(context);
        this.sdkName = context.getString(R.string.ACCOUNT_SDK_NAME);
        // The same version literal is reported in the package-manager error event below; the two
        // values are kept identical.
        this.sdkVersion = "11.0.1";

        this.mandatorySignIn = context.getResources().getBoolean(R.bool.ENABLE_MANDATORY_SIGNIN);
        this.singleUser = context.getResources().getBoolean(R.bool.ACCOUNT_SINGLE_USER);

        // Setup internal objects
        this.accountManager = AccountManager.get(context);
        this.accountRegistry = new AccountRegistry();
        this.sessionMap = new HashMap<>();
        // Both latches start open so callers do not block until a missing cookie explicitly closes
        // one.
        this.fcLatch = new ConditionVariable(true);
        this.fscLatch = new ConditionVariable(true);
        this.loginStats = new EmptyHolder();
        this.listenerRegistry = new CallbackRegistry();

        // Create NotificationChannel for devices with Android O and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean createNotificationChannel = true;
            Map<String, String> errorParams = new HashMap<>();

            try {
                PackageManager pkgManager = context.getPackageManager();
                String pkgName = context.getPackageName();

                if (pkgManager != null && pkgName != null && !pkgName.isEmpty()) {
                    PackageInfo packageInfo = pkgManager.getPackageInfo(pkgName, 0);

                    // A failure to read package info leaves createNotificationChannel true, so the
                    // channel is still created. Only a readable targetSdkVersion below O skips it.
                    if (packageInfo != null && packageInfo.applicationInfo != null
                            && packageInfo.applicationInfo.targetSdkVersion < Build.VERSION_CODES.O) {
                        // Apps targeting an older Android version need no channel
                        createNotificationChannel = false;
                    }
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // Log unexpected exception to the analytics
                errorParams.put("asdk_name", context.getString(R.string.ACCOUNT_SDK_NAME) + "2");
                errorParams.put("asdk_ver", "11.0.1");
                errorParams.put("asdk_package_manager_error_type", e.getClass().getName());
                AnalyticsDialog.logTimed("asdk_package_manager_error", 1L,
                        TimedEventBuilder.create().withParams(errorParams));
            }

            if (createNotificationChannel) {
                NotificationManager actualNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel notificationChannel = new NotificationChannel(
                        "account_sdk_notification_channel",
                        context.getString(R.string.yahoo_account_notification_channel_name),
                        android.app.NotificationManager.IMPORTANCE_HIGH);

                //Configure Notification Channel
                notificationChannel.setDescription(context.getString(
                        R.string.yahoo_account_notification_channel_description));
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                // VISIBILITY_PRIVATE hides notification content on a secure lock screen.
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                // Creating a channel whose ID already exists does not reset the importance, lights
                // or vibration the user may have changed. Only the name and description are
                // updated.
                actualNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        PushManager.initialize(this.context, Level.ERROR);

        initializeStartup();
        // Publishing the instance here lets any nested getInstance call on this thread from this
        // point on return this object. Before this line, a nested call on the same thread would
        // re-enter the reentrant class lock, still see null and build a second manager. When
        // construction runs through getInstance, other threads calling it wait on the class lock
        // until the constructor returns.
        instance = this;

        performanceLogger.stopTimer("asdk_setup_ms");
        // getActiveYid has side effects. If the stored username no longer matches a device
        // account, it resets the stored name and drops the push subscription before this check.
        String yid = getActiveYid();

        if (!ValueUtils.isEmpty(yid)) {
            // User is already signed in so we should retrieve the account info
            AccountInfo account = getAccount(yid);
            // The timestamp is treated as an expiry in epoch milliseconds and compared against
            // System.currentTimeMillis().
            long expiryTime = account.getTimestamp();
            performanceLogger.addProperty("asdk_state", "logged_in");
            // notifyAccountChanged ignores a type-0 change when the Y or T cookie is empty. In
            // that case the active account name stays as getActiveYid set it.
            notifyAccountChanged(0, account.getYid(), (AccountSession) account);
            performanceLogger.finish(context);

            // The account's cookies have expired
            if (System.currentTimeMillis() >= expiryTime) {
                // An expired account keeps its session, but its callback is cleared.
                account.setCallback(null);
            }
        } else {
            boolean enablePrefetch = context.getResources().getBoolean(R.bool.FORCE_SIGNIN_PREFETCH);

            // startPrefetch does blocking network I/O. It therefore runs on its own thread and is
            // started only when no one is signed in and either mandatory sign-in or forced
            // prefetch is configured.
            if (this.mandatorySignIn || enablePrefetch) {
                Thread fetchThread = new Thread(new AccountRefreshTask(this));
                fetchThread.setPriority(Thread.MAX_PRIORITY);
                fetchThread.start();
            }

            performanceLogger.addProperty("asdk_state", "logged_out");
            performanceLogger.finish(context);
        }
    }

    /**
     * Returns the fully qualified Yahoo edit login host name based on the
     * YAHOO_ACCOUNT_PREFERENCES_KEY_LOGIN_ENVIRONMENT setting. These can be:
     * alpha: alpha.edit.yahoo.com beta: beta.edit.yahoo.com gamma:
     * gamma.edit.yahoo.com production: edit.yahoo.com bvt: bvt.edit.yahoo.com
     * and a test host.
     */
    public static String getEditHost(Context context) {
        // The host is computed once per process and cached in a static field. A later change to
        // the environment preference takes effect only after a restart. Unknown values and empty
        // values fall back to the production host.
        if (editHost == null) {
            String domain = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_LOGIN_ENVIRONMENT),
                    context.getString(R.string.LOGIN_ENVIRONMENT));

            // This list has no "bvt6" entry, so that setting selects bvt6 for the login host but
            // the production edit host.
            if (!ValueUtils.isEmpty(domain)) {
                if ("alpha".equals(domain)) {
                    domain = "alpha.edit.yahoo.com";
                } else if ("bvt".equals(domain)) {
                    domain = "bvt.edit.yahoo.com";
                } else if ("beta".equals(domain)) {
                    domain = "beta.edit.yahoo.com";
                } else if ("gamma".equals(domain)) {
                    domain = "gamma.edit.yahoo.com";
                } else if ("test".equals(domain)) {
                    domain = "testhost.internal.example";
                } else {
                    domain = "edit.yahoo.com";
                }
            } else {
                domain = "edit.yahoo.com";
            }

            editHost = domain;
        }

        return editHost;
    }

    /**
     * Returns the fully qualified Yahoo login host name based on the
     * YAHOO_ACCOUNT_PREFERENCES_KEY_LOGIN_ENVIRONMENT setting. These can be:
     * alpha: alpha.login.yahoo.com beta: beta.login.yahoo.com gamma:
     * gamma.login.yahoo.com production: login.yahoo.com bvt: bvt.login.yahoo.com
     * bvt6: bvt6.login.yahoo.com and a test host.
     */
    public static String getLoginHost(Context context) {
        // The host is cached per process like the edit host. Any value not listed here maps to the
        // production login host.
        if (loginHost == null) {
            String domain = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_LOGIN_ENVIRONMENT),
                    context.getString(R.string.LOGIN_ENVIRONMENT));

            if (!ValueUtils.isEmpty(domain)) {
                if ("alpha".equals(domain)) {
                    domain = "alpha.login.yahoo.com";
                } else if ("bvt".equals(domain)) {
                    domain = "bvt.login.yahoo.com";
                } else if ("bvt6".equals(domain)) {
                    domain = "bvt6.login.yahoo.com";
                } else if ("beta".equals(domain)) {
                    domain = "beta.login.yahoo.com";
                } else if ("gamma".equals(domain)) {
                    domain = "gamma.login.yahoo.com";
                } else if ("test".equals(domain)) {
                    domain = "testhost.internal.example";
                } else {
                    domain = "login.yahoo.com";
                }
            } else {
                domain = "login.yahoo.com";
            }

            loginHost = domain;
        }

        return loginHost;
    }

    /**
     * Returns the host specific WebLogin URL based on the static host variable
     */
    public static String getWebLoginUrl(Context context) {
        // The URL resource takes the login host as its single format argument.
        return String.format(context.getString(R.string.ACCOUNT_WEBLOGIN_URL), getLoginHost(context));
    }

    /**
     * An Initializer to access accountManager.
     *
     * @param context application context
     *
     * @return {@link AccountManager3} instance
     */
    public static AccountManager3 getInstance(Context context) {
        // Checked before getApplicationContext(), which would otherwise fail with a
        // NullPointerException.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        if (instance == null) {
            synchronized (AccountManager2.class) {
                if (instance == null) {
                    // The application context is stored, not the caller's, so no Activity is kept
                    // alive by the singleton. initializeStartup also casts it to Application.
                    instance = new AccountManager2(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public final CallbackRegistry getListenerRegistry() {
        return this.listenerRegistry;
    }

    /**
     * Retrieves reference to AsdkConfig (lazily).
     *
     * @return shared AsdkConfig instance
     */
    public final AsdkConfig getAccountStore() {
        if (accountStore == null) {
            synchronized (storeLock) {
                // Check again in case accountStore was set while we were waiting for the lock.
                if (accountStore == null) {
                    accountStore = new AsdkConfig(context);
                }
            }
        }

        return accountStore;
    }

    /**
     * Helper method to get the shared AccountHttpClient instance (lazy).
     *
     * @return shared {@link AccountHttpClient} instance
     */
    public final AccountHttpClient getApiClient() {
        if (apiClient == null) {
            synchronized (apiClientLock) {
                if (apiClient == null) {
                    // Lock order is apiClientLock, then httpClientLock inside getHttpClient.
                    // getHttpClient never takes apiClientLock, so the two locks are always taken
                    // in this order.
                    apiClient = new AccountHttpClient(context, getHttpClient(), sdkName, sdkVersion, appId, RequestParams.getAppVersion(context));
                }
            }
        }

        return apiClient;
    }

    /**
     * Access the shared {@link OkHttpClient} for basic HTTP operations.
     *
     * @return shared {@link OkHttpClient} instance
     */
    public final OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (httpClientLock) {
                if (httpClient == null) {
                    // Build OkHttpClient for Account SDK2.
                    List<Interceptor> interceptors = new ArrayList<>();

                    interceptors.add(RetryingInterceptor.create(context, Telemetry.getInstance(), 0));

                    long cacheSize = this.context.getResources().getInteger(
                            R.integer.yahoo_account_okhttp_cache_size);
                    // The cache size is read in bytes. OkHttp expects a single Cache instance per
                    // directory, which is one reason the client is built only once under
                    // httpClientLock.
                    Cache cache = new Cache(context.getCacheDir(), cacheSize);

                    httpClient = OkHttpClientFactory.buildClient(interceptors)
                            .newBuilder().cache(cache).protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)).build();
                }
            }
        }

        return httpClient;
    }

    private void setupPushService(PushService pushService) {
        // With no push service, pushRegistrar stays null, and pushAccountUpdate and
        // removePushAccount do nothing.
        if (pushService == null) {
            return;
        }

        this.pushRegistrar = new PushNotificationHandler(context, pushService);

        // If we are already signed in, we need to push our account info
        Set<AccountInfo> accounts = loadAccounts(true);

        if (accounts != null && !accounts.isEmpty()) {
            for (AccountInfo account : accounts) {
                // Only signed-in accounts are subscribed to push and membership; unsigned ones are
                // skipped.
                if (account.isSignedIn()) {
                    AccountSession accountSession = (AccountSession) account;
                    pushAccountUpdate(accountSession);
                    pushMembership(accountSession);
                }
            }
        }
    }

    /**
     * Retrieve this device's app ID.
     *
     * @return the App ID associated with this app / device as a string
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * Retrieve this device's ID.
     *
     * @return the Device ID associated with this app / device
     */
    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the SDK's name
     */
    public final String getSdkName() {
        return sdkName;
    }

    /**
     * Returns the SDK's version
     */
    public final String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Access application context that this instance is attached to.
     *
     * @return the context instance associated with this
     */
    public final Context getContext() {
        return this.context;
    }

    /**
     * Retrieve the reference to the sign-in callback, if any.
     *
     * @return the current sign-in callback (or null)
     */
    public final AuthCallback getSignInCallback() {
        return this.signInCallback;
    }

    /**
     * Clear the sign-in callback, if any.
     */
    public final void clearSignInCallback() {
        this.signInCallback = null;
    }

    public final boolean isSingleUser() {
        return singleUser;
    }

    /**
     * Retrieve the lifecycle-listener that tracks whether we are in the foreground
     * or background.
     *
     * @return the current {@link ProtectionActivityListener} instance
     */
    public final ProtectionActivityListener getLifecycleTracker() {
        return this.lifecycleTracker;
    }

    /**
     * Initializes necessary components on initial AccountManager creation.
     */
    private void initializeStartup() {
        // Broadcast missing cookies as empty
        if (ValueUtils.isEmpty(getFcCookieValue())) {
            // Each missing cookie is broadcast as empty at startup. That also closes its latch, so
            // anything waiting on fc or fsc blocks until the broadcast outcome reopens it.
            broadcastCookie("fc", null);
        }

        if (ValueUtils.isEmpty(getFscCookieValue())) {
            broadcastCookie("fsc", null);
        }

        SharedPreferences preferences = context.getSharedPreferences(
                "asdk_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences legacyPreferences = this.context.getSharedPreferences(
                ValueUtils.getPreferencesName(this.context), Context.MODE_PRIVATE);
        boolean firstLaunch;

        // Check the runtime preferences first, then fall back to the legacy ones
        if (preferences.contains("first_launch")) {
            // The runtime preferences win. The legacy file is read only when the runtime file has
            // no first_launch key. Its value is copied over only if the key really exists there,
            // so a plain default of true is never persisted.
            firstLaunch = preferences.getBoolean("first_launch", true);
        } else {
            firstLaunch = legacyPreferences.getBoolean("first_launch", true);

            if (legacyPreferences.contains("first_launch")) {
                // Update runtime preferences as we now have value for first-launch
                preferences.edit().putBoolean("first_launch", firstLaunch).commit();
            }
        }

        if (firstLaunch) {
            // commit() writes synchronously, so the flag is stored before the clearing loop below
            // runs. A later launch never clears again, even if this process ends mid-loop.
            preferences.edit().putBoolean("first_launch", false).commit();
        }

        if (firstLaunch) {
            // On first launch, clear cookie data stored on existing accounts
            Account[] accounts = getAccountsOfType();

            if (!ValueUtils.isEmpty(accounts)) {
                for (Account account : accounts) {
                    // On first launch, five cookie and certificate entries are cleared from every
                    // device account of this type. The accounts themselves stay.
                    this.accountManager.setUserData(account, AccountPreferenceKeys.yahooCookieKey, null);
                    this.accountManager.setUserData(account, AccountPreferenceKeys.trustCookieKey, null);
                    this.accountManager.setUserData(account, AccountPreferenceKeys.sslCertKey, null);
                    this.accountManager.setUserData(account, AccountPreferenceKeys.trustCookieExpiryKey, null);
                    this.accountManager.setUserData(account, AccountPreferenceKeys.accountCookieKey, null);
                }
            }
        }

        Runnable syncTask = new AccountSyncRunnable(this);
        Thread syncThread = new Thread(syncTask);
        syncThread.start();

        // Initialize a tracker for the app's foreground state
        this.lifecycleTracker = new ProtectionActivityListener(new SessionExpiryChecker(this));

        // Register the listener that tracks the foreground state
        Application application = (Application) this.context;
        // The cast above needs this.context to be the Application object. getInstance is the only
        // caller of the constructor and always passes getApplicationContext(); any other context
        // type would throw ClassCastException here.
        application.registerActivityLifecycleCallbacks(new ForegroundTracker(this.lifecycleTracker));

        // Create and initialize instance of push and comet framework SDK
        PushService pushService = PushServiceProvider.getInstance(this.context, MessagingChannel.GCM);
        // This must come after lifecycleTracker is assigned above. setupPushService calls
        // pushMembership for signed-in accounts, and pushMembership dereferences lifecycleTracker.
        setupPushService(pushService);

        // Register the device id headers provider
        this.connectivityListener = new DeviceIdHeadersProvider(this);
        PrivacyClientRegistry.registerClient(connectivityListener);
    }

    /**
     * Checks whether the screen lock is enabled for the device.
     *
     * @return true if enabled
     */
    @Override
    public final boolean hasAccounts() {
        // This reports the device screen-lock state from ScreenLockManager, creating that manager
        // on first use. It does not count accounts.
        return getDeviceSignals().isScreenLockEnabled();
    }

    /**
     * Enables or disables primary authentication functionality.
     *
     * @param value true to enable
     */
    @Override
    public final void setPrimaryLockEnabled(boolean value) {
        setAccountsState(0, value);
    }

    /**
     * Enables or disables the screen lock, specifically.
     *
     * @param value true to enable
     */
    @Override
    public final void setScreenLockEnabled(boolean value) {
        setAccountsState(1, value);
    }

    private void setAccountsState(int featureFlag, boolean value) {
        // Index 0 is the primary lock and 1 is the screen lock. An account is written only when
        // its flag differs. With no accounts, this does nothing.
        Set<AccountInfo> accounts = loadAccounts(true);

        if (!ValueUtils.isEmpty(accounts)) {
            for (AccountInfo entry : accounts) {
                AccountSession account = (AccountSession) entry;

                if (account.isFlagSet(featureFlag) != value) {
                    account.setFlag(featureFlag, value);
                }
            }
        }
    }

    /**
     * Checks if the primary lock is enabled.
     * @return true if locked; false otherwise
     */
    @Override
    public final boolean isPrimaryLockEnabled() {
        return hasAccountInState(0);
    }

    /**
     * Checks if the screen lock is enabled.
     * @return true if locked; false otherwise
     */
    @Override
    public final boolean isScreenLockEnabled() {
        return hasAccountInState(1);
    }

    private boolean hasAccountInState(int featureMask) {
        // True as soon as any account has the flag; false when there are no accounts.
        Set<AccountInfo> accounts = loadAccounts(true);
        boolean result = false;

        if (!ValueUtils.isEmpty(accounts)) {
            for (AccountInfo entry : accounts) {
                AccountSession account = (AccountSession) entry;
                result = account.isFlagSet(featureMask);

                if (result) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Pre-fetches the web sign-in page for quicker launch.
     */
    final void startPrefetch() {
        Uri loginUri = Uri.parse(getWebLoginUrl(this.context));
        Uri.Builder builder = loginUri.buildUpon();

        // Construct the full login URL
        RequestParams params = new RequestParams(this);
        params.addParams(this.context.getResources().getStringArray(
                R.array.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS));

        params.put(".done", BaseWebViewActivity.getDoneUrl());
        params.put("aembed", "1");

        String partner = this.context.getString(R.string.ACCOUNT_SIGNIN_PARTNER);
        if (!ValueUtils.isEmpty(partner)) {
            params.put(".partner", partner);
        }

        params.appendTo(builder);

        // include cookie headers
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", buildCookieHeader());

        // The device-id header is added only when the DEVICE_SIGNALS config key is enabled.
        if (getAccountStore().isEnabled(ConfigKey.DEVICE_SIGNALS)) {
            headers.put("asdk-device-id",
                    AccountUtils.sha256Hex(new DeviceIdProvider(context).generateDeviceId()));
        }

        AnalyticsParams eventParams = new AnalyticsParams();
        eventParams.put("a_path", loginUri.getPath());

        EventLogger.logEvent("asdk_web_sign_in_prefetch_start", false, eventParams);

        // The fetched text is not used here. Only HttpResponseException is caught and logged; any
        // other exception ends the prefetch thread.
        try {
            // Dispatch the request to fetch the webpage
            getApiClient().fetchText(builder.toString(), headers);

            EventLogger.logEvent("asdk_web_sign_in_prefetch_finish", false, eventParams);
        } catch (HttpResponseException hre) {
            AnalyticsParams errorParams = new AnalyticsParams();
            errorParams.put("a_err_code", hre.getErrorType());
            errorParams.put("a_err_desc", hre.toString());
            EventLogger.logEvent("asdk_web_sign_in_prefetch_error", false, errorParams);
        }
    }

    /**
     * Builds the cookies needed to prefetch the sign-in page.
     *
     * @return String of cookies in the proper format as the Cookie HTTP header
     */
    final String buildCookieHeader() {
        String bValue = getBCookieHeader();
        String fcValue = getFcCookieValue();
        String fscValue = getFscCookieValue();

        StringBuilder cookieHeader = new StringBuilder();

        // Each present cookie is followed by the delimiter, so a non-empty result ends with it.
        // With no cookies, the result is the empty string. The B part carries its "B=" name; the
        // fc and fsc parts are the values returned by getFcCookieValue and getFscCookieValue.
        if (!ValueUtils.isEmpty(bValue)) {
            cookieHeader.append(bValue).append(AccountPreferenceKeys.cookieDelimiter);
        }

        if (!ValueUtils.isEmpty(fcValue)) {
            cookieHeader.append(fcValue).append(AccountPreferenceKeys.cookieDelimiter);
        }

        if (!ValueUtils.isEmpty(fscValue)) {
            cookieHeader.append(fscValue).append(AccountPreferenceKeys.cookieDelimiter);
        }

        return cookieHeader.toString();
    }

    /**
     * Broadcast a supporting cookie to other apps on the system
     *
     * @param contextId identifies whether fc or fsc cookie
     * @param cookie    contents of the cookie
     */
    private void broadcastCookie(String contextId, String cookie) {
        if (ValueUtils.isEmpty(contextId)) {
            return;
        }

        // An empty cookie closes the matching latch. Threads blocked on fcLatch or fscLatch then
        // wait until it is opened again. Both latches start open, so with a stored cookie nothing
        // blocks.
        if (ValueUtils.isEmpty(cookie)) {
            if ("fc".equals(contextId)) {
                this.fcLatch.close();
            } else if ("fsc".equals(contextId)) {
                this.fscLatch.close();
            }
        }

        AccountCookieReceiver cookieReceiver = new AccountCookieReceiver(this, cookie, contextId);

        Bundle extras = new Bundle();
        extras.putString("cn", contextId);

        // Only add the cookie extra if there is a valid cookie value
        if (!ValueUtils.isEmpty(cookie)) {
            // Leaving out "cv" for an empty value lets receivers tell a missing cookie apart from
            // an empty one.
            extras.putString("cv", cookie);
        }

        Intent broadcast = new Intent("com.yahoo.android.account.cookie");
        // The extras go in as the ordered broadcast's initial result extras, not as intent extras,
        // so receivers read them with getResultExtras. cookieReceiver runs last, after every
        // permitted receiver. With a null scheduler it runs on the main thread. The -1 is the
        // initial result code.
        this.context.sendOrderedBroadcast(broadcast, AccountPreferenceKeys.getPermissionText(this.context),
                cookieReceiver, null, -1, null, extras);
    }

    /* Package */ final void removeAccountCache(String yid) {
        // Remove a user's AccountSession instance
        this.accountRegistry.removeAccount(yid);
    }

    final AccountInfo lookupAccount(String yid) {
        // Only the registry is consulted here. Unlike getAccount, this never creates a session and
        // returns null for an unknown yid.
        AccountInfo account = null;

        if (this.accountRegistry.containsAccount(yid)) {
            account = this.accountRegistry.getAccount(yid);
        }

        return account;
    }

    @Override
    public final AccountInfo getAccount(String yid) {
        // Throws IllegalArgumentException for an empty yid, or when appId is empty.
        return createAccount(yid, this.appId);
    }


    private AccountInfo createAccount(String yid, String appId) {
        // Look up an account object for the given YID. If none exist, create an AccountSession instance
        if (ValueUtils.isEmpty(yid)) {
            String errorMessage;

            if (yid == null) {
                errorMessage = "Username cannot be null";
            } else {
                errorMessage = "Username cannot be empty";
            }

            throw new IllegalArgumentException(errorMessage);
        }

        if (ValueUtils.isEmpty(appId)) {
            String errorMessage;

            if (appId == null) {
                errorMessage = "APP ID cannot be null";
            } else {
                errorMessage = "APP ID cannot be empty";
            }

            throw new IllegalArgumentException(errorMessage);
        }

        AccountSession account;

        // Lookup and insert happen under the registry lock, so concurrent callers for one yid
        // always get the same session.
        synchronized (this.accountRegistry) {
            account = (AccountSession) this.accountRegistry.getAccount(yid);

            if (account != null) {
                // If account already exists, just return it
                return account;
            }

            account = new AccountSession(yid, this.context, this);
            this.accountRegistry.putAccount(yid, account);
        }

        // If this account is not authenticated, be sure to notify the listener
        if (!account.isSignedIn()) {
            // Notification happens outside the lock and only for a newly created, unsigned
            // session. An existing session returns above without notifying.
            notifyAccountChanged(2, yid, account);
        }

        return account;
    }

    /**
     * Retrieve the B cookie for the session.
     */
    public final String getBCookieHeader() {
        String bCookie = null;

        String snoopyCookie = Snoopy.getBcookieValue();

        if (!ValueUtils.isEmpty(snoopyCookie)) {
            bCookie = "B=" + snoopyCookie;
        } else {
            // A missing B cookie yields null and logs an analytics event, so callers must handle
            // null.
            EventLogger.logEvent("asdk_ywa_null_bcookie", false, null);
        }

        return bCookie;
    }

    private String getSnoopyCookie() {
        HttpCookie cookie = Snoopy.getBcookie();

        String cookieData = null;

        if (cookie != null && !ValueUtils.isEmpty(cookie.getValue())) {
            String bcookieName = "B";
            String cookieGmt = "GMT";
            String cookieFormat = "EEE, dd MMM yyyy HH:mm:ss z";
            // Locale.US keeps day and month names in English whatever the device locale is. The
            // zone is set to GMT as cookie dates require.
            SimpleDateFormat fmt = new SimpleDateFormat(cookieFormat, Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone(cookieGmt));
            Date expires;
            long seconds = cookie.getMaxAge();

            // maxAge is the remaining lifetime in seconds. For example, 3600 gives an expiry one
            // hour from now. Zero or a negative value, including unset (-1), gives an expiry of
            // now.
            if (seconds > 0) {
                expires = new Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds));
            } else {
                expires = new Date();
            }

            String expiryValue = fmt.format(expires);

            StringBuilder formatted = new StringBuilder();
            formatted.append(bcookieName).append("=").append(cookie.getValue())
                    .append(AccountPreferenceKeys.cookieDelimiter);
            formatted.append("expires=").append(expiryValue)
                    .append(AccountPreferenceKeys.cookieDelimiter);
            formatted.append("path=").append(cookie.getPath())
                    .append(AccountPreferenceKeys.cookieDelimiter);
            formatted.append("domain=").append(cookie.getDomain());

            cookieData = formatted.toString();
        }

        return cookieData;
    }

    public final String getFcCookieValue() {
        String fcValue = null;
        // Retrieve the stored cookie, if it exists and is valid
        String fcCookie = readFcCookie();

        if (!ValueUtils.isEmpty(fcCookie)) {
            // Construct a new cookie object with the cookie value set as the string
            String cookieString = "F=" + fcCookie;
            // The stored value may carry attributes. Prefixing "F=" lets HttpCookie.parse read it
            // as one cookie, and only the value is kept. For example, "abc; path=/" yields "abc".
            HttpCookie cookie = HttpCookie.parse(cookieString).get(0);
            fcValue = cookie.getValue();
        }

        return fcValue;
    }

    public final void setFcCookie(String cookie) {
        saveCookie("fc", cookie);
    }

    private String readFcCookie() {
        String fcCookie = null;
        String fPreferences = ValueUtils.getPreferencesName(this.context);
        SharedPreferences prefs = this.context.getSharedPreferences(fPreferences, Context.MODE_PRIVATE);
        fcCookie = prefs.getString("fc", "");

        // A value that isValidCookie rejects is treated as absent and returned as null.
        if (!AccountUtils.isValidCookie(fcCookie)) {
            fcCookie = null;
        }

        return fcCookie;
    }

    public final String getFscCookieValue() {
        String fscValue = null;
        // Retrieve the stored cookie, if it exists and is valid
        String fscCookie = readFscCookie();

        if (!ValueUtils.isEmpty(fscCookie)) {
            // Construct a new cookie object with the cookie value set as the string
            String cookieString = "FS=" + fscCookie;
            // The same parsing as the fc cookie, using the "FS" name.
            HttpCookie cookie = HttpCookie.parse(cookieString).get(0);
            fscValue = cookie.getValue();
        }

        return fscValue;
    }

    public final void setFscCookie(String cookie) {
        saveCookie("fsc", cookie);
    }

    private String readFscCookie() {
        String fscCookie = null;
        String fPreferences = ValueUtils.getPreferencesName(this.context);
        SharedPreferences prefs = this.context.getSharedPreferences(fPreferences, Context.MODE_PRIVATE);
        fscCookie = prefs.getString("fsc", "");

        if (!AccountUtils.isValidCookie(fscCookie)) {
            fscCookie = null;
        }

        return fscCookie;
    }

    final void saveCookie(String cookieName, String cookie) {
        if (ValueUtils.isEmpty(cookieName)) {
            return;
        }

        // An empty cookie is written as is, which clears the key; putString with null removes it.
        // A non-empty value that fails the check is dropped, and the old value stays.
        if (!ValueUtils.isEmpty(cookie)) {
            // Validate cookie value.
            if (!AccountUtils.isValidCookie(cookie)) {
                return;
            }
        }

        // Cached cookie value.
        String fPreferences = ValueUtils.getPreferencesName(this.context);
        SharedPreferences prefs = this.context.getSharedPreferences(fPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // apply() writes asynchronously. An immediate read in this process still sees the new
        // value.
        editor.putString(cookieName, cookie);

        // Save changes.
        editor.apply();
    }

    /**
     * Signs the given user out of this app.
     *
     * @param yid the user-id to be signed out
     */
    public final void signOutApp(String yid, boolean autoSignOut, int signOutReason) {
        // a_err is 1 for an automatic sign-out and 100 for a user sign-out. The event is logged
        // only if signOutAccount ran, which needs a non-empty yid and app ID.
        int success = autoSignOut ? 1 : 100;

        if (signOutAccount(yid, this.appId, signOutReason)) {
            AnalyticsParams params = new AnalyticsParams();
            params.put("a_method", "signout_app");
            params.put("a_err", success);
            EventLogger.logEvent("asdk_signout", autoSignOut, params);
        }
    }

    private boolean signOutAccount(String yid, String appId, int signOutReason) {
        AccountSession account;

        try {
            account = (AccountSession) createAccount(yid, appId);
        } catch (IllegalArgumentException iae) {
            return false;
        }

        String username = account.getUsername();

        if (account.isSignedIn()) {
            // Send Broadcast for signOut Message
            Context context = this.context;
            SignOutIntentData signOutData = new SignOutIntentData(username, signOutReason);

            Intent signOutIntent = new Intent("com.yahoo.android.account.signed.out");
            signOutIntent.putExtra("accountName", signOutData.accountName);
            signOutIntent.putExtra("signOutReason", signOutData.signOutReason);
            signOutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AccountUtils.sendAppBroadcast(context, signOutIntent);
        } else {
            if (account.isActive()) {
                account.toggleAutoRefresh();
            }

            AccountUtils.sendAppBroadcast(this.context, new Intent("com.yahoo.android.account.set.changed"));
        }

        String activeYid = getActiveYid();

        // An empty yid passed to removeAccount clears the active account and Snoopy's Y/T params,
        // and stores a null username.
        if (ValueUtils.areEqual(activeYid, account.getAccountName())) {
            // Remove the default yid
            removeAccount("");
        }

        // signOutAccount steps, in order: broadcast or refresh change, clear the active account if
        // it is this one, drop the push subscription, remove this app ID, then disable the yid.
        // setAccountFlag(yid, false) adds the yid to the disabled list. After that,
        // isAccountEnabled returns false for it, so requestAuthorization will not silently reuse
        // it.
        removePushAccount(account.getYid());
        // Remove this app ID from the account
        account.removeAppId(true, appId);

        // Remove the yid from the local flag
        setAccountFlag(account.getYid(), false);

        // Finally notify others of the state change
        notifyAccountChanged(2, yid, account);

        return true;
    }

    final AccountResult authenticate(String yid, LoginTask token) throws SignInException {
        // A token that is already cancelled returns FAILURE without creating or touching the
        // session.
        if (token != null && token.isCancelled()) {
            return AccountResult.FAILURE;
        }

        AccountSession account = (AccountSession) getAccount(yid);
        AccountResult result = account.login(yid, token);

        // SCRUMB_FETCH is treated like SUCCESS and reported as a sign-in. Every other result is
        // reported as a sign-out.
        if (result != AccountResult.SUCCESS && result != AccountResult.SCRUMB_FETCH) {
            notifyAccountChanged(2, account.getYid(), account);
        } else {
            notifyAccountChanged(0, account.getYid(), account);
        }

        return result;
    }

    /**
     * Signs in with the given slcc.
     *
     * @return the yid of the signed-in account, or null if cancelled or failed
     */
    public final String loginWithSlcc(String slcc, SlccLoginTask slccLoginTask) throws SignInException {
        if (ValueUtils.isEmpty(slcc)) {
            throw new IllegalArgumentException("slcc can not be empty");
        }

        if (slccLoginTask == null) {
            throw new IllegalArgumentException("slccLoginTask can not be null");
        }

        if (slccLoginTask.isCancelled()) {
            return null;
        }

        // The session is registered in the account registry under the slcc string itself as its
        // name.
        AccountSession account = ((AccountSession) getAccount(slcc)).exchangeSlcc(slcc);

        // Cancellation is checked again after the exchange, so a cancelled login removes any
        // account it produced.
        if (slccLoginTask.isCancelled()) {
            if (account != null) {
                account.remove();
            }
            return null;
        }

        if (account != null) {
            return account.getYid();
        }

        return null;
    }

    protected final void notifyAccountChanged(int changeType, String yid, AccountSession account) {
        if (account != null) {
            String yCookie = account.getYCookie();
            String tCookie = account.getTCookie();

            // For sign-in (0) and renew (1), a session missing its Y or T cookie is ignored
            // entirely: neither the active account nor the cookie jar changes. For sign-out (2),
            // both cookies are forced to null.
            if (changeType != 2) {
                if (ValueUtils.isEmpty(yCookie) || ValueUtils.isEmpty(tCookie)) {
                    return;
                }
            } else {
                tCookie = null;
                yCookie = null;
            }

            if (!ValueUtils.isEmpty(yid)) {
                String oldYid = this.activeAccountName;

                switch (changeType) {
                    case 0:
                        // New account sign-in
                        this.activeAccountName = yid;

                        updateCookieJar(yCookie, tCookie, "NEW COOKIE");

                        break;
                    case 1:
                        // Discard cookie if it is not the active sign-in
                        if (yid.equals(oldYid)) {
                            // A renew for an account other than the active one leaves the jar
                            // untouched.
                            updateCookieJar(yCookie, tCookie, "RENEW COOKIE");
                        }

                        break;
                    case 2:
                        // If this was for the active account, clear its cookies
                        if (yid.equals(oldYid)) {
                            // Signing out a non-active account leaves the active account and its
                            // cookies in place.
                            this.activeAccountName = null;

                            clearCookies();
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateCookieJar(String yCookie, String tCookie, String tag) {
        String y = yCookie;
        String t = tCookie;

        if (!ValueUtils.isEmpty(yCookie)) {
            // The limit of 2 keeps every "=" after the first one. Example: "Y=v=1&n=x; path=/"
            // becomes "v=1&n=x; path=/". A null or empty cookie is passed through unchanged, so
            // Snoopy receives null.
            y = yCookie.split("=", 2)[1];
        }

        if (!ValueUtils.isEmpty(tCookie)) {
            t = tCookie.split("=", 2)[1];
        }

        Snoopy.setParam("Y", y);
        Snoopy.setParam("T", t);
        StringBuilder debug = new StringBuilder();
        debug.append("Updated Cookie Jar").append(" for type [").append(" ").append(tag).append("]");
        debug.append(" for account [").append(this.activeAccountName).append("].");
    }

    @Override
    public final Set<AccountInfo> getAccounts() {
        return loadAccounts(true);
    }

    @Override
    public final Set<AccountInfo> getSignedInAccounts() {
        return loadAccounts(false);
    }

    private Set<AccountInfo> loadAccounts(boolean includeUnsigned) {
        // Retrieve the accounts attached to this device
        Account[] accounts = getAccountsOfType();

        Set<AccountInfo> accountSet;

        if (!ValueUtils.isEmpty(accounts)) {
            accountSet = new HashSet<>();

            for (Account account : accounts) {
                AccountInfo entry = getAccount(account.name);

                // Without includeUnsigned, only sessions whose isActive() is true are kept.
                // Creating sessions here may fire type-2 notifications for newly seen unsigned
                // accounts.
                if (entry.isActive() || includeUnsigned) {
                    accountSet.add(entry);
                }
            }

            if (accountSet.size() > 0) {
                return accountSet;
            }
        }

        // Returns null, never an empty set, when nothing matches.
        return null;
    }

    private Account[] getAccountsOfType() {
        Account[] accounts;

        try {
            // Any runtime failure of the lookup is treated as no accounts, so callers see null.
            accounts = this.accountManager.getAccountsByType(AccountPreferenceKeys.getAccountTypeName(this.context));
        } catch (RuntimeException re) {
            // Treat a failed lookup as no accounts
            accounts = null;
        }

        return accounts;
    }

    @Override
    public final int getAccountCount() {
        int count;

        Account[] accounts = getAccountsOfType();

        if (accounts != null) {
            count = accounts.length;
        } else {
            count = 0;
        }

        return count;
    }

    @Override
    public final Set<String> getYids() {
        Set<AccountInfo> storedAccounts = loadAccounts(true);
        Set<String> yids;

        if (!ValueUtils.isEmpty(storedAccounts)) {
            yids = new HashSet<>();

            for (AccountInfo accountInfo : storedAccounts) {
                yids.add(accountInfo.getAccountName());
            }
        } else {
            yids = null;
        }

        return yids;
    }

    /**
     * Gets the name of the account currently set as active.
     *
     * @return the name of the selected account is returned
     */
    @Override
    public final String getActiveYid() {
        SharedPreferences prefs = this.context.getSharedPreferences(ValueUtils.getPreferencesName(this.context),
                Context.MODE_PRIVATE);
        String activeAccount = prefs.getString("username", "");

        if (ValueUtils.isEmpty(activeAccount)) {
            activeAccount = null;
        } else {
            // Ensure the account still exists on the device
            Account account = AccountUtils.getAndroidAccount(this.context, activeAccount);

            // The stored name is reset only when no device account matches. Otherwise, the
            // in-memory active name is refreshed from the device account.
            if (account == null) {
                // We have a bad state so reset
                removeAccount("");
                removePushAccount(activeAccount);
                activeAccount = null;
            } else {
                this.activeAccountName = account.name;
                activeAccount = account.name;
            }
        }

        return activeAccount;
    }

    /**
     * Sets the active account and its cookies. An empty yid clears the active
     * account.
     *
     * @param yid the user-id of the new active account
     */
    @Override
    public final void removeAccount(String yid) {
        // Snoopy is flushed before its Y/T params change.
        Snoopy.flush();

        if (!ValueUtils.isEmpty(yid)) {
            // Get the account by name
            this.activeAccountName = yid;
            AccountSession account = (AccountSession) getAccount(yid);

            String yCookie = account.getYCookie();
            String tCookie = account.getTCookie();
            updateCookieJar(yCookie, tCookie, "ACTIVE ACCOUNT CHANGE");
        } else {
            // Default the stored account to NO ONE
            this.activeAccountName = null;

            clearCookies();
        }

        // The stored username comes from the device account lookup. A yid with no device account
        // stores null, while the in-memory active name still holds the yid.
        Account account = AccountUtils.getAndroidAccount(this.context, yid);
        String accountName = null;

        if (account != null) {
            accountName = account.name;
        }

        // Save the chosen account's name into the shared preferences
        SharedPreferences prefs = this.context.getSharedPreferences(ValueUtils.getPreferencesName(this.context),
                Context.MODE_PRIVATE);
        // commit() persists synchronously before this method returns.
        prefs.edit().putString("username", accountName).commit();
    }

    /**
     * Lookup account enablement state.
     *
     * @param accountName the yid of the requested account (may be null)
     *
     * @return true if account enabled; false otherwise
     */
    private boolean isAccountEnabled(String accountName) {
        // An empty name always counts as enabled.
        if (ValueUtils.isEmpty(accountName)) {
            return true;
        }

        // Retrieve a string representing the list of disabled accounts
        List<String> disabledAccounts = null;

        try {
            String rawDisabledAccounts = this.context.getSharedPreferences(ValueUtils.getPreferencesName(this.context),
                    Context.MODE_PRIVATE).getString("zt", null);

            if (!ValueUtils.isEmpty(rawDisabledAccounts)) {
                // "zt" holds disabled yids joined by ';'. For example, "a;b" disables a and b.
                disabledAccounts = new ArrayList<>(Arrays.asList(HtmlEntities.split(rawDisabledAccounts, ';')));
            }
        } catch (ClassCastException cce) {
            // The stored value has an unexpected type
            this.context.getSharedPreferences(ValueUtils.getPreferencesName(this.context),
                    Context.MODE_PRIVATE).edit().remove("zt").commit();
            // A "zt" value of the wrong type is removed, and this lookup reports the account as
            // disabled.
            return false;
        }

        if (disabledAccounts == null) {
            // If account set is empty, it must be enabled
            disabledAccounts = new ArrayList<>();
        }

        return !disabledAccounts.contains(accountName);
    }

    /**
     * Enables or disables the given account.
     *
     * @param yid     the account's name
     * @param enabled enables the account if true; disables otherwise
     */
    public final void setAccountFlag(String yid, boolean enabled) {
        if (ValueUtils.isEmpty(yid)) {
            return;
        }

        // Retrieve a string representing the list of disabled accounts
        Set<String> disabledAccounts = new HashSet<>();

        try {
            String rawDisabledAccounts = this.context.getSharedPreferences(ValueUtils.getPreferencesName(this.context),
                    Context.MODE_PRIVATE).getString("zt", null);

            if (!ValueUtils.isEmpty(rawDisabledAccounts)) {
                disabledAccounts = new HashSet<>(Arrays.asList(HtmlEntities.split(rawDisabledAccounts, ';')));
            }
        } catch (ClassCastException cce) {
            // The stored value has an unexpected type
            this.context.getSharedPreferences(ValueUtils.getPreferencesName(this.context),
                    Context.MODE_PRIVATE).edit().remove("zt").commit();
            // On a "zt" value of the wrong type, the key is removed and the requested change is
            // not applied.
            return;
        }

        // Determine if the new setting varies from previous state
        boolean dirty = false;

        if (!enabled) {
            // Disabling, add account to the set if not present
            if (!disabledAccounts.contains(yid)) {
                dirty = true;
                disabledAccounts.add(yid);
            }
        } else {
            // Enabling, remove account from the set if present
            if (disabledAccounts.contains(yid)) {
                dirty = true;
                disabledAccounts.remove(yid);
            }
        }

        // Persist the accounts only when necessary
        if (dirty) {
            // A write happens only when the set changed. HashSet order means the joined string's
            // order is not stable.
            this.context.getSharedPreferences(ValueUtils.getPreferencesName(this.context), Context.MODE_PRIVATE).edit()
                    .putString("zt", ValueUtils.join(new ArrayList<>(disabledAccounts), ';')).commit();
        }
    }

    /**
     * Signs-out the current device from an account.
     *
     * @param accountName yid of the signing-out account
     */
    public final void signOutDevice(String accountName) {
        if (signOutAccount(accountName, this.appId, 0)) {
            AccountSession account = (AccountSession) getAccount(accountName);
            // After the app-level sign-out, the account itself is removed. The reason code passed
            // is 0.
            account.remove();

            AnalyticsParams params = new AnalyticsParams();
            params.put("a_method", "signout_device");
            params.put("a_err", 1);
            EventLogger.logEvent("asdk_signout", true, params);
        }
    }

    /**
     * Starts the sign-in flow. The {@code yid} parameter is not used.
     *
     * @param activity the activity from which the sign-in is started
     * @param yid      yid of the account
     */
    @Override
    public final void signInWithYid(Activity activity, String yid) {
        // The yid argument is never passed on; the flow always starts without a target account.
        startSignIn(activity, null, null);
    }

    private void startSignIn(Activity activity, String yid, Collection<String> scopes) {
        Set<AccountInfo> accounts = AccountManager2.getInstance(this.context).getAccounts();
        AccountFilter filter = new AccountFilter(scopes);
        // Accounts that do not match the scopes are removed before the SSO-or-web decision.
        filter.removeFilteredAccounts(accounts);

        boolean verifySignIn;

        // Without a yid, any remaining account leads to the SSO activity and none leads to web
        // sign-in. With a yid, SSO is chosen only if the session has v2_t user data and its status
        // is not INITIALIZED.
        if (ValueUtils.isEmpty(yid)) {
            if (ValueUtils.isEmpty(accounts)) {
                verifySignIn = false;
            } else {
                verifySignIn = true;
            }
        } else {
            AccountSession account = (AccountSession) getAccount(yid);

            if (!ValueUtils.isEmpty(account.getUserData("v2_t"))
                    && account.getStatus() != AccountResult.INITIALIZED) {
                verifySignIn = true;
            } else {
                verifySignIn = false;
            }
        }

        // Start the sign-in required activity to complete authentication
        if (verifySignIn) {
            Intent intent = new Intent(activity, SSOActivity.class);
            intent.putExtra("yid", yid);
            intent.putExtra("notify_listener", true);
            filter.putFilterExtra(intent);

            // Both paths use request code 921, so results reach the activity's onActivityResult
            // with that code.
            activity.startActivityForResult(intent, 921);
        } else {
            Intent intent = new Intent(this.context, SignInWebActivity.class);
            intent.putExtra("signin_uri", getWebLoginUrl(this.context));
            intent.putExtra("signin_method", "signin");

            // Specify the intended account.
            if (!ValueUtils.isEmpty(yid)) {
                intent.putExtra("yid", yid);
            }

            intent.putExtra("notify_listener", true);
            activity.startActivityForResult(intent, 921);
        }
    }

    public final void postSignInCallback(String accountId, boolean signInSuccess, AuthCallback callback) {
        // The callback always runs on the main thread, never inline.
        Handler handler = new Handler(this.context.getMainLooper());
        handler.post(new AccountCallbackRunner(this, callback, false, accountId));
    }

    /**
     * Entry point method for retrieving user authentication data from the library.
     * When the only account on the device can be used, it is signed in silently;
     * otherwise the sign-in flow is started.
     *
     * @param activity   the activity from which this method is called
     * @param yid        not used
     * @param scope      not used
     * @param controller the callback to dispatch the results to
     */
    @Override
    public final void requestAuthorization(Activity activity, String yid, Collection<String> scope,
                                           AuthCallback controller) {
        // The callback is stored before any branch, so it is set even when the sign-in flow is
        // started instead.
        this.signInCallback = controller;

        String accountName = null;
        boolean accountFound = false;

        // accountName is always null, so this block always runs.
        if (ValueUtils.isEmpty(accountName)) {
            AccountManager3 manager = AccountManager2.getInstance(this.context);
            Set<AccountInfo> accounts = manager.getAccounts();
            String activeYid = getActiveYid();
            // The silent path is taken only when exactly one account exists, no account is active,
            // and that account is neither in FAILURE or SECOND_CHALLENGE nor on the disabled list.
            // It also needs a network (isNetworkAvailable). Every other case ends in startSignIn.
            AccountInfo account = null;

            // Use the only account known to the library when none is active
            if (accounts != null && accounts.size() == 1 && ValueUtils.isEmpty(activeYid)) {
                account = accounts.iterator().next();

                if (!isAccountReady(account) || !isAccountEnabled(account.getYid())) {
                    account = null;
                }
            }

            boolean fetchCookies = AccountUtils.isNetworkAvailable(this.context);

            if (fetchCookies && account != null) {
                ActivityCallback callbackController = new ActivityCallback(this, activity, (byte) 0);

                // Without v2_t user data, only a cookie fetch is posted and accountFound stays
                // false, so the sign-in flow below is started as well. Only the v2_t branch marks
                // the account found and skips the sign-in flow.
                if (!account.isSignedIn() && isAccountReady(account)) {
                    if (ValueUtils.isEmpty(((AccountSession) account).getUserData("v2_t"))) {
                        Handler handler = new Handler(this.context.getMainLooper());
                        handler.post(new CookieFetchTask(this, callbackController, 1));
                    } else {
                        Runnable signInRunnable = new ZeroTapRunnable(this, account, callbackController);
                        // ZeroTapRunnable runs inline on the main thread and is posted to it from
                        // any other thread, so it always executes on the main looper.
                        boolean onMainThread = (Looper.getMainLooper().getThread() == Thread.currentThread());

                        if (!onMainThread) {
                            Handler handler = new Handler(this.context.getMainLooper());
                            handler.post(signInRunnable);
                        } else {
                            signInRunnable.run();
                        }

                        accountFound = true;
                    }
                }
            }
        }

        // Otherwise launch the sign-in flow
        if (!accountFound) {
            startSignIn(activity, null, null);
        }
    }

    /**
     * @return the native sign-in of the account (share.activity.LoginActivity), made on first use
     */
    public final synchronized LoginSession getLoginSession(String yid) {
        LoginSession loginSession = this.loginSessions.get(yid);
        if (loginSession == null) {
            loginSession = new LoginSession();
            this.loginSessions.put(yid, loginSession);
        }
        return loginSession;
    }

    public final void removeSession(String yid) {
        this.sessionMap.remove(yid);
    }

    private static boolean isAccountReady(AccountInfo accountInfo) {
        AccountSession account = (AccountSession) accountInfo;
        AccountResult status = account.getStatus();

        // Every other status, including INITIALIZED, counts as ready.
        return (status != AccountResult.FAILURE && status != AccountResult.SECOND_CHALLENGE);
    }

    /**
     * Stores the given cookies and broadcasts the fc and fsc cookies.
     *
     * @param yFlag      the B cookie string (optional)
     * @param tFlag      the fc cookie value (optional)
     * @param acctCookie the fsc cookie value (optional)
     */
    public final void setCookies(String yFlag, String tFlag, String acctCookie) {
        // yFlag is parsed as a B cookie string and handed to Snoopy; tFlag is the fc cookie and
        // acctCookie the fsc cookie. Each is stored before it is broadcast.
        if (!ValueUtils.isEmpty(yFlag)) {
            HttpCookie cookie = HttpCookie.parse(yFlag).get(0);
            Snoopy.updateCookie(cookie, new BcookieFailureListener(this));
        }

        if (!ValueUtils.isEmpty(tFlag)) {
            saveCookie("fc", tFlag);
            broadcastCookie("fc", tFlag);
        }

        if (!ValueUtils.isEmpty(acctCookie)) {
            saveCookie("fsc", acctCookie);
            broadcastCookie("fsc", acctCookie);
        }
    }

    /**
     * Method to push the provided AccountSession account to the push/comet layer.
     *
     * @param accountSession account to push (login) to comet
     */
    protected final void pushAccountUpdate(AccountSession accountSession) {
        // If SDK push framework is not initialized, return
        if (pushRegistrar == null) {
            return;
        }

        UserSubscription pushAccount = buildPushAccount(accountSession, false);
        PushSubscribeListener subscribeListener = new PushSubscribeListener(this, pushAccount);

        pushRegistrar.subscribeWithCallback(pushAccount, subscribeListener);
    }

    /* Package */ final void pushMembership(AccountSession accountSession) {
        // Membership registration happens only while the app is in the foreground.
        if (this.lifecycleTracker.isForeground()) {
            // The cookies are joined as Y + "; " + T + ';' + other. For example, "Y=a", "T=b" and
            // "c" give "Y=a; T=b;c". A null cookie appears as the text "null".
            String cookies = accountSession.getYCookie() + "; " + accountSession.getTCookie() + ';'
                    + accountSession.getOtherCookie();

            PushManager manager = PushManager.getInstance("membership",
                    "CR-SDK v=1;id=membership;sig=YOUR_SIGNATURE");
            PushMessage message = new PushMessage(accountSession.getYid(), cookies);
            manager.register(message, NotificationType.PUSH, new CometConnectListener(this.context));
        }
    }

    /**
     * Method to remove the provided account from the push/comet layer.
     *
     * @param accountId account to remove from comet
     */
    /* Package */ final void removePushAccount(String accountId) {
        if (pushRegistrar != null) {
            // getAccount throws IllegalArgumentException for an empty accountId.
            AccountInfo accountToPush = getAccount(accountId);
            UserSubscription pushAccount = buildPushAccount(accountToPush, true);

            pushRegistrar.unsubscribeWithCallback(pushAccount, new PushUnsubscribeCallback(this, pushAccount));
        }
    }

    private static UserSubscription buildPushAccount(AccountInfo accountInfo, boolean removeAccount) {

        // Request to login or logout a user's push/comet notification token
        String cookies = "dummyCookie";

        // Removal sends a fixed cookie string; only a subscribe sends the account's cookie string.
        if (!removeAccount) {
            cookies = ((AccountSession) accountInfo).getCookieString();
        }

        String userGuid = accountInfo.getYid();
        return new UserSubscription("membership", cookies, userGuid, "auth");
    }

    /**
     * Return an instance of the protection helper (lazy).
     *
     * @return initialized protection helper
     */
    public final PrivacyTrapManager getWebAuthHelper() {
        if (this.webAuthHelper == null) {
            this.webAuthHelper = new PrivacyTrapManager(context, getApiClient());
        }

        return this.webAuthHelper;
    }

    /**
     * Return an instance of the network monitor (lazy).
     *
     * @return initialized network monitor
     */
    public final NoticeStore getNetworkMonitor() {
        if (this.networkMonitor == null) {
            // Double-checked lazy initialization
            synchronized (this) {
                if (this.networkMonitor == null) {
                    // The field is volatile, so a non-null value seen outside the lock refers to a
                    // fully built object. getDeviceSignals and getFileStore lock on the same
                    // monitor.
                    this.networkMonitor = new NoticeStore(this.context);
                }
            }
        }

        return this.networkMonitor;
    }

    /**
     * This method initializes the web view cookie jar with the B, fc and fsc
     * cookies and, if an account is given, the account's cookies.
     *
     * @param url           the yid of the account whose cookies are added (optional)
     * @param cookieManager the CookieManager object that stores cookies
     */
    public final void syncWebViewCookies(String url, CookieManager cookieManager) {
        // The url parameter is treated as a yid for the account's cookies. The B and fc cookies go
        // to the cookie domain, and fsc only to the login origin.
        String urlDomain = "yahoo.com";

        // Store bcookie in the cookie manager
        String bCookie = getSnoopyCookie();

        if (!ValueUtils.isEmpty(bCookie)) {
            cookieManager.setCookie(urlDomain, bCookie);
        }

        // Store fc cookie in the cookie manager
        String fCookie = readFcCookie();

        if (!ValueUtils.isEmpty(fCookie)) {
            cookieManager.setCookie(urlDomain, "F=" + fCookie);
        }

        // Store fsc cookie in the cookie manager
        String fscCookie = readFscCookie();

        if (!ValueUtils.isEmpty(fscCookie)) {
            cookieManager.setCookie("https://login.yahoo.com", "FS=" + fscCookie);
        }

        // Store Y and T cookies in the cookie manager
        if (!ValueUtils.isEmpty(url)) {
            AccountSession accountSession = (AccountSession) getAccount(url);

            String yCookie = accountSession.getYCookie();

            if (!ValueUtils.isEmpty(yCookie)) {
                cookieManager.setCookie(urlDomain, yCookie);
            }

            String tCookie = accountSession.getTCookie();

            if (!ValueUtils.isEmpty(tCookie)) {
                cookieManager.setCookie(urlDomain, tCookie);
            }

            String connCookie = accountSession.getOtherCookie();

            if (!ValueUtils.isEmpty(connCookie)) {
                cookieManager.setCookie(urlDomain, connCookie);
            }
        }
    }

    /**
     * Builds the Cookie header value that applies to the given URI, from the
     * B, fc and fsc cookies and, if a yid is given, the account's cookies.
     *
     * @param yid                  the user for which to get cookies (optional)
     * @param connectivityListener the URI the cookies are for
     *
     * @return the joined cookie header values
     */
    public final String getCookieHeaderForUri(String yid, Uri connectivityListener) throws IOException {
        // Create a new CookieManager for this request
        java.net.CookieManager cookieManager = new java.net.CookieManager();
        // A fresh CookieManager per call means no cookie persists between requests.
        CookieStore cookieStore = cookieManager.getCookieStore();
        URI cookieDomain = URI.create("yahoo.com");
        URI fscDomain = URI.create("https://login.yahoo.com");

        // Insert cookies into a local store for a clean cookie jar
        String bCookie = getSnoopyCookie();

        if (!ValueUtils.isEmpty(bCookie)) {
            HttpCookie cookie = HttpCookie.parse(bCookie).get(0);
            cookieStore.add(cookieDomain, cookie);
        }

        String fCookie = readFcCookie();

        if (!ValueUtils.isEmpty(fCookie)) {
            HttpCookie cookie = HttpCookie.parse("F=" + fCookie).get(0);
            cookieStore.add(cookieDomain, cookie);
        }

        String fscCookie = readFscCookie();

        // The fsc cookie is stored for the login origin only, so it is returned only for URIs that
        // match it.
        if (!ValueUtils.isEmpty(fscCookie)) {
            HttpCookie cookie = HttpCookie.parse("FS=" + fscCookie).get(0);
            cookieStore.add(fscDomain, cookie);
        }

        // Store Y and T cookies in the cookie jar
        String yCookie = null;
        String tCookie = null;
        String connCookie = null;

        if (!ValueUtils.isEmpty(yid)) {
            AccountSession accountSession = (AccountSession) getAccount(yid);
            yCookie = accountSession.getYCookie();
            tCookie = accountSession.getTCookie();
            connCookie = accountSession.getOtherCookie();
        }

        if (!ValueUtils.isEmpty(yCookie)) {
            HttpCookie cookie = HttpCookie.parse(yCookie).get(0);
            cookieStore.add(cookieDomain, cookie);
        }

        if (!ValueUtils.isEmpty(tCookie)) {
            HttpCookie cookie = HttpCookie.parse(tCookie).get(0);
            cookieStore.add(cookieDomain, cookie);
        }

        if (!ValueUtils.isEmpty(connCookie)) {
            HttpCookie cookie = HttpCookie.parse(connCookie).get(0);
            cookieStore.add(cookieDomain, cookie);
        }

        // Only cookies whose domain and path match the given URI end up in the "Cookie" header.
        Map<String, List<String>> cookieHeaders = cookieManager.get(URI.create(connectivityListener.toString()),
                new HashMap<String, List<String>>());

        return joinCookieHeaders(cookieHeaders);
    }

    private static String joinCookieHeaders(Map<String, List<String>> headers) {
        StringBuilder newCookie = new StringBuilder();

        if (headers != null) {
            List<String> values = headers.get("Cookie");

            if (!ValueUtils.isEmpty(values)) {
                for (String value : values) {
                    // Each value is followed by the delimiter. An empty string results when no
                    // cookie matched.
                    newCookie.append(value).append(AccountPreferenceKeys.cookieDelimiter);
                }
            }
        }

        return newCookie.toString();
    }

    /**
     * Registers a callback to be run when the account info changes.
     *
     * @param callback the callback to dispatch to when the account state changes
     */
    public final void addListener(ChangeCallback callback) {
        this.listenerRegistry.register(callback);
    }

    /**
     * Un-registers a callback that had previously been registered.
     *
     * @param callback the callback to dispatch to when the account state changes
     */
    public final void removeListener(ChangeCallback callback) {
        this.listenerRegistry.unregister(callback);
    }

    /**
     * Get an instance of the device signal manager (lazy).
     *
     * @return initialized device signal manager
     */
    public final ScreenLockManager getDeviceSignals() {
        if (deviceSignals == null) {
            synchronized (this) {
                if (this.deviceSignals == null) {
                    this.deviceSignals = new ScreenLockManager(this.context, this);
                }
            }
        }

        return this.deviceSignals;
    }

    /**
     * Get the shared, lazy instance of the account file store.
     *
     * @return {@link ImageLoader} instance
     */
    public final ImageLoader getFileStore() {
        if (this.fileStore == null) {
            synchronized (this) {
                if (this.fileStore == null) {
                    this.fileStore = new ImageLoader(this.context);
                }
            }
        }

        return this.fileStore;
    }

    private void clearCookies() {
        // Only the Y/T params are cleared; stored fc and fsc cookies are kept.
        Snoopy.setParam("Y", null);
        Snoopy.setParam("T", null);
    }

    @Override
    public final void showAccountPicker(Activity activity) {
        // Create the intent to open the picker
        final Intent signUpIntent = new SignUpIntentBuilder(activity).setRequestCode(0).getIntent();

        // The picker uses request code 922, distinct from the sign-in flows' 921.
        activity.startActivityForResult(signUpIntent, 922);
    }

    static void startSsoActivity(AccountManager2 manager, String yid, Activity activity) {
        // Only the activity is used; manager and yid are not passed on.
        activity.startActivityForResult(new Intent(activity, SSOActivity.class), 921);
    }

    public static boolean isFeatureEnabled() {
        // Always returns false.
        return false;
    }

    // ----- members that the account SDK's classes call on the manager -----

    /**
     * Records which push subscriptions succeeded.
     */
    final PushSubscriptions pushSubscriptions = new PushSubscriptions();

    /**
     * Creates the manager for the application; same as {@link #getInstance(Context)}.
     */
    public static AccountManager3 init(Context context) {
        return getInstance(context);
    }

    /**
     * @return the manager; same as {@link #getInstance(Context)}
     */
    public static AccountManager3 getAccountManager(Context context) {
        return getInstance(context);
    }

    /**
     * Returns the host of the account API (credentials, groups, comm channels), which follows the
     * login environment: the "api." host beside the login host, or the login host itself for the
     * test environment.
     */
    public static String getAuthority(Context context) {
        String host = getLoginHost(context);
        if (host.endsWith(".yahoo.com")) {
            return "api." + host;
        }
        return host;
    }

    /**
     * Whether sign-ins only fetch the scrumb (secure crumb) of the session.
     */
    static boolean isScrumbEnabled() {
        return com.yahoo.mobile.client.share.activity.LoginActivity.isFetchScrumb();
    }

    /**
     * @return the name of the active account, or null if none is active
     */
    public final String getActiveAccountName() {
        return getActiveYid();
    }

    /**
     * @return whether an account is active
     */
    public final boolean hasActiveSession() {
        return !ValueUtils.isEmpty(getActiveYid());
    }

    /**
     * Stores the app ID used for sign-ins; an empty value returns to the default one on the next
     * start.
     */
    final void setAppId(String value) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(this.context.getString(R.string.YAHOO_ACCOUNT_PREFERENCES_KEY_APP_ID_LOGIN), value)
                .apply();
    }

    /**
     * Notifies the registered change callbacks that the account changed.
     */
    final void notifyAccountChanged(String yid) {
        this.listenerRegistry.notifyCallbacks(0);
    }

    /**
     * Stores the OAuth access token and secret of an account; without a yid they are kept for the
     * active account.
     */
    final void updateCredentials(String yid, String accessToken, String accessSecret) {
        String name = ValueUtils.isEmpty(yid) ? getActiveYid() : yid;
        if (ValueUtils.isEmpty(name)) {
            return;
        }
        AccountSession account = (AccountSession) getAccount(name);
        if (!ValueUtils.isEmpty(accessToken)) {
            account.putUserData(account.account, "v2_at", accessToken);
        }
        if (!ValueUtils.isEmpty(accessSecret)) {
            account.putUserData(account.account, "v2_sk", accessSecret);
        }
    }

    /**
     * Keeps the signed-in session under its account name.
     */
    final void registerSession(AccountSession session) {
        this.accountRegistry.putAccount(session.getAccountName(), session);
    }

    /**
     * Refreshes a signed-in session's credentials and reports the renewal.
     */
    final void syncSession(AccountSession session) {
        session.refreshCredentials();
    }

    /**
     * Makes the session's account the active one.
     */
    final void setActiveSession(AccountSession session) {
        removeAccount(session.getAccountName());
    }

    /**
     * Enables an account, or signs it out of this app (with the given reason) to disable it.
     */
    final void setEnabled(String yid, boolean enabled, int reason) {
        if (enabled) {
            setAccountFlag(yid, true);
        } else {
            signOutApp(yid, true, reason);
        }
    }

    /**
     * Uploads the image at the uri as the account's avatar (blocking; not on the main thread).
     *
     * @return the url of the uploaded image
     */
    final String uploadImage(String yid, Uri uri) throws IOException {
        java.io.InputStream in = this.context.getContentResolver().openInputStream(uri);
        android.graphics.Bitmap bitmap;
        try {
            bitmap = android.graphics.BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        if (bitmap == null) {
            throw new IOException("Unable to decode image " + uri);
        }
        com.yahoo.mobile.client.share.account.model.ImageUpload upload;
        try {
            upload = new com.yahoo.mobile.client.share.account.controller.AvatarUploadTask(
                    this.context, getAccount(yid), bitmap, getApiClient())
                    .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR,
                            (com.yahoo.mobile.client.share.account.controller.AuthErrorListener) null)
                    .get();
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            throw new IOException(e);
        }
        if (upload == null || ValueUtils.isEmpty(upload.getThumbnailUrl())) {
            throw new IOException("Avatar upload failed");
        }
        return upload.getThumbnailUrl();
    }

    /**
     * @return the T cookie of the active account, or null
     */
    final String getTCookie() {
        String yid = getActiveYid();
        return ValueUtils.isEmpty(yid) ? null : ((AccountSession) getAccount(yid)).getTCookie();
    }

    /**
     * @return the stored OATH cookie, or null
     */
    final String getOathCookie() {
        return readCookie("oath");
    }

    /**
     * @return the stored YYK cookie, or null
     */
    final String getYykCookie() {
        return readCookie("yyk");
    }

    private String readCookie(String name) {
        String cookie = this.context.getSharedPreferences(ValueUtils.getPreferencesName(this.context),
                Context.MODE_PRIVATE).getString(name, "");
        return AccountUtils.isValidCookie(cookie) ? cookie : null;
    }

    /**
     * Handles the "action required" (1260) result of a sign-in: the message holds the user name
     * and the url of the page the user has to see, which is opened.
     */
    final void handleActionRequired(String message, Activity activity) {
        try {
            org.json.JSONObject data = new org.json.JSONObject(message);
            String url = data.optString("url");
            if (ValueUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(activity,
                    com.yahoo.mobile.client.share.account.controller.activity.AuthorizationActivity.class);
            intent.putExtra("yid", data.optString("user_name"));
            intent.putExtra("path", Uri.parse(url).getEncodedPath());
            activity.startActivity(intent);
        } catch (org.json.JSONException e) {
            // Not an action-required message
        }
    }
}
