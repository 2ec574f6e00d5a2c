/*
 * Sink for analytics events; SessionTracker calls forwardEvent on each forwarder and pushes global
 * parameters such as fvisitts through setGlobalParam.
 */
package com.yahoo.mobile.client.android.snoopy;

@Deprecated
public interface EventForwarder {
    void forwardEvent(AnalyticsEvent analyticsEvent);

    int getPriority();

    void setGlobalParam(String key, Integer value);

    void setGlobalParam(String key, String value);
}
