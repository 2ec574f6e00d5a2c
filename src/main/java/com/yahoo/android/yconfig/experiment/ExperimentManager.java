package com.yahoo.android.yconfig.experiment;

import android.content.Context;

import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.ConfigLookup;
import com.yahoo.android.yconfig.Environment2;
import com.yahoo.android.yconfig.FetchMode;
import com.yahoo.android.yconfig.ConfigError;
import com.yahoo.android.yconfig.fetch.ConfigFetchTask;
import com.yahoo.android.yconfig.fetch.ParameterProvider;
import com.yahoo.android.yconfig.fetch.ResponseType;
import com.yahoo.android.yconfig.fetch.SourceFactory;
import com.yahoo.android.yconfig.rules.ConfigFilter;
import com.yahoo.mobile.client.share.logging.DebugLog;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * This class manages the correlation resource. It will combine the following data:
 * <ul>
 * <li>Exposure Tracking</li>
 * <li>Experiment Cache</li>
 * <li>Json Parsing</li>
 * <li>Http to Server</li>
 * </ul>
 *
 */
public final class ExperimentManager implements Targeting {

    /**
     * Holds the application Context used to build the fetch URL and request parameters.
     */
    private Context context;
    private Environment2 transportFactory;
    private ConfigFilter settings;
    private List<StringPair> pairs;
    private ExposureTracker store;
    private ExperimentRegistry cache;
    /**
     * Flips to true on the first enabled matches() call, so the version index is recorded to
     * analytics only once.
     */
    private volatile Boolean initialized = false;

    /**
     * Creates a ExperimentManager for the given Context.
     *
     * @param context A reference to an application Context.
     * @param events  A EventStore for the experiments.
     * @param env A Environment2 transport generator
     */
    public ExperimentManager(final Context context, final ExposureTracker events, final Environment2 env,
            final List<StringPair> pairs, String cached, final ExperimentRegistry domain,
            final ConfigFilter filters) {

        this.transportFactory = env;
        this.context = context;
        this.store = events;
        this.pairs = pairs;
        this.settings = filters;

        JsonParser parser = new JsonParser();

        //load json feed from disk.
        Collection<Experiment> experiments = null;
        // Filled by the parser with the feed's "changeIndex" value; it stays empty when the feed
        // has none.
        StringBuilder versionNumber = new StringBuilder();
        if (cached != null) {
            //Use cached data.
            try {
                experiments =  parser.parseExperiments(filters, cached, versionNumber);
                String actualUpdate = versionNumber.toString();

                //data came from disk, so set the update counter to '0'.
                if (YConfigImpl.getAnalytics() != null) {
                    YConfigImpl.getAnalytics().putValue("_ycupdidx", "0");

                    // An empty change index is recorded as "0" so the analytics key always gets a
                    // value.
                    if (actualUpdate.length() > 0) {
                        YConfigImpl.getAnalytics().putValue("_ycidx", actualUpdate);
                    } else {
                        YConfigImpl.getAnalytics().putValue("_ycidx", "0");
                    }
                }
            } catch (Exception e) {
                //corrupted data, set to null.
                DebugLog.debug("YCONFIG", "Exception", e);
                // Clearing cached makes the next block load the built-in empty feed instead of
                // keeping a partial parse.
                cached = null;
            }
        }

        // Reached both when no cached feed was given and when parsing it threw.
        if (cached == null) {
            //load default json.
            experiments = loadFallback(parser);
        }

        //Populate the domain object.
        this.cache = domain;

        //populate domain cache.
        this.cache.setExperiments(experiments);

        //send analytics
        if (YConfigImpl.getAnalytics() != null) {
            // Recorded after setExperiments so analytics sees the final experiment set.
            YConfigImpl.getAnalytics().loadConfig(this.cache);
        }

    }

   /**
     * Sets the override of the experiment.
     *
     * @param name the name of the experiment.
     * @param variant the name of the overriding variant.
    */
    public void updateExperiment(String name, String variant) {

        // The lock is taken on the registry, not on the tracker, so this matches the locking in
        // matches() and fetchExperiments().
        ExposureTracker lock = store;
        synchronized (cache) {
            // Assumes the name is known; an unknown name leaves e null and the calls below throw.
            Experiment e = cache.getExperimentsByName().get(name);

            if (variant != null) {

                // Overriding with the already assigned variant clears the override rather than
                // storing a duplicate.
                if (variant.equals(e.getAssignedVariantName())) {
                    //Choosing overriding variant same as assigned. So set to null.
                    e.setOverriddenVariant(null);
                } else {
                    e.setOverriddenVariant(variant);
                }
                //mark the experiment inactive after overriding.
                e.state = ExperimentState.INACTIVE;
            } else {

                // Always true in this branch, because variant was already found to be null.
                if (variant == null) {
                    //You are attempting to override with variant null.
                    if (e.getAssignedVariantName() == null) {
                        //assigned is also null, so just set overridden to null.
                        e.setOverriddenVariant(null);
                    } else {
                        // A null override on an experiment that has an assigned variant is stored
                        // as this marker, so "no variant" stays distinct from "no override".
                        e.setOverriddenVariant("___none___");
                    }
                }
            }
        }
    }

