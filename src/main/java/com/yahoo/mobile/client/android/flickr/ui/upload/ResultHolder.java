/*
 * Wraps a value that may be null; each constructor sets it once, and the no-argument one sets it
 * to null.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

/**
 * A result that may be empty: an empty holder (null value) is a valid answer, unlike a null
 * holder, which callers read as an error.
 */
final class ResultHolder<T> {
    final T value;

    ResultHolder() {
        this.value = null;
    }

    ResultHolder(T value) {
        this.value = value;
    }
}
