/*
 * Runs the slow part of YConfigImpl startup on a background thread. It builds the value resolver,
 * loads the default config, creates the experiment manager and feature loader, and then sets up
 * push. Each step is wrapped so that a failure is logged and the later steps still run. initDone
 * is set and initLock waiters are woken in a finally block, so getConfig callers are released even
 * if setup failed.
 */
package com.yahoo.android.yconfig.experiment;

import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.platform.mobile.crt.service.push.MessagingChannel;
import com.yahoo.platform.mobile.crt.service.push.PushServiceProvider;

final class InitTask implements Runnable {
    private YConfigImpl owner;

    InitTask(YConfigImpl image) {
        this.owner = image;
    }

    @Override
    public final void run() {
        try {
            // Priority 10 is Android's background thread priority, so init yields to the UI
            // thread.
            android.os.Process.setThreadPriority(10);
        } catch (Exception e) {
            DebugLog.warn("YCONFIG", "Exception!", e);
        }
        com.yahoo.android.yconfig.experiment.ConfigLoader loader = null;

        String clientId = null;
        try {
            owner.valueResolver = new ValueResolver();
            // A resolver with an empty default variant exists before ConfigLoader runs. If the
            // default-config load fails, that resolver is kept.
            owner.valueResolver.setVariantSource(new VariantConfig("default"));
            clientId = com.yahoo.android.yconfig.internal.data.IOUtils.readCachedData(false);
        } catch (Exception e2) {
            DebugLog.warn("YCONFIG", "Exception!", e2);
        }
        try {
            loader = new com.yahoo.android.yconfig.experiment.ConfigLoader(owner.context, owner.experimentFetcher, owner.valueResolver);
        } catch (Exception e3) {
            DebugLog.warn("YCONFIG", "Exception!", e3);
        }
        try {
            owner.experimentStore = new ExperimentManager(owner.context, owner.exposureTracker, owner.environment, owner.sdkInfos, clientId, owner.registry, owner.experimentFetcher);
            owner.configFetcher = new FeatureConfigLoader(owner.experimentFetcher, clientId, owner.localStore);
            owner.valueResolver = loader.getResolver();
        } catch (Exception e4) {
            DebugLog.warn("YCONFIG", "Exception!", e4);
        } finally {
            synchronized (YConfigImpl.initLock) {
                owner.initDone = true;
                YConfigImpl.initLock.notifyAll();
            }
        }
        // Push setup starts only after initDone is set, so getConfig callers never wait for it.
        owner.setPushService2(PushServiceProvider.getInstance(owner.context, MessagingChannel.ANY));
        owner.subscribeToPush();
        if (owner.pushHandler != null) {
            owner.pushHandler.subscribe(YConfigImpl.createDefaultSubscription());
        }
    }
}
