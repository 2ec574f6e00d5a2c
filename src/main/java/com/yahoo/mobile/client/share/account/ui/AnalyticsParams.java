/*
 * An EventParams subtype with no members of its own; the fixed serialVersionUID keeps serialized
 * instances compatible.
 */
package com.yahoo.mobile.client.share.account.ui;

import com.yahoo.mobile.client.android.snoopy.EventParams;

/**
 * Parameters of an account SDK analytics event or screen view (name to value).
 */
public class AnalyticsParams extends EventParams {
    private static final long serialVersionUID = 1L;
}
