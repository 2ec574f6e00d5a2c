package com.yahoo.mobile.client.share.account;

/**
 * Outcome of saving an account's settings.
 */
public interface SettingsCallback {

    /** The settings were saved. */
    void onSuccess();

    /**
     * The settings could not be saved.
     *
     * @param errorCode 0 when the network is unavailable, else the error of the service
     */
    void onError(int errorCode);
}
