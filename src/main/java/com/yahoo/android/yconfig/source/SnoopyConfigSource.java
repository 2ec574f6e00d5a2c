/*
 * Connects experiment configuration to the Snoopy tracking library: loadConfig publishes the
 * active variant names as one global parameter, putValue sets other global parameters, and the two
 * id getters read cookie values from Snoopy, either waiting briefly or caching when the value
 * arrives through a callback.
 */
package com.yahoo.android.yconfig.source;

import android.text.TextUtils;

import com.yahoo.android.yconfig.experiment.Experiment;
import com.yahoo.android.yconfig.experiment.ExperimentRegistry;
import com.yahoo.android.yconfig.experiment.ExperimentState;
import com.yahoo.mobile.client.android.snoopy.Snoopy;
import com.yahoo.mobile.client.android.snoopy.Snoopy2;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class SnoopyConfigSource extends ConfigSource {
    /**
     * Written by FieldCallback; stays null until an alternate-id fetch delivers a value.
     */
    String cachedId;

    @Override
    public final void loadConfig(ExperimentRegistry registry) {
        // An empty registry leaves the published parameter as it was.
        if (registry.count() == 0) {
            return;
        }

        // get all experiments in the registry, sorted
        List<Experiment> experiments = new ArrayList<>(registry.getExperimentsByName().values());
        // Sorting uses Experiment's natural order, so the joined list does not follow the registry
        // map's iteration order.
        Collections.sort(experiments);

        // collect the variant names of all experiments that are not disqualified
        List<String> variants = new ArrayList<>();
        for (Experiment experiment : experiments) {
            if (experiment.getState() != ExperimentState.DISQUALIFIED) {
                variants.add(experiment.getVariantName());
            }
        }
        // Variants "a" and "b" are published as "a,b"; if every experiment is disqualified the
        // value is an empty string.
        Snoopy2.getInstance().setGlobalStringParam(defaultValue, TextUtils.join(",", variants));
    }

    @Override
    public final void putValue(String k, String v) {
        if (!ValueUtils.isEmpty(k) && !ValueUtils.isEmpty(v)) {
            Snoopy2.getInstance().setGlobalStringParam(k, v);
        }
    }

    @Override
    public final String getId() {
        String result = Snoopy.getBcookieValue();

        if (TextUtils.isEmpty(result)) {
            // no value yet: wait briefly for the asynchronous callback
            final String[] results = new String[1];
            // The semaphore starts with one permit that is taken at once, so the timed acquire
            // below blocks until ValueCallback releases it or five seconds pass; on timeout
            // results[0] may still be null.
            final Semaphore semaphore = new Semaphore(1);
            semaphore.acquireUninterruptibly();
            ValueCallback callback = new ValueCallback(this, results, semaphore);
            Snoopy.fetchBcookieValue(callback);
            try {
                semaphore.tryAcquire(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // continue with whatever value has arrived
            }
            result = results[0];
        }
        return result;
    }

    @Override
    public final String getAlternateId() {
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        // Unless the callback runs before this returns, the first call returns the still-empty
        // cachedId and the fetched value shows up on later calls.
        Snoopy.fetchCookieValueOrEmpty(new FieldCallback(this));
        return cachedId;
    }
}
