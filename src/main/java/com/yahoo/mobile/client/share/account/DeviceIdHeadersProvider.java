/*
 * Supplies the account library's device id to the network layer as a privacy tracking parameter,
 * using the owning manager's context.
 */
package com.yahoo.mobile.client.share.account;

import com.talmetec.network.PrivacyParamsProvider;

import java.util.HashMap;
import java.util.Map;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Provides the device id of the account library as tracking params.
 */
final class DeviceIdHeadersProvider implements PrivacyParamsProvider {

    /**
     * Account manager that owns us
     */
    private AccountManager2 accountManager;

    /**
     * Creates the headers provider.
     * @param accountManager The account manager to use
     */
    DeviceIdHeadersProvider(AccountManager2 accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * Returns the device id in a map.
     * @return Map of device id
     */
    @Override
    public final Map<String, String> getTrackingParams() {
        // A new map is built on every call with the single key account_key_device_id. The id is
        // read again each time through the manager's context, so nothing is cached here.
        final Map<String, String> params = new HashMap<>();
        params.put("account_key_device_id", AccountUtils.getDeviceId(accountManager.context));
        return params;
    }

}
