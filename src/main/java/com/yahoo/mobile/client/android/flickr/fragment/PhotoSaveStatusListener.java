package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Status listener
 */
public interface PhotoSaveStatusListener {
    /**
     * On done
     */
    void onDone();

    /**
     * On result
     */
    void onResult(String message);

    /**
     * On cancel
     */
    void onCancel();
    }
