/*
 * Immutable result of one update check, built in one constructor call and read through getters; it
 * does no work of its own.
 */
package com.yahoo.mobile.client.share.update;

/**
 * What the software update check found: whether an update is available, whether this version's
 * security has been turned off, and the page that describes the update.
 */
public final class UpdateStatus {

    private final boolean updateAvailable;
    private final boolean securityDisabled;
    private final String detailsUrl;

    /**
     * No checks are made and the two flags are independent, so an update can be available while
     * security is disabled.
     */
    public UpdateStatus(boolean updateAvailable, boolean securityDisabled, String detailsUrl) {
        this.updateAvailable = updateAvailable;
        this.securityDisabled = securityDisabled;
        this.detailsUrl = detailsUrl;
    }

    public final boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public final boolean isSecurityDisabled() {
        return securityDisabled;
    }

    /** @return the details page, or null when there is none */
    public final String getDetailsUrl() {
        return detailsUrl;
    }
}
