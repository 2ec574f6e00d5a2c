/*
 * Models one experiment: its variants by name, an assigned variant, an override and a lifecycle
 * state. getSelectedVariant decides which variant applies. Ordering and equality compare only the
 * selected variant's name, so experiments with different names but the same selected variant name
 * are equal.
 */
package com.yahoo.android.yconfig.experiment;

import java.util.HashMap;
import java.util.Map;

public final class Experiment implements Comparable {
    public String name;
    ExperimentState state = ExperimentState.INACTIVE;
    private Map<String, VariantConfig> variants = new HashMap();
    private String assignedVariant;

    @Override
    public final int compareTo(Object o) {
        return compareExperiments((Experiment) o);
    }

    public Experiment() {
    }

    /**
     * The copy shares the source's variants map rather than copying it, so changes made through
     * either experiment's map show in the other.
     */
    public Experiment(Experiment experiment) {
        this.name = experiment.name;
        this.state = experiment.state;
        this.variants = experiment.variants;
        this.assignedVariant = experiment.assignedVariant;
        this.overriddenVariant = experiment.overriddenVariant;
    }

    public final ExperimentState getState() {
        return this.state;
    }

    public final String getVariantName() {
        VariantConfig selectedVariant = getSelectedVariant();
        if (selectedVariant != null) {
            return selectedVariant.name;
        }
        return null;
    }

    /**
     * The override wins over the assignment, and the sentinel "___none___" forces no variant even
     * when one is assigned. A name missing from the map also yields null. For example, with
     * variants {A, B}, assigned "A" and override "B", the result is B.
     */
    public final VariantConfig getSelectedVariant() {
        if (overriddenVariant != null) {
            if (overriddenVariant.equals("___none___")) {
                return null;
            }
            return variants.get(overriddenVariant);
        } else if (assignedVariant != null) {
            return variants.get(assignedVariant);
        } else {
            return null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        return compareExperiments((Experiment) obj) == 0;
    }

    /**
     * An experiment with no selected variant sorts before one that has a variant, and two
     * experiments without variants compare equal. Otherwise the variant names are compared as
     * strings.
     */
    private int compareExperiments(Experiment experiment) {
        String variantName = getVariantName();
        String variantName2 = experiment.getVariantName();
        if ((variantName == null) ^ (variantName2 == null)) {
            return variantName != null ? 1 : -1;
        } else {
            if ((variantName == null) && (variantName2 == null)) {
                return 0;
            }
            return variantName.compareTo(variantName2);
        }
    }

    @Override
    public final String toString() {
        return "{name=" + name + ", variants=" + variants.toString() + ", state=" + state.name() + ", assigned=" + assignedVariant + ", overridden=" + overriddenVariant + "}";
    }

    /**
     * This holds the override name, which ExperimentRegistry.updateExperiments carries over when
     * an experiment is re-indexed.
     */
    private String overriddenVariant;

    public final Map<String, VariantConfig> getVariants() {
        return variants;
    }

    public final void setVariants(Map<String, VariantConfig> variants) {
        this.variants = variants;
    }

    public final String getAssignedVariantName() {
        return assignedVariant;
    }

    public final void setAssignedVariant(String assignedVariant) {
        this.assignedVariant = assignedVariant;
    }

    public final String getOverriddenVariantName() {
        return overriddenVariant;
    }

    public final void setOverriddenVariant(String overriddenVariant) {
        this.overriddenVariant = overriddenVariant;
    }
}
