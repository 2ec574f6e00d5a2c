/*
 * A string-keyed map of arbitrary values, serializable like HashMap.
 */
package com.yahoo.mobile.client.android.snoopy;

import java.util.HashMap;

public class EventParams extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
