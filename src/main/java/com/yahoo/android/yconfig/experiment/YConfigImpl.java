/*
 * Implements the config manager as a lazily created, process-wide singleton. The constructor
 * registers the exposure tracker, experiment fetcher, registry and JSON holder with a ComponentHub
 * and picks the environment from a string resource. It then starts InitTask on a background thread
 * to build the resolver, experiment manager and feature loader. getConfig blocks on initLock until
 * that thread sets initDone and then returns a ConfigLookup over those fields. The other methods
 * delegate to the experiment manager once it exists.
 */
package com.yahoo.android.yconfig.experiment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.android.yconfig.ConfigLookup;
import com.yahoo.android.yconfig.Environment2;
import com.yahoo.android.yconfig.YConfigManager;
import com.yahoo.android.yconfig.fetch.SourceFactory;
import com.yahoo.android.yconfig.rules.ConfigResolver;
import com.yahoo.android.yconfig.source.ConfigSource;
import com.yahoo.android.yconfig.source.SnoopyConfigSource;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.platform.mobile.crt.service.push.PushService;
import com.yahoo.platform.mobile.crt.service.push.PushSubscription;
import com.yahoo.platform.mobile.crt.service.push.TopicSubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lifecycle.app.hub.ComponentHub;

public final class YConfigImpl extends YConfigManager {
    /**
     * The field is volatile so the double-checked locking in getInstance2 publishes a fully
     * constructed instance.
     */
    private static volatile YConfigManager instance;
    private static ConfigSource analytics;
    /**
     * InitTask sets initDone and calls notifyAll while holding this lock, and awaitConfig waits on
     * it.
     */
    static final Object initLock;
    /**
     * This lock is handed to each ConfigLookup as the lock its WAIT_FOR_SYNC waits use.
     */
    private static final Object pushLock = new Object();
    PushRegistrar pushHandler;
    ExperimentManager experimentStore;
    FeatureConfigLoader configFetcher;
    Environment2 environment;
    Context context;
    ValueResolver valueResolver;
    private Placeholder appListener;
    ExperimentRegistry registry;
    JsonHolder localStore;
    ConfigResolver experimentFetcher;
    List<StringPair> sdkInfos;
    ExposureTracker exposureTracker;
    private SourceFactory eventLogger;
    private volatile boolean started;
    private volatile boolean ready;
    /**
     * The init thread writes this flag and isReady reads it without a lock, which is why it is
     * volatile.
     */
    volatile boolean initDone;

