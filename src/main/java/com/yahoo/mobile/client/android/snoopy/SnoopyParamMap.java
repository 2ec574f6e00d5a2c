package com.yahoo.mobile.client.android.snoopy;

import java.util.HashMap;

/**
 * {@link java.util.HashMap} wrapper for key-value pairs needed to be sent to Snoopy.
 */
@Deprecated
public final class SnoopyParamMap extends HashMap<String, Object> {
    /**
     * Fixed serial version so serialized maps stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 1L;
}
