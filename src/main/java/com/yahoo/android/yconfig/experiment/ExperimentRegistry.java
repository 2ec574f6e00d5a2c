/*
 * Indexes experiments both by name and by every config key that any of their variants defines, so
 * a lookup can find which experiment controls a key. All methods synchronize on the registry, so a
 * reader never sees a partly rebuilt index. setExperiments replaces the whole index.
 * updateExperiments merges in copies and keeps each replaced experiment's override and state.
 */
package com.yahoo.android.yconfig.experiment;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ExperimentRegistry {
    private final Map<String, Experiment> experimentsByName = new HashMap();
    private final Map<ConfigKey, Experiment> experimentsByKey = new HashMap();
    private String version = "0";

    public final synchronized String getVersion() {
        return this.version;
    }

    public final synchronized void setExperiments(Collection<Experiment> collection) {
        clearIndex();
        if (collection != null) {
            indexAll(collection);
        }
    }

    private synchronized Experiment indexExperiment(Experiment experiment) {
        // If two experiments define the same key, the one indexed later owns that key in the key
        // map.
        for (VariantConfig variantConfig : experiment.getVariants().values()) {
            for (ConfigKey configKey : variantConfig.values.keySet()) {
                experimentsByKey.put(configKey, experiment);
            }
        }
        // The return value is the experiment previously stored under this name, or null;
        // updateExperiments uses it to carry state over.
        return experimentsByName.put(experiment.name, experiment);
    }

    private synchronized void indexAll(Collection<? extends Experiment> collection) {
        if (collection != null) {
            for (Experiment indexExperiment : collection) {
                indexExperiment(indexExperiment);
            }
        }

    }

    private synchronized void clearIndex() {
        experimentsByName.clear();
        experimentsByKey.clear();
    }

    /**
     * Synchronized like the writers, so a lookup waits for any re-indexing to finish.
     */
    public final synchronized Experiment getExperimentFor(ConfigKey configKey) {
        return experimentsByKey.get(configKey);
    }

    public final synchronized void updateExperiments(Collection<? extends Experiment> collection) {
        for (Experiment experiment : collection) {
            // Each incoming experiment is copied so the caller's objects are not changed when the
            // old override and state are applied. The copy still shares the incoming variants map.
            Experiment experiment2 = new Experiment(experiment);
            // Carries the previous override and state over to the re-indexed copy.
            Experiment indexExperiment = indexExperiment(experiment2);
            if (indexExperiment != null) {
                experiment2.setOverriddenVariant(indexExperiment.getOverriddenVariantName());
                experiment2.state = indexExperiment.state;
            }
        }
    }

    public final synchronized Map<String, Experiment> getExperimentsByName() {
        // The returned map is an unmodifiable but live view, so it reflects later re-indexing and
        // is not guarded by the registry lock once returned.
        return Collections.unmodifiableMap(experimentsByName);
    }

    public final synchronized int count() {
        return experimentsByName.size();
    }
}
