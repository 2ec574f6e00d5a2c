/*
 * Collects request settings through chained setters, each storing one field and returning this;
 * RequestConfig's constructor then copies the fields out.
 */
package com.talmetec.network;

import android.net.Uri;

/**
 * Package-private builder for {@link RequestConfig}.
 */
final class RequestConfigBuilder {

    /**
     * Unset fields keep Java defaults: null for uri, name and label, 0 for both sizes, and false
     * for the three flags.
     */
    Uri uri;
    String name;
    long minSize;
    long maxSize;
    boolean allowCellular;
    String label;
    boolean resumable;
    boolean persistent;

    final RequestConfigBuilder setUri(Uri uri) {
        this.uri = uri; return this;
    }

    final RequestConfigBuilder setName(String name) {
        this.name = name; return this;
    }

    /**
     * No check is made here, so minSize may exceed maxSize and negative sizes are accepted.
     */
    final RequestConfigBuilder setMinSize(long minSize) {
        this.minSize = minSize; return this;
    }

    final RequestConfigBuilder setMaxSize(long maxSize) {
        this.maxSize = maxSize; return this;
    }

    final RequestConfigBuilder setLabel(String label) {
        this.label = label; return this;
    }

    final RequestConfigBuilder setAllowCellular(boolean allowCellular) {
        this.allowCellular = allowCellular; return this;
    }

    final RequestConfigBuilder setResumable(boolean resumable) {
        this.resumable = resumable; return this;
    }

    final RequestConfigBuilder setPersistent(boolean persistent) {
        this.persistent = persistent; return this;
    }
}
