/*
 * A plain HashMap of parameter names to values. YI13N converts it into EventData or, for click
 * info, into a string map.
 */
package com.yahoo.uda.yi13n;

import java.util.HashMap;

/**
 * Name/value parameters of one analytics event. Values are sent as their string form.
 */
public class AnalyticsParams extends HashMap<String, Object> {

    private static final long serialVersionUID = 3110541373265432261L;
}
