/*
 * Pushes install attribution values to every EventForwarder as global parameters. The constructor
 * sets the environment, SDK version and, when given, the flurry id on each listener. It also
 * starts a named background thread running PartnerInitTask, which later adds partner, campaign and
 * referrer values through addParam. The PartnerManager that task obtains is kept in a static field
 * shared across all instances.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;

import com.yahoo.mobile.client.android.snoopy.partner.PartnerManager;

import java.util.List;

/**
 * Class to get information about the partner
 */
@Deprecated
public class PartnerAttribution {
    private List<EventForwarder> listeners;
    private String flurryId;

    private Environment2 environment;
    static PartnerManager partnerManager;

    public PartnerAttribution(Context context,
                              List<EventForwarder> listeners,
                              Environment2 environment,
                              LogLevel logLevel,
                              String flurryId) {
        this(context, listeners, environment, logLevel, flurryId, false);
    }

    private PartnerAttribution(Context context,
                               List<EventForwarder> listeners,
                               Environment2 environment,
                               LogLevel logLevel,
                               String flurryId,
                               boolean production) {
        this.environment = environment;
        this.listeners = listeners;
        this.flurryId = flurryId;

        // The thread and the addParam calls below run concurrently, so listeners may receive the
        // partner values before or after the environment parameters.
        Runnable initPartnerSdk = new PartnerInitTask(this, context, logLevel);
        new Thread(initPartnerSdk, "YInitPartnerSDK").start();

        addParam("at", this.environment.toString());
        addParam("snsdkver", "8.4.0");
        if (this.flurryId != null) {
            addParam("flurry", this.flurryId);
        }
    }

    final void addParam(String rKey, String rValue) {
        for (EventForwarder eventForwarder : listeners) {
            eventForwarder.setGlobalParam(rKey, rValue);
        }
    }
}
