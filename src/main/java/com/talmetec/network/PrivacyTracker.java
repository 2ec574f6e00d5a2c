/*
 * Holds the event names sent through TrackingEvent and one process-wide TrackingListener. Every
 * name is "privacy_" plus a suffix, and events are delivered only once a listener is set.
 */
package com.talmetec.network;

/**
 * Event names and listener for tracking privacy-related events.
 */
public final class PrivacyTracker {
    /**
     * Read directly by TrackingEvent when sending; null means events are dropped.
     */
    static TrackingListener listener;

    // Network tracking
    static final String networkFailure = "privacy_".concat("network_failure");
    static final String networkSuccess = "privacy_".concat("network_success");

    // Cached trap
    static final String cachedTrapExists = "privacy_".concat("cached_trap_exists");
    static final String cachedTrapNotExists = "privacy_".concat("cached_trap_not_exists");
    static final String cachedTrapExpired = "privacy_".concat("cached_trap_expired");

    // Latest trap
    static final String fetchTrapSuccess = "privacy_".concat("fetch_trap_success");
    static final String fetchTrapFailure = "privacy_".concat("fetch_trap_failure");

    // Trap cleared
    static final String clearCachedTrap = "privacy_".concat("clear_cached_trap");

    // Trap fetch started
    static final String fetchTrap = "privacy_".concat("fetch_trap");

    // Trap dismissed
    private static String dismissTrap = "privacy_".concat("dismiss_trap");

    // save guc in cache
    static final String dismissTrapSaveGuc = dismissTrap.concat("_save_guc");

    // Cached consent record
    static final String cachedConsentRecordExists = "privacy_".concat("cached_consent_record_exists");
    static final String cachedConsentRecordNotExists = "privacy_".concat("cached_consent_record_not_exists");
    static final String cachedConsentRecordError = "privacy_".concat("cached_consent_record_error");
    static final String cachedConsentRecordExpired = "privacy_".concat("cached_consent_record_expired");

    // Latest consent fetched
    static final String fetchConsentRecordSuccess = "privacy_".concat("fetch_consent_record_success");
    static final String fetchConsentRecordFailure = "privacy_".concat("fetch_consent_record_failure");

    /**
     * Only the first listener is kept and later calls are ignored while one is set; passing null
     * leaves no listener, so a later call can still set one.
     */
    public static synchronized void setListener(TrackingListener trackingListener) {
        if (!hasListener()) {
            listener = trackingListener;
        }
    }

    static boolean hasListener() {
        return listener != null;
    }

    /**
     * Each call returns a fresh event with empty parameters, so values never carry over between
     * events.
     */
    static TrackingEvent newEvent() {
        return new TrackingEvent();
    }
}
