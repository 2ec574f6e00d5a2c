/*
 * Answers boolean lookups for one config domain by trying three sources in order. The first is the
 * selected variant of an experiment that targets the key, the second is the feature JSON held by
 * the loader, and the third is the value resolver; if all three miss, the result is false. The
 * experiment path runs only when the targeting check passes, and in WAIT_FOR_SYNC mode it first
 * blocks until the manager reports ready. The registry, JSON holder and wait lock come from the
 * creator and are read at each call.
 */
package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.experiment.ConfigKey;
import com.yahoo.android.yconfig.experiment.FeatureConfigLoader;
import com.yahoo.android.yconfig.experiment.Experiment;
import com.yahoo.android.yconfig.experiment.ExperimentManager;
import com.yahoo.android.yconfig.experiment.ExperimentRegistry;
import com.yahoo.android.yconfig.experiment.JsonHolder;
import com.yahoo.android.yconfig.experiment.Targeting;
import com.yahoo.android.yconfig.experiment.ValueResolver;
import com.yahoo.android.yconfig.experiment.VariantConfig;
import com.yahoo.mobile.client.share.logging.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigLookup {
    private Context context;
    private final String key;
    private JsonHolder jsonConfig;
    private final ValueResolver resolver;
    private int fetchMode;
    private Object waitLock;
    private final Targeting targeting;
    private ExperimentRegistry registry;

    public ConfigLookup(Context context, String key, ValueResolver valueResolver, ExperimentManager experimentManager, FeatureConfigLoader loader, int fetchMode, Object waitLock) {
        this.context = context;
        this.key = key;
        this.targeting = experimentManager;
        this.resolver = valueResolver;
        this.registry = experimentManager.getCache();
        this.jsonConfig = loader.getHolder();
        // A fetch mode of 0 means no mode was chosen and becomes DEFAULT; any other value is kept
        // exactly as given.
        if (fetchMode == 0) {
            this.fetchMode = FetchMode.DEFAULT;
        } else {
            this.fetchMode = fetchMode;
        }

        this.waitLock = waitLock;

    }

    /**
     * The result comes from the first source that yields a non-null value, and false is returned
     * when every source misses.
     */
    public final boolean getBoolean(String name, boolean flag) {
        ConfigKey config = new ConfigKey(this.key, name);
        // Only keys the targeting accepts for this lookup are looked up in the experiment
        // registry; otherwise control goes straight to the feature JSON.
        if (this.targeting.matches(this, config)) {
            // In WAIT_FOR_SYNC mode the call blocks here until YConfigManager reports ready,
            // before the registry is read.
            if (this.fetchMode == FetchMode.WAIT_FOR_SYNC) {
                awaitInit();
            }

            Object jsonOrNull;
            Experiment experiment = registry.getExperimentFor(config);
            if (experiment != null) {
                VariantConfig selectedVariant = experiment.getSelectedVariant();
                if (selectedVariant != null) {
                    jsonOrNull = selectedVariant.getValue(config);
                    // A null variant value falls through to the JSON sources instead of ending the
                    // lookup.
                    if (jsonOrNull != null) {
                        // A Boolean is returned directly, and any other value goes through its
                        // string form, so "TRUE" gives true while 1 or "yes" give false.
                        if (jsonOrNull instanceof Boolean) {
                            return ((Boolean) jsonOrNull).booleanValue();
                        }
                        return Boolean.parseBoolean(jsonOrNull.toString());
                    }
                }
            }
        }

        try {
            if (jsonConfig != null) {
                JsonHolder holder = jsonConfig;
                int mode = fetchMode;
                JSONObject json = null;
                // DEFAULT reads the holder with getJson, while CACHED tries getJsonOrNull first
                // and calls getJson only if that yields null. Any other mode, such as
                // WAIT_FOR_SYNC, leaves json null and skips to the resolver.
                if (mode == FetchMode.DEFAULT) {
                    json = holder.getJson();
                } else if (mode == FetchMode.CACHED) {
                    json = holder.getJsonOrNull();
                    if (json == null) {
                        json = holder.getJson();
                    }
                }
                if (json != null) {
                    JSONObject section = json.optJSONObject(key);
                    if (section != null) {
                        // JSONObject.get throws JSONException for a missing name; the catch below
                        // logs it, and control then continues to the resolver.
                        Object value = section.get(name);
                        if (value != null) {
                            if (value instanceof Boolean) {
                                return ((Boolean) value).booleanValue();
                            }
                            return Boolean.parseBoolean(value.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            DebugLog.verbose("YCONFIG", "JSON Exception : " + e.getMessage());
        }

        // The resolver is the last source, and its value is converted with the same
        // Boolean-or-string rule as the others.
        if (resolver != null) {

            Object resolved = resolver.resolve(config);
            if (resolved != null) {
                if (resolved instanceof Boolean) {
                    return ((Boolean) resolved).booleanValue();
                }
                return Boolean.parseBoolean(resolved.toString());
            }
        }

        return false;
    }

    public final int getFetchMode() {
        return this.fetchMode;
    }

    /**
     * The inner loop waits on the shared lock in 2-second slices, so isReady is checked again at
     * least every two seconds even if no notify arrives. An interrupt is only logged and the wait
     * resumes. With no wait lock, the method returns at once.
     */
    private void awaitInit() {
        if (this.waitLock != null) {
            while (!YConfigManager.getInstance(this.context).isReady()) {
                Object obj = this.waitLock;
                synchronized (obj) {
                    while (!YConfigManager.getInstance(this.context).isReady()) {
                        try {
                            obj.wait(2000);
                        } catch (InterruptedException e) {
                            DebugLog.warn("YCONFIG", "Interrupted Exception!", e);
                        }
                    }
                }
            }
        }

    }
}