    /**
     * The context must be non-null. Only its application context is kept, so the singleton does
     * not hold a caller's Activity.
     */
    private YConfigImpl(Context context) {
        new Handler();
        new ArrayList();

        started = false;
        initDone = false;
        ready = false;
        analytics = new SnoopyConfigSource();
        if (context == null) {
            throw new IllegalArgumentException("Null context");
        }
        this.context = context.getApplicationContext();

        ComponentHub hub = ComponentHub.getInstance(this.context, false);

        com.yahoo.android.yconfig.internal.data.IOUtils.init(this.context);

        new StringBuilder().append(this.context.getPackageName()).append(".experiments");

        exposureTracker = new ExposureTracker(this.context);
        hub.register(exposureTracker);
        hub.start();
        eventLogger = new SourceFactory(this.context);
        sdkInfos = new ArrayList();
        String sdkName = context.getString(R.string.YCONFIG_SDK_NAME);
        String sdkVersion = context.getString(R.string.YCONFIG_SDK_VERSION);
        // sdkInfos gets an entry only when both SDK strings are non-empty; otherwise the list
        // stays empty and a warning is logged.
        if (ValueUtils.isEmpty(sdkName) || ValueUtils.isEmpty(sdkVersion)) {
            DebugLog.warn("YCONFIG", "SDK_NAME and/or SDK_VERSION is/are missing from config.xml.");
        } else {
            sdkInfos.add(new StringPair(sdkName, sdkVersion));
        }
        String env = this.context.getString(R.string.TRAFFIC_SPLITTER_ENV);
        // Matching is case-insensitive, and null or any unrecognised value, for example "qa",
        // leaves PRODUCTION.
        environment = Environment2.PRODUCTION;
        if (env == null) {
            environment = Environment2.PRODUCTION;
        } else if (env.equalsIgnoreCase("PRODUCTION")) {
            environment = Environment2.PRODUCTION;
        } else if (env.equalsIgnoreCase("STAGING")) {
            environment = Environment2.STAGING;
        } else if (env.equalsIgnoreCase("DEV")) {
            environment = Environment2.DEV;
        }
        experimentFetcher = new ConfigResolver(this.context, this.sdkInfos, this.environment);
        hub.register(experimentFetcher);
        registry = new ExperimentRegistry();
        hub.register(registry);
        localStore = new JsonHolder();
        hub.register(localStore);
        appListener = new Placeholder();
        hub.register(appListener);
        // Init runs on its own thread so the constructor returns quickly. Callers that need the
        // stores must go through getConfig, which waits for that thread.
        InitTask initYConfig = new InitTask(this);
        new Thread(initYConfig, "YInitYConfigSDK").start();
        analytics.putValue("_ycinit", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The unlocked check avoids taking the lock once the instance exists, and the locked check
     * stops two threads from constructing it twice. The first caller's context is used, and later
     * contexts are ignored.
     */
    public static YConfigManager getInstance2(Context context) {
        if (instance == null) {
            synchronized (YConfigManager.class) {
                if (instance == null) {
                    instance = new YConfigImpl(context);
                }
            }
        }
        return instance;
    }

    public static ConfigSource getAnalytics() {
        return analytics;
    }

    @Override
    public final ConfigLookup getConfig(String domain) {
        return awaitConfig(domain, 0);
    }

    static {
        initLock = new Object();
    }

    // Blocks until the init thread has finished setting up the stores.
    private ConfigLookup awaitConfig(String domain, int fetchMode) {
        synchronized (initLock) {
            // initDone is checked again after each wake, so spurious wakeups and interrupts (which
            // are only logged) keep the caller waiting.
            while (!initDone) {
                try {
                    initLock.wait();
                } catch (InterruptedException e) {
                    DebugLog.warn("YCONFIG", "Interrupted Exception!", e);
                }
            }
        }
        // Fetch mode 0 becomes DEFAULT inside ConfigLookup, so lookups built here never block in
        // awaitInit.
        return new ConfigLookup(this.context, domain, this.valueResolver, this.experimentStore, this.configFetcher, 0, pushLock);
    }

    public final Map<String, Experiment> getExperiments() {
        // experimentStore stays null until InitTask creates it, and stays null if creating it
        // failed. Until then these methods return null or do nothing.
        if (experimentStore != null) {
            return experimentStore.getExperiments();
        }
        return null;
    }

    public final void setOverride(String experimentName, String variantName) {
        if (experimentStore != null) {
            experimentStore.updateExperiment(experimentName, variantName);
        }
    }

    public final void flushMetrics() {
        if (experimentStore != null) {
            experimentStore.fetchExperiments(eventLogger);
        }
    }

    /**
     * A null push service leaves pushHandler null, which makes subscribeToPush and the InitTask
     * subscribe call skip push.
     */
    final void setPushService2(PushService pushService) {
        if (pushService == null) {
            DebugLog.error("YCONFIG", "setPushService(): Null push service - Unable to enable push for logged in users.");
            return;
        }
        this.pushHandler = new PushRegistrar(this.context, pushService);
    }

    final void subscribeToPush() {
        if (pushHandler != null) {
            PushSubscription createDefaultSubscription = createDefaultSubscription();
            // The PushCallback holds this same subscription object, so the result subscribes or
            // unsubscribes exactly that topic.
            pushHandler.subscribeWith(createDefaultSubscription, new PushCallback(this, createDefaultSubscription));
        }
    }

    protected static PushSubscription createDefaultSubscription() {
        return new TopicSubscription("NA", "NA");
    }

    @Override
    public final String toString() {
        // Joins with commas the selected variant names of every experiment that is not
        // DISQUALIFIED; an experiment with no selected variant adds a null element.
        List arrayList = new ArrayList();
        Map<String, Experiment> experiments = getExperiments();
        if (experiments != null) {
            for (Experiment experiment : experiments.values()) {
                if (experiment.state != ExperimentState.DISQUALIFIED) {
                    arrayList.add(experiment.getVariantName());
                }
            }
            return TextUtils.join(",", arrayList);
        }
        return "No variants were found!";
    }

    @Override
    public final boolean isReady() {
        // ready is never set to true in this class, so readiness follows initDone, which the init
        // thread sets even when setup failed.
        return ready || initDone;
    }
}
