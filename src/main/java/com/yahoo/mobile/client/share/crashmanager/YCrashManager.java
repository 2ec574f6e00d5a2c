/*
 * Provides one process-wide crash reporter behind static and instance entry points, which all
 * forward to synchronized private methods on a single lazily built instance. initImpl checks its
 * arguments and freezes the configuration. startCrashReporting then builds the breadcrumb store,
 * session store and reporter, registers the reporter, optionally starts native reporting and
 * starts a CrashUploader. The started flag is set only after all of that returns normally. The
 * breadcrumb, exception, tag, username and installation-id calls check that flag and only log
 * while it is false. Runtime exceptions from the stores and reporter are caught and logged inside
 * each operation rather than passed to the caller.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.yahoo.mobile.client.common.util.Util;
import com.yahoo.mobile.client.common.util.YLog;

import java.util.Map;

public class YCrashManager {

    /**
     * Captured once, when this class is first initialized by any use of its members rather than by
     * the initialize call, and passed to SessionStore as its start time.
     */
    private static final long startTime = System.currentTimeMillis();

    public static final String SDK_VERSION_NUMBER = "2.4.2";

    /**
     * application and frozenConfig are written by initImpl. The stores and reporter are created
     * lazily in startCrashReporting and are kept if a start attempt fails.
     */
    private Application application = null;
    private BreadcrumbStore breadcrumbs = null;
    private SessionStore sessions = null;
    private YCrashManagerConfig$FrozenConfig frozenConfig = null;
    private CrashReporter reporter = null;
    /**
     * Becomes true only after startCrashReporting returns without a RuntimeException, and it is
     * never reset.
     */
    private boolean started = false;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private YCrashManager() {
    }

    // ===== Public static methods =====

    public static void initialize(final Application application, final String appId) {
        getInstance().initWithDefaults(application, appId);
    }

    public static void initialize(final Application application, final String appId, final boolean enableNativeCrashes){
        getInstance().initWithNativeFlag(application, appId, enableNativeCrashes);
    }

    /**
     * A null config is replaced by a default YCrashManagerConfig inside initImpl.
     */
    public static void initialize(final Application application, final String appId, final YCrashManagerConfig config) {
        getInstance().initImpl(application, appId, config);
    }

    public static boolean isStarted() {
        return getInstance().isStartedImpl();
    }

    public static YCrashManagerConfig$FrozenConfig getConfig() {
        return getInstance().getFrozenConfig();
    }

    public static String getInstallationId() {
        return getInstance().fetchInstallationId();
    }

    public static void leaveBreadcrumb(final String breadcrumb) {
        getInstance().leaveBreadcrumbImpl(breadcrumb, false);
    }

    /**
     * Same checks as leaveBreadcrumb, but the breadcrumb goes to BreadcrumbStore.addImmediate
     * instead of add.
     */
    public static void leaveBreadcrumb2(final String breadcrumb) {
        getInstance().leaveBreadcrumbImpl(breadcrumb, true);
    }

    public static void logException(final Throwable value, final YCrashSeverity severity) {
        getInstance().logExceptionImpl(value, severity);
    }

    public static void logHandledException(final Throwable value) {
        // Uses INFO, so a minimumReportingSeverity of WARNING or higher makes this call log and
        // drop the exception.
        getInstance().logExceptionImpl(value, YCrashSeverity.INFO);
    }

    public static void logFatalException(final Throwable value) {
        getInstance().logExceptionImpl(value, YCrashSeverity.FATAL);
    }

    public static void setTags(final Map<String, String> tags) {
        getInstance().setTagsImpl(tags);
    }

    public static void setUsername(final String username) {
        getInstance().setUsernameImpl(username);
    }

    /**
     * Does not check started; it acts only when native reporting reached the enabled state.
     */
    public static void induceNativeCrashForTesting(){
        YNativeCrashManager.induceNativeCrashForTesting();
    }


    // ===== Public methods =====

    public static YCrashManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Instance aliases of the static entry points; both styles reach the same private methods and
     * share one state.
     */
    public void init(final Application application, final String appId) {
        this.initWithDefaults(application, appId);
    }

    public void init(final Application application, final String appId, final boolean enableNativeCrashes){
        this.initWithNativeFlag(application, appId, enableNativeCrashes);
    }

    public void init(final Application application, final String appId, final YCrashManagerConfig config) {
        this.initImpl(application, appId, config);
    }

    public boolean isCrashManagerStarted() {
        return this.isStartedImpl();
    }

    public void trackBreadcrumb(final String breadcrumb){
        this.leaveBreadcrumbImpl(breadcrumb, false);
    }

    public void handleSilentException(final Throwable value){
        this.logExceptionImpl(value, YCrashSeverity.INFO);
    }


    // ===== Private methods =====

    private static class SingletonHolder {
        /**
         * The JVM builds INSTANCE on first access to SingletonHolder, and class initialization
         * makes sure exactly one is created even with concurrent callers.
         */
        static final YCrashManager INSTANCE = new YCrashManager();
    }

    private void initWithDefaults(final Application application, final String appId) {
        this.initImpl(application, appId, new YCrashManagerConfig());
    }

    private void initWithNativeFlag(final Application application, final String appId, final boolean enableNativeCrashes) {
        // Starts from defaults and overrides only the native flag, so every other option keeps its
        // default.
        this.initImpl(application, appId, new YCrashManagerConfig().setNativeReportingEnabled(enableNativeCrashes));
    }

    private synchronized void initImpl(final Application app,
                                       final String appId,
                                       YCrashManagerConfig config) {
        // The checks run in this order: a null app or a blank appId aborts with an error log, a
        // call after a successful start is ignored, and only then is a null config replaced.
        if (app == null) {
            YLog.e("init: app is null");
            return;
        } else if (Util.isNullOrWhitespace(appId)) {
            YLog.e("init: appId is null or empty");
            return;
        } else if (this.isStartedImpl()) {
            YLog.d("init: called more than once (YCrashManager already started)");
            return;
        } else if (config == null) {
            config = new YCrashManagerConfig();
        }
        // Both fields are assigned before startCrashReporting because it reads them.
        this.application = app;
        // Values are copied now, so later changes to config have no effect; the report directory
        // is the app's files directory.
        this.frozenConfig = config.freeze(appId, app.getFilesDir());
        try {
            this.startCrashReporting();
        } catch (final RuntimeException e) {
            YLog.handleException(e, "in initImpl");
            return;
        }
        this.started = true;
    }

    private synchronized void startCrashReporting() {
        // Each component is built only when absent, so a retry after a failed attempt reuses what
        // was already created.
        if (this.breadcrumbs == null) {
            this.breadcrumbs = new BreadcrumbStore();
        }
        if (this.sessions == null) {
            this.sessions = new SessionStore(this.application, startTime,
                MetadataStore.create(this.application));
        }
        if (this.reporter == null) {
            // The ReportSink receives the same BreadcrumbStore and SessionStore instances that the
            // breadcrumb methods and native setup use.
            this.reporter = new CrashReporter(this.application, this.frozenConfig,
                new ReportSink(this.application, this.frozenConfig,
                    this.breadcrumbs, this.sessions));
        }
        CrashHandlerRegistry.register(this.reporter);
        YLog.i("Crash reporting enabled");

        // Because && short-circuits, YNativeCrashManager.init runs only when enableNative is true.
        // A native failure only skips the log line and does not stop Java reporting.
        if (this.frozenConfig.enableNative &&
            YNativeCrashManager.init(this.application, this.frozenConfig,
                this.breadcrumbs.getBuffer(), this.sessions.getBuffer())) {
            YLog.i("Native crash reporting enabled");
        }

        // Started last, after the reporter exists and is registered.
        new CrashUploader(this.reporter).start();
    }

    private synchronized boolean isStartedImpl() {
        return this.started;
    }

    private synchronized YCrashManagerConfig$FrozenConfig getFrozenConfig() {
        return this.frozenConfig;
    }

    /**
     * Returns null both before start and when the provider throws, so callers must handle null.
     */
    private synchronized String fetchInstallationId() {
        if (!isStartedImpl()) {
            YLog.d("getInstallationId: YCrashManager not started");
            return null;
        }
        try {
            return InstallationIdProvider.load(this.application);
        } catch (final RuntimeException e) {
            YLog.handleException(e, "in YCrashManager.getInstallationIdImpl");
            return null;
        }
    }

    /**
     * A null or whitespace-only breadcrumb is ignored with an info log. flush selects addImmediate
     * instead of add.
     */
    private synchronized void leaveBreadcrumbImpl(final String breadcrumb,
                                                  final boolean flush) {
        if (!isStartedImpl()) {
            YLog.d("leaveBreadcrumb: YCrashManager not started");
        } else if (Util.isNullOrWhitespace(breadcrumb)) {
            YLog.i("leaveBreadcrumb: ignoring empty breadcrumb");
        } else {
            try {
                if (flush) {
                    this.breadcrumbs.addImmediate(breadcrumb);
                } else {
                    this.breadcrumbs.add(breadcrumb);
                }
            } catch (final RuntimeException e) {
                YLog.handleException(e, "in YCrashManager.leaveBreadcrumbImpl");
            }
        }
    }

    /**
     * Levels are compared numerically. For example, with the minimum at WARNING (30), INFO (20) is
     * dropped and ERROR (40) is reported. The default DEBUG (10) lets all five severities through.
     */
    private synchronized void logExceptionImpl(final Throwable value,
                                               final YCrashSeverity severity) {
        if (!isStartedImpl()) {
            YLog.d("logException(%s): YCrashManager not started", severity.label);
        } else if (severity.level < this.frozenConfig.minimumReportingSeverity.level) {
            YLog.i("logException(%s): ignoring due to minimumReportingSeverity=%s",
                    severity.label, this.frozenConfig.minimumReportingSeverity.label);
        } else {
            try {
                this.reporter.report(value, severity);
            } catch (final RuntimeException e) {
                YLog.handleException(e, "in YCrashManager.logExceptionImpl");
            }
        }
    }

    /**
     * Calls made before start are dropped with a log, not queued; the map is passed straight to
     * MetadataStore.
     */
    private synchronized void setTagsImpl(final Map<String, String> tags) {
        if (!isStartedImpl()) {
            YLog.d("setTags: YCrashManager not started");
        } else {
            try {
                MetadataStore.setTags(this.application, tags);
            } catch (final RuntimeException e) {
                YLog.handleException(e, "in YCrashManager.setTagsImpl");
            }
        }
    }

    /**
     * As with setTags, a call made before start is dropped rather than kept for later.
     */
    private synchronized void setUsernameImpl(final String username) {
        if (!isStartedImpl()) {
            YLog.d("setUsername: YCrashManager not started");
        } else {
            try {
                MetadataStore.setUsername(this.application, username);
            } catch (final RuntimeException e) {
                YLog.handleException(e, "in YCrashManager.setUsernameImpl");
            }
        }
    }
}
