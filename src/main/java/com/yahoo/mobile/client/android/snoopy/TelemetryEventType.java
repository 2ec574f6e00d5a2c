/*
 * Kinds of telemetry event, such as network, parsing, view rendering and image download, each
 * declared with a number from 1 to 5.
 */
package com.yahoo.mobile.client.android.snoopy;

/**
 * YSNTelemetryEventTypes
 */
public enum TelemetryEventType {
    YSNTelemetryEventTypeTimeable(1),
    YSNTelemetryEventTypeNetworkComm(2),
    YSNTelemetryEventTypeParse(3),
    YSNTelemetryEventTypeViewRender(4),
    YSNTelemetryEventTypeImageDownload(5);

    TelemetryEventType(final int newValue) {

    }
}
