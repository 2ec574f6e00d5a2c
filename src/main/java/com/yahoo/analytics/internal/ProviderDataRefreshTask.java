/*
 * Runnable that stores fresh data from one provider in the matching session field, chosen by the
 * provider's runtime type, and then calls AnalyticsSession.onDataRefreshed. Lifecycle data also
 * drives side effects on the session. A resumed activity records I13NAPPRES and marks the session
 * active unless already notified; a stopped activity calls session.flushNow; a resumed or started
 * activity asks the location provider to flush.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.ActivityEvent;
import com.yahoo.d.a.event.ActivityType;
import com.yahoo.d.a.event.BaseData;
import com.yahoo.d.a.event.ClientConfig;
import com.yahoo.d.a.event.DeviceProperties;
import com.yahoo.d.a.event.LocationInfo;
import com.yahoo.d.a.event.PageContext;
import com.yahoo.d.a.event.VoidCallback;

final class ProviderDataRefreshTask implements Runnable {

    private AnalyticsSession session;
    private BaseTelemetry provider;
    private BaseData data;

    ProviderDataRefreshTask(AnalyticsSession session,
                            BaseTelemetry provider,
                            BaseData data) {
        this.session = session;
        this.provider = provider;
        this.data = data;
    }

    @Override
    public void run() {
        // The instanceof tests run in order and the first match wins; each cast assumes data has
        // the type for that provider and throws ClassCastException otherwise, while a provider of
        // none of these types changes no field but still triggers onDataRefreshed.
        if (provider instanceof DefaultTelemetry) {
            session.pageContext = (PageContext) data;
        } else if (provider instanceof ConfigUploader) {
            session.configData = (DeviceProperties) data;
        } else if (provider instanceof LocationDataProvider) {
            session.locationData = (LocationInfo) data;
        } else if (provider instanceof StandardTelemetry) {
            session.clientConfig = (ClientConfig) data;
        } else if (provider instanceof LifecycleDataProvider) {
            session.activityEvent = (ActivityEvent) data;

            if (session.activityEvent.activity == ActivityType.ACTIVITY_RESUMED) {
                if (!session.appActiveNotified) {
                    session.recordData("I13NAPPRES", null);
                    AnalyticsSession.setActive(session, true);
                }
            }


            if (session.activityEvent.activity == ActivityType.ACTIVITY_STOPPED) {
                session.flushNow();
            }

            if (session.activityEvent.activity == ActivityType.ACTIVITY_RESUMED
                    || session.activityEvent.activity == ActivityType.ACTIVITY_STARTED) {
                session.locationDataProvider.flush((VoidCallback) null);
            }

        }
        AnalyticsSession.onDataRefreshed(session);
    }
}
