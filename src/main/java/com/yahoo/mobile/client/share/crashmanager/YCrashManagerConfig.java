/*
 * Mutable builder for crash reporting options. Its chained setters return this, its getters expose
 * the current values, and freeze produces the fixed copy the manager actually uses. The defaults
 * enable native reporting and every detail flag, report every severity, and set both base URLs to
 * the built-in constants. The URL setters normalize their input. The deprecated methods either
 * forward to the URL methods or ignore their input.
 */
package com.yahoo.mobile.client.share.crashmanager;

import java.io.File;

public class YCrashManagerConfig {
    public static final String CRASHES_API_BASE_URL = "https://crashes.mobile.example/";
    public static final String EXCEPTIONS_API_BASE_URL = "https://exceptions.mobile.example/";

    private boolean nativeReportingEnabled = true;
    private boolean includeDisplayDetails = true;
    private boolean includeEnvironmentDetails = true;
    private boolean includeProcessStatusDetails = true;
    private boolean includeSystemFeatureDetails = true;
    private boolean includeSystemSettingDetails = true;
    /**
     * DEBUG has the lowest level, so by default no severity is filtered out.
     */
    private YCrashSeverity minimumReportingSeverity = YCrashSeverity.DEBUG;
    /**
     * Both default constants already end with a slash, so relative API paths resolve beneath them.
     */
    private String crashesBaseURL = CRASHES_API_BASE_URL;
    private String exceptionsBaseURL = EXCEPTIONS_API_BASE_URL;

    // ========== Public Methods ==========

    public YCrashManagerConfig$FrozenConfig freeze(final String appId, final File reportDir) {
        // The copy captures the current values; setters called on this object afterwards do not
        // change it.
        return new YCrashManagerConfig$FrozenConfig(this, appId, reportDir);
    }

    /**
     * Equivalent to the no-argument constructor.
     */
    public static YCrashManagerConfig defaultConfig() {
        return new YCrashManagerConfig();
    }

    /**
     * Each setter returns this, so options chain, e.g. new
     * YCrashManagerConfig().setNativeReportingEnabled(false).setMinimumReportingSeverity(YCrashSeverity.WARNING).
     */
    public YCrashManagerConfig setNativeReportingEnabled(final boolean value) {
        this.nativeReportingEnabled = value;
        return this;
    }

    public boolean nativeReportingEnabled() {
        return this.nativeReportingEnabled;
    }

    public YCrashManagerConfig setIncludeDisplayDetails(final boolean value) {
        this.includeDisplayDetails = value;
        return this;
    }

    public boolean includeDisplayDetails() {
        return this.includeDisplayDetails;
    }

    public YCrashManagerConfig setIncludeEnvironmentDetails(final boolean value) {
        this.includeEnvironmentDetails = value;
        return this;
    }

    public boolean includeEnvironmentDetails() {
        return this.includeEnvironmentDetails;
    }

    public YCrashManagerConfig setIncludeProcessStatusDetails(final boolean value) {
        this.includeProcessStatusDetails = value;
        return this;
    }

    public boolean includeProcessStatusDetails() {
        return this.includeProcessStatusDetails;
    }

    public YCrashManagerConfig setIncludeSystemFeatureDetails(final boolean value) {
        this.includeSystemFeatureDetails = value;
        return this;
    }

    public boolean includeSystemFeatureDetails() {
        return this.includeSystemFeatureDetails;
    }

    public YCrashManagerConfig setIncludeSystemSettingDetails(final boolean value) {
        this.includeSystemSettingDetails = value;
        return this;
    }

    public boolean includeSystemSettingDetails() {
        return this.includeSystemSettingDetails;
    }

    /**
     * The manager skips exceptions whose level is below this one; WARNING, for example, drops
     * DEBUG and INFO.
     */
    public YCrashManagerConfig setMinimumReportingSeverity(final YCrashSeverity value) {
        this.minimumReportingSeverity = value;
        return this;
    }

    public YCrashSeverity minimumReportingSeverity() {
        return this.minimumReportingSeverity;
    }

    /**
     * A null value restores the default base. Any other value gets a trailing slash if it lacks
     * one, so a path ending in /base becomes /base/.
     */
    public YCrashManagerConfig setCrashesBaseURL(String value) {
        if (value == null) {
            value = CRASHES_API_BASE_URL;
        } else if (!value.endsWith("/")){
            value += "/";
        }
        this.crashesBaseURL = value;
        return this;
    }

    /**
     * Gets the base URL for the crash manager.
     *
     * @return The base URL for the crash manager.
     */
    public String crashesBaseURL() {
        return this.crashesBaseURL;
    }

    /**
     * Same normalization as setCrashesBaseURL, but null falls back to the exceptions default.
     */
    public YCrashManagerConfig setExceptionsBaseURL(String value) {
        if (value == null) {
            value = EXCEPTIONS_API_BASE_URL;
        } else if (!value.endsWith("/")){
            value += "/";
        }
        this.exceptionsBaseURL = value;
        return this;
    }

    /**
     * Gets the base URL for the exception manager.
     *
     * @return The base URL for the exception manager.
     */
    public String exceptionsBaseURL() {
        return this.exceptionsBaseURL;
    }

    /**
     * @deprecated use setCrashesBaseURL() instead
     */
    @Deprecated
    public YCrashManagerConfig setBaseUrl(final String value) {
        // Forwards, so the same null and trailing-slash handling applies.
        return this.setCrashesBaseURL(value);
    }

    /**
     * @deprecated use crashesBaseURL() instead
     */
    @Deprecated
    public String baseUrl() {
        return this.crashesBaseURL();
    }

    /**
     * @deprecated unused
     */
    @Deprecated
    public YCrashManagerConfig setCrashEventName(final String value) {
        // Ignores value and returns this, so it can still sit inside a setter chain.
        return this;
    }

    /**
     * @deprecated unused
     */
    @Deprecated
    public String crashEventName() {
        // Always null, whatever was passed to the matching setter.
        return null;
    }

    /**
     * @deprecated unused
     */
    @Deprecated
    public YCrashManagerConfig setNativeCrashEventName(final String value) {
        return this;
    }

    /**
     * @deprecated unused
     */
    @Deprecated
    public String nativeCrashEventName() {
        return null;
    }

    /**
     * @deprecated unused
     */
    @Deprecated
    public YCrashManagerConfig setSilentCrashEventName(final String value) {
        return this;
    }

    /**
     * @deprecated unused
     */
    @Deprecated
    public String silentCrashEventName() {
        return null;
    }
}
