package com.yahoo.mobile.client.android.flickr.application;

/**
 * Safe search filtering setting.
 */
public enum SafeSearchSetting {
    ON, MODERATE, OFF
}
