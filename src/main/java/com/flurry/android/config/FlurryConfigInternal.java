/*
 * Gives the process a single entry point for remote config and forwards each call to the
 * ConfigManager instance captured when it was created. Fetching, activating a namespace, resetting
 * and listener registration go straight to the manager. Each typed getter asks the manager for its
 * current config on every call, so a value reflects whatever the manager holds at that moment.
 */
package com.flurry.android.config;

import android.os.Handler;

import com.flurry.android.FlurryConfigListener;
import com.flurry.android.impl.core.FlurryCore;

public final class FlurryConfigInternal {
    private static FlurryConfigInternal sFlurryConfigInternal;
    private ConfigManager mConfigManager = ConfigManager.getInstance();

    /**
     * The instance is created on the first call, and only if FlurryCore already exists. Otherwise
     * an IllegalStateException is thrown and nothing is cached, so a call made after core setup
     * can still succeed. Once the instance exists, the core check is not repeated.
     */
    public static synchronized FlurryConfigInternal getInstance() {
        FlurryConfigInternal flurryConfigInternal;
        synchronized (FlurryConfigInternal.class) {
            if (sFlurryConfigInternal == null) {
                if (FlurryCore.getInstance() == null) {
                    throw new IllegalStateException("Flurry SDK must be initialized before starting config");
                }
                sFlurryConfigInternal = new FlurryConfigInternal();
            }
            flurryConfigInternal = sFlurryConfigInternal;
        }
        return flurryConfigInternal;
    }

    private FlurryConfigInternal() {
    }

    public final void fetchConfig() {
        this.mConfigManager.fetch();
    }

    public final boolean activateConfig(Namespace namespace) {
        return this.mConfigManager.activateConfig(namespace);
    }

    public final void resetState() {
        this.mConfigManager.clear();
    }

    public final void registerListener(FlurryConfigListener flurryConfigListener, Namespace namespace) {
        // Delegates with a null Handler, leaving its meaning to ConfigManager.
        registerListener(flurryConfigListener, namespace, null);
    }

    public final void registerListener(FlurryConfigListener flurryConfigListener, Namespace namespace, Handler handler) {
        this.mConfigManager.registerListener(flurryConfigListener, namespace, handler);
    }

    public final void unregisterListener(FlurryConfigListener flurryConfigListener) {
        this.mConfigManager.unregisterListener(flurryConfigListener);
    }

    public final String getString(String str, String str2, Namespace namespace) {
        // The default value is passed to the config lookup together with the key and namespace,
        // and the other typed getters follow the same pattern.
        return this.mConfigManager.getConfig().getString(str, str2, namespace);
    }

    public final boolean getBoolean(String str, boolean z, Namespace namespace) {
        return this.mConfigManager.getConfig().getBoolean(str, z, namespace);
    }

    public final int getInt(String str, int i, Namespace namespace) {
        return this.mConfigManager.getConfig().getInt(str, i, namespace);
    }

    public final long getLong(String str, long j, Namespace namespace) {
        return this.mConfigManager.getConfig().getLong(str, j, namespace);
    }

    public final double getDouble(String str, double d, Namespace namespace) {
        return this.mConfigManager.getConfig().getDouble(str, d, namespace);
    }

    public final float getFloat(String str, float f, Namespace namespace) {
        return this.mConfigManager.getConfig().getFloat(str, f, namespace);
    }
}
