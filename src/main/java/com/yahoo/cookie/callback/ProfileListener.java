/*
 * Callback interface that reports profile cluster, country, language, region and integer version.
 */
package com.yahoo.cookie.callback;

public interface ProfileListener {
    void onProfile(String cluster, String country, String language, String region, int version);
}
