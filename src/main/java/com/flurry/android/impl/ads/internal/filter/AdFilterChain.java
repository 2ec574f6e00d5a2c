package com.flurry.android.impl.ads.internal.filter;

import com.flurry.android.internal.FlurryInternalAdUnit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * AdFilterChain is a chain of ad filters. It will have certain default filters such as ones pertaining to CPI
 * as well as invalidations of a valid ad.
 * You can add filters to the chain using the add() api.
 *
 */
public class AdFilterChain {

    /**
     * Created lazily by getDefault(); every caller of getDefault() shares this one chain and its
     * filter list.
     */
    private static AdFilterChain instance;
    private LinkedList<AdFilter> filters;

    /**
     * Protected constructor. Use getDefault() to get the filter chain.
     */
    protected AdFilterChain() {
        filters = new LinkedList<AdFilter>();
        addDefaults();
    }

    /**
     * Adds default filters. These are basic filters as well as CPI filter.
     */
    protected void addDefaults() {
        // Basic checks run before the CPI filter, so an ad without the basic fields never reaches
        // the package lookup or its logging.
        add(new BasicAdFilter());
        add(new CPIAdFilter());
    }

    /**
     * Add a new filter to the chain.
     *
     * @param filter
     */
    protected void add(AdFilter filter) {
        // Null filters are ignored, so filter() never has to guard against them.
        if (filter != null) {
            filters.add(filter);
        }
    }

    /**
     * Use this method to get a pointer to the default filter chain.
     *
     * @return - AdFilterChain by default.
     */
    public static AdFilterChain getDefault() {
        // Lazy creation has no locking, so two threads calling this at once can each build a
        // chain; only the last one assigned is kept.
        if (instance == null) {
            instance = new AdFilterChain();
        }
        return instance;
    }

    /**
     * Clears the filter chain.
     */
    protected void clear() {
        filters.clear();
    }

    /**
     * Remove a filter from the chain.
     *
     * @param filter
     */
    protected void remove(AdFilter filter) {
        filters.remove(filter);
    }

    /**
     * Call this method if you want to filter a list of ads.
     * @param ads - The original list of ads that need to be filtered
     * @return a new list of ads that are the filtered ads.
     */
    public List<FlurryInternalAdUnit> filter(List<FlurryInternalAdUnit> ads) {
        // With no filters, or a null or empty input, the caller's own list object is returned as
        // is; otherwise a new list is built.
        if (filters.size() == 0 || ads == null || ads.size() == 0) {
            return ads;
        }
        ArrayList<FlurryInternalAdUnit> filteredResults = new ArrayList<FlurryInternalAdUnit>();
        for (FlurryInternalAdUnit ad : ads) {
            // Iterate over each filter in the chain.
            // If any filter filters out an ad, the ad will be dropped from the list.
            boolean shouldAdd = true;
            // Filters run in insertion order and stop at the first false, so later filters are not
            // called for a dropped ad.
            for (AdFilter filter : filters) {
                if (!filter.filter(ad)) {
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                filteredResults.add(ad);
            }
        }
        return filteredResults;
    }
}
