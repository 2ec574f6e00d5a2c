package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Callback for boolean values.
 */
public interface BooleanCallback {
    /**
     * Called with the new value.
     *
     * @param newValue New value.
     */
    void onValueChanged(boolean newValue);
}
