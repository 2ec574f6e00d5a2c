package com.yahoo.mobile.client.android.snoopy;

/**
 * Marks the Snoopy API parts kept for apps that used YI13N directly (telemetry, core events,
 * clicks).
 */
public interface YSNSnoopyYI13NCompatibilityAdditions {
}