    /**
     * Gets the experiment registry managed by the ExperimentManager.
     *
     * @return the experiment registry
     */
    public ExperimentRegistry getCache() {

        return cache;

    }

    /**
     * Get managed cache by experiments to the ExperimentManager.
     *
     * @return SnapShot of Experiments
     */
    public Map<String, Experiment> getExperiments() {

        return this.cache.getExperimentsByName();

    }

    /**
     * Returns false whenever the tracker is disabled; otherwise, in DEFAULT mode, it records an
     * exposure or a variant for the key.
     */
    @Override
    public boolean matches(ConfigLookup lookup, ConfigKey key) {

        //are we enabled?
        boolean matches = store.isEnabled();

        if (!matches) {
            ExposureTracker tracker = store;
            return false;
        }

        if (!initialized) {
            String actualUpdate = cache.getVersion();
            if (YConfigImpl.getAnalytics() != null) {
                // Assumes the cache version is non-null; "0" means the data came from disk or from
                // the built-in feed and was already recorded.
                if (!actualUpdate.equals("0")) { 
                    YConfigImpl.getAnalytics().putValue("_ycidx", actualUpdate);
                }
            }
            initialized = true;
        }

        if (lookup != null) {
            int fetchMode = lookup.getFetchMode();
            // WAIT_FOR_SYNC and CACHED lookups return without recording any exposure.
            if (fetchMode == FetchMode.WAIT_FOR_SYNC) {
                return matches;
            }

            if (fetchMode == FetchMode.CACHED) {
                return matches;
            }

            //check the current keys in the config index. Then only track those.
            if (fetchMode == FetchMode.DEFAULT) {

                synchronized (cache) {

                    Experiment e = cache.getExperimentFor(key);

                    // Keys with no experiment, or whose experiment is disqualified, are recorded
                    // as exposures and reported as not matching.
                    if (e == null || e.state == ExperimentState.DISQUALIFIED) {
                        //set it to be 'not for key'.
                        ExposureTracker tracker = store;
                        store.recordExposure(key);
                        return false;
                    }

                    ExposureTracker tracker = store;
                    store.recordVariant(key);
                }
            }
        }
        return matches;
    }

    /**
     * Runs the fetch synchronously on the calling thread, then replaces the registry contents
     * while keeping existing overrides.
     */
    public void fetchExperiments(SourceFactory srcFactory) {

        // Sends the current cache version, so the server can tell which data the client already
        // has.
        ConfigFetchTask task = srcFactory.createSource(transportFactory.getUrl(context),
                new ParameterProvider(context, pairs, ResponseType.ALL,
                        YConfigImpl.getAnalytics() != null ? YConfigImpl.getAnalytics().getAlternateId() : null,
                        cache.getVersion()));
        try {
           
            task.run();
            ConfigError errorResult = task.getError();

            if (errorResult != null) {
                DebugLog.warn("YCONFIG", "Transport error: " + errorResult);
                // On a transport error the registry is left unchanged.
                return;
            }

            JSONObject cscObject = task.getJson();
            ExposureTracker tracker = store;
            String body = task.getBody();
            Collection<Experiment> experiments = null;
            // Passing null skips reading the changeIndex from the fetched body.
            experiments =  new JsonParser().parseExperiments(settings, body, null);

            if (experiments != null) {

                synchronized (cache) {
                    //keep the existing overrides on the new experiments.
                    for (Experiment e : experiments) {
                        String name = e.name;
                        Experiment expObj = cache.getExperimentsByName().get(name);
                        if (expObj != null) {
                            String overridden = expObj.getOverriddenVariantName();
                            e.setOverriddenVariant(overridden);
                        }
                    }

                    cache.updateExperiments(experiments);
                }

                IOUtils.writeToCache(cscObject, false);

            }

        } catch (Exception e) {
            DebugLog.debug("YCONFIG", "Invalid json format from server.", e);
        }
    }

    /**
     * Parses an empty experiments object so the registry gets an empty collection rather than
     * null; returns null only if parsing throws.
     */
    private Collection<Experiment> loadFallback(JsonParser parser) {
        try {
            String fallbackJsonString = "{ \"experiments\" : {} }";
            JSONObject json = new JSONObject(fallbackJsonString);
            Collection<Experiment> experiments = parser.parseExperiments(settings, fallbackJsonString, null);
            if (experiments != null) {
                IOUtils.writeToCache(json, false);
                if (YConfigImpl.getAnalytics() != null) {
                    YConfigImpl.getAnalytics().putValue("_ycupdidx", "0");
                    YConfigImpl.getAnalytics().putValue("_ycidx", "0");
                }
            }
            return experiments;

        } catch (Exception e) {
            DebugLog.debug("YCONFIG", "Exception ", e);
            //nowhere else to turn...
            return null;
        }
    }
}
