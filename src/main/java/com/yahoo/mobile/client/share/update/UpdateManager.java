/*
 * Wraps the current SoftwareUpdateManager and forwards every query to it, offering two names for
 * most queries (hasUpdate and isUpdateAvailable, isMandatoryUpdate and isUpdateMandatory,
 * isAppDisabled and isSecurityDisabled, getDependencies and getDependencyUpdates). It keeps no
 * state beyond the wrapped manager, so every answer reflects what that manager knows at call time.
 */
package com.yahoo.mobile.client.share.update;

import java.util.Vector;

/**
 * The software update state under its older API names; every answer comes from
 * {@link SoftwareUpdateManager}.
 */
public final class UpdateManager {

    private static UpdateManager instance;

    /**
     * The manager this wrapper was built for; getInstance compares it by identity.
     */
    private final SoftwareUpdateManager manager;

    private UpdateManager(SoftwareUpdateManager manager) {
        this.manager = manager;
    }

    public static synchronized UpdateManager getInstance() {
        SoftwareUpdateManager current = SoftwareUpdateManager.getInstance();
        // The wrapper is rebuilt whenever SoftwareUpdateManager.getInstance() returns a different
        // object than the wrapped one, so answers never come from a replaced manager.
        if (instance == null || instance.manager != current) {
            instance = new UpdateManager(current);
        }
        return instance;
    }

    public final boolean isUpdateAvailable() {
        return manager.isUpdateAvailable();
    }

    public final boolean hasUpdate() {
        return manager.isUpdateAvailable();
    }

    public final boolean isUpdateMandatory() {
        return manager.isUpdateMandatory();
    }

    public final boolean isMandatoryUpdate() {
        return manager.isUpdateMandatory();
    }

    /** This version has been switched off (its security is disabled). */
    public final boolean isSecurityDisabled() {
        return manager.isSecurityDisabled();
    }

    public final boolean isAppDisabled() {
        return manager.isSecurityDisabled();
    }

    /** The version name of the available update. */
    public final String getLatestVersion() {
        return manager.getUpdateVersionName();
    }

    /** The dependencies that need an update; null or empty when none do. */
    public final Vector<Object[]> getDependencyUpdates() {
        return manager.isDependencyUpdateRequired();
    }

    public final Vector<Object[]> getDependencies() {
        return manager.isDependencyUpdateRequired();
    }
}
