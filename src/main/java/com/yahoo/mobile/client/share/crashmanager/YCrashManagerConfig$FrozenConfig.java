/*
 * Holds a fixed copy of a YCrashManagerConfig together with the app id and report directory, and
 * builds the two upload URLs from them. Every field is final and set once in the constructor, so
 * later changes to the source config are not seen.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.common.util.YLog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

final class YCrashManagerConfig$FrozenConfig {
    public final boolean enableNative;
    public final boolean includeDisplayDetails;
    public final boolean includeEnvironmentDetails;
    public final boolean includeProcessStatusDetails;
    public final boolean includeSystemFeatureDetails;
    public final boolean includeSystemSettingDetails;

    public final YCrashSeverity minimumReportingSeverity;
    public final String crashesBaseURL;
    public final String exceptionsBaseURL;
    public final String appId;
    public final File reportDir;

    /**
     * Reads each value through the config's getters. The base URLs arrive ending in a slash,
     * either from the defaults or from the normalizing setters.
     */
    YCrashManagerConfig$FrozenConfig(final YCrashManagerConfig config, final String appId,
            final File reportDir) {
        this.enableNative = config.nativeReportingEnabled();
        this.includeDisplayDetails = config.includeDisplayDetails();
        this.includeEnvironmentDetails = config.includeEnvironmentDetails();
        this.includeProcessStatusDetails = config.includeProcessStatusDetails();
        this.includeSystemFeatureDetails = config.includeSystemFeatureDetails();
        this.includeSystemSettingDetails = config.includeSystemSettingDetails();

        this.minimumReportingSeverity = config.minimumReportingSeverity();

        this.crashesBaseURL = config.crashesBaseURL();
        this.exceptionsBaseURL = config.exceptionsBaseURL();
        this.appId = appId;
        this.reportDir = reportDir;
    }

    /**
     * Resolves suffix relative to base using java.net.URL rules. A base path /a/ with suffix
     * api/v1/crash/X gives /a/api/v1/crash/X, while a base path /a would give /api/v1/crash/X. A
     * malformed base is logged and yields null.
     */
    private static URL makeUrl(final String base,
                               final String suffix) {
        URL result = null;
        try {
            final URL baseUrl = new URL(base);
            result = new URL(baseUrl, suffix);
        } catch (final MalformedURLException e) {
            YLog.handleException(e, "in makeURL(%s, %s)", base, suffix);
        }
        return result;
    }

    /**
     * Appends the app id as the last path segment under the crashes base. exceptionsURL does the
     * same with its own prefix and base.
     */
    public final URL crashesURL() {
        final String path = "api/v1/crash/" + this.appId;
        return YCrashManagerConfig$FrozenConfig.makeUrl(this.crashesBaseURL, path);
    }

    public final URL exceptionsURL() {
        final String path = "api/v1/hx/" + this.appId;
        return YCrashManagerConfig$FrozenConfig.makeUrl(this.exceptionsBaseURL, path);
    }
}
