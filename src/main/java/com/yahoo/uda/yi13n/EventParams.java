/*
 * Map subtype with no behaviour of its own; any method that takes AnalyticsParams accepts it.
 */
package com.yahoo.uda.yi13n;

/**
 * Parameters of an event, a screen view or a direct (logDirect) event.
 */
public class EventParams extends AnalyticsParams {

    private static final long serialVersionUID = 7325590766466350613L;
}
