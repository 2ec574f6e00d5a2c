/*
 * Lists the lifecycle states of an experiment; YConfigImpl.toString skips DISQUALIFIED
 * experiments.
 */
package com.yahoo.android.yconfig.experiment;

public enum ExperimentState {
    INACTIVE,
    FROZEN,
    DISQUALIFIED;

}
