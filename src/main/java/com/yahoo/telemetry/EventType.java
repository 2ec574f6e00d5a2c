package com.yahoo.telemetry;

/**
 * EventType identifies the type of data being sent in an event.
 */
public enum EventType {
    
    /**
     * The numbers 1 to 5 are the codes written as "telemtype"; changing them changes the data that
     * is sent.
     */
    TelemetryEventTypeTimeable(1),
    
    TelemetryEventTypeNetworkComm(2),
    
    TelemetryEventTypeParse(3),
    
    TelemetryEventTypeViewRender(4),
    
    TelemetryEventTypeImageDownload(5);
    
    private int value;
    
    EventType(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return this.value;
    }
}
