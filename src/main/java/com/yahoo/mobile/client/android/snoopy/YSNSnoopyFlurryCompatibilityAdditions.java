package com.yahoo.mobile.client.android.snoopy;

/**
 * Marks the Snoopy API parts kept for apps that used Flurry directly (see YSNSnoopy.setVersionName).
 */
public interface YSNSnoopyFlurryCompatibilityAdditions {
}
