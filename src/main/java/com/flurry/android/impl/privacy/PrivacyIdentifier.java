/*
 * Holds the map keys Identifiers uses for the install ID, project API key, advertising ID and
 * Android ID; instantiation always throws.
 */
package com.flurry.android.impl.privacy;

/**
 * Privacy identifiers
 */
class PrivacyIdentifier {
    static final String FLURRY_GUID = "flurry_guid";
    static final String FLURRY_PROJECT_API_KEY = "flurry_project_api_key";
    static final String GPSAID = "gpaid";
    static final String ANDROID_ID = "andid";

    private PrivacyIdentifier() {
        throw new UnsupportedOperationException("Cannot create instance");
    }
}
