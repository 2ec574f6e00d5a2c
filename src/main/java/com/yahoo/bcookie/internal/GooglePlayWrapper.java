/*
 * Executor that fetches the Google advertising ID and the limit-ad-tracking setting.
 * requestAdvertisingId queues an AdIdFetchTask with submit. That task calls loadAdvertisingInfo
 * and forwards the result to a FlagListener. loadAdvertisingInfo catches every Throwable, and any
 * value it could not read comes back as an empty id or a null setting.
 */
package com.yahoo.bcookie.internal;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.yahoo.cookie.callback.Attribute;
import com.yahoo.cookie.callback.FlagListener;
import com.yahoo.executor.AbstractExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

public final class GooglePlayWrapper extends ThreadConfinedExecutor {
    /**
     * Holds the application context derived from the constructor argument; both Play Services
     * calls use it.
     */
    private Context appContext;

    public GooglePlayWrapper(AbstractExecutor parent, Context context) {
        super("GooglePlayWrapper actor", parent);
        this.appContext = context.getApplicationContext();
    }

    protected final void requestAdvertisingId(FlagListener callback) {
        submit(new AdIdFetchTask(this, callback));
    }

    /**
     * Each lookup has its own try block, so one failure does not discard the other: if getId
     * succeeds but isLimitAdTrackingEnabled throws, the result holds the id and a null setting.
     */
    final Attribute loadAdvertisingInfo() {
        String advertiserId = "";
        Boolean isTrackingEnabled = null;

        try {
            AdvertisingIdClient.Info adInfo = null;
            // val starts with the empty defaults and is returned unchanged when Play Services is
            // unavailable.
            Attribute val = new Attribute(advertiserId, isTrackingEnabled);

            // a status of 0 means Google Play Services is available
            int servicesStatus = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.appContext);
            if (servicesStatus == 0) {
                try {
                    // If this call throws, adInfo stays null and both values below fall back to an
                    // empty id and null.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.appContext);
                } catch (Exception e) {
                    new StringBuilder("GP refresh encountered exception : ").append(e.toString());
                }

                try {
                    // clear values if there is an exception retrieving advertiser id
                    advertiserId = (adInfo != null) ? adInfo.getId() : "";
                    new StringBuilder("Advertiser id retrieved : ").append(advertiserId);
                } catch (Throwable ee) {
                    new StringBuilder("Advertiser id retrieval encountered exception : ").append(ee.toString());
                }

                try {
                    // clear to null if there is an exception retrieving user setting
                    isTrackingEnabled = (adInfo != null) ? Boolean.valueOf(adInfo.isLimitAdTrackingEnabled()) : null;
                    new StringBuilder("Limit ad tracking retrieved : ").append(isTrackingEnabled);
                } catch (Throwable ee) {
                    new StringBuilder("Limit ad tracking retrieval encountered exception : ").append(ee.toString());
                }

                val.name = advertiserId;
                val.enabled = isTrackingEnabled;
            }
            return val;
        } catch (Throwable t) {
            // fall back to empty values
        }
        // Reached only when something above threw; it builds the Attribute from whatever values
        // had been set by then.
        return new Attribute(advertiserId, isTrackingEnabled);
    }
}
