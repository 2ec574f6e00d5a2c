/*
 * Folds a finished fetch, held in ProfileChanges, into the provider's CookieInfo on the provider
 * thread. Non-null primary, secondary, segment, optedIn and allowed values replace the current
 * ones, every other field is carried over, and a new CookieInfo is stored. The callback gets the
 * fetch status, and listeners are notified only when a replaced value differed.
 */
package com.yahoo.bcookie.internal;

import com.yahoo.cookie.CookieUtils;
import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.callback.ProfileChanges;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.net.HttpCookie;

final class CookieMergeTask implements Runnable {
    private BCookieProvider owner;
    private BCookieProvider provider;
    private  ProfileChanges state;
    private CookieCallback callback;

    CookieMergeTask(BCookieProvider owner, BCookieProvider provider, ProfileChanges state, CookieCallback callback) {
        this.owner = owner;
        this.provider = provider;
        this.state = state;
        this.callback = callback;
    }

    // Called from Task thread!
    @Override
    public final void run() {
        // Runs on the provider thread
        assert ThreadConfinedExecutor.current() == provider;
        // Starting from the current values keeps any field that the fetch did not set.
        HttpCookie secondary = owner.data.secondaryCookie;
        HttpCookie primary = owner.data.primaryCookie;
        Boolean newOptInValue = owner.data.optedIn;
        String newSegmentValue = owner.data.segment;
        Boolean newTrackingValue = owner.data.tracked;
        String newGuidValue = owner.data.guid;
        String newOwnerIdValue = owner.data.ownerId;
        String newRegionValue = owner.data.region;
        String newSourceValue = owner.data.source;
        String newCountryValue = owner.data.country;
        String newLanguageValue = owner.data.language;
        int newVersionValue = owner.data.version;
        Boolean newAllowedValue = owner.data.allowed;
        boolean alreadyNotified = false;
        // A primary cookie that CookieUtils.isSame judges equal keeps the existing object. The
        // other fields are replaced whenever present, even when equal.
        if (state.primaryCookie != null && !CookieUtils.isSame(state.primaryCookie, primary)) {
            alreadyNotified = true; // A change triggers a CookieNotifyTask below
            primary = state.primaryCookie;
        }
        if (state.secondaryCookie != null) {
            // The flag only records that something changed, so once it is set the later
            // comparisons are skipped.
            if (!alreadyNotified && !CookieUtils.isSame(state.secondaryCookie, secondary)) {
                alreadyNotified = true;
            }
            secondary = state.secondaryCookie;
        }
        if (state.segment != null) {
            if (!alreadyNotified && !state.segment.equals(newSegmentValue)) {
                alreadyNotified = true;
            }
            newSegmentValue = state.segment;
        }
        if(state.optedIn != null) {
            if(!alreadyNotified && !state.optedIn.equals(newOptInValue)) {
                alreadyNotified = true;
            }
            newOptInValue = state.optedIn;
        }
        if(state.allowed != null) {
            if(!alreadyNotified && !state.allowed.equals(newAllowedValue)) {
                alreadyNotified = true;
            }
            newAllowedValue = state.allowed;
        }

        // Because owner.data is replaced with a new object, a reference taken earlier, as
        // CookieCopyTask does, still shows the old values.
        owner.data = new CookieInfo(primary, secondary, newOptInValue, newSegmentValue, newTrackingValue, newGuidValue, newOwnerIdValue,
                newRegionValue, newCountryValue, newLanguageValue, newVersionValue, newAllowedValue, newSourceValue,
                owner.appVersion, owner.appName, owner.appId);

        if(callback != null) {
            // The status is 0 only when both cookies were fetched and 1 otherwise.
            if(state.secondaryFetched && state.primaryFetched){
                callback.onResult(0, provider);

            } else {
                callback.onResult(1, provider);
            }
        }

        // Notify the registered listeners when any value changed
        if (alreadyNotified) {
            // A null listener makes CookieNotifyTask send to every registered listener. Because it
            // is submitted, it runs after this task.
            owner.submit(new CookieNotifyTask(owner, null, owner));
        }
    }
}
