/*
 * Holds a fixed copy of the eight values set on a RequestConfigBuilder. The constructor is
 * package-private, so instances are only made inside this package, and later changes to the
 * builder do not affect an existing config.
 */
package com.talmetec.network;

import android.net.Uri;

/**
 * Immutable set of values copied from a {@link RequestConfigBuilder}.
 */
public final class RequestConfig {

    public final Uri uri;

    public final String name;

    public final long minSize;

    public final long maxSize;

    public final boolean allowCellular;

    public final String label;

    public final boolean resumable;

    public final boolean persistent;

    RequestConfig(RequestConfigBuilder builder) {
        uri = builder.uri;
        name = builder.name;
        minSize = builder.minSize;
        maxSize = builder.maxSize;
        allowCellular = builder.allowCellular;
        label = builder.label;
        resumable = builder.resumable;
        persistent = builder.persistent;
    }
}
