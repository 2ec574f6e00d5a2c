/*
 * Declares a source of identifiers and key/value storage that also publishes experiment state.
 */
package com.yahoo.android.yconfig.source;

import com.yahoo.android.yconfig.experiment.ExperimentRegistry;

public abstract class ConfigSource {
    /**
     * Parameter name SnoopyConfigSource uses when publishing variant names.
     */
    String defaultValue = "test";

    public abstract String getId();

    public abstract String getAlternateId();

    public abstract void putValue(String k, String v);

    public abstract void loadConfig(ExperimentRegistry registry);
}
