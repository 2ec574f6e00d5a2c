package com.yahoo.mobile.client.android.flickr.application;

/**
 * Content safety level.
 */
public enum SafetyLevel {
    SAFE, MODERATE, RESTRICTED
}
