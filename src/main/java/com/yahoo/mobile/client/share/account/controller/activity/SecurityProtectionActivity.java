/*
 * Hosts SecuritySettingsFragment and acts as its VisibilityListener. The fragment reports switch
 * changes through the two callbacks, and each one is written straight into the device signals of
 * the account manager. The close button has a listener of its own.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager2;

/**
 * Screen that holds the security settings of the account SDK; the switches of its
 * {@link SecuritySettingsFragment} turn the account lock (primary lock) and the app lock (screen
 * lock) on and off.
 */
public class SecurityProtectionActivity extends BaseAccountActivity implements VisibilityListener {

    private AccountManager2 accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yahoo_account_security_protection);
        // Cast because getDeviceSignals is called on AccountManager2.
        accountManager = (AccountManager2) AccountManager2.getInstance(this);

        findViewById(R.id.yahoo_account_security_close).setOnClickListener(new SecurityProtectionCloseListener(this));

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Adding only on first creation keeps a second fragment from stacking in the container
            // after recreation.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.yahoo_account_security_settings_container, new SecuritySettingsFragment())
                    .commit();
        }
    }

    /**
     * The account protection switch changed.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        // The flag is stored as the primary-lock setting of the device signals.
        accountManager.getDeviceSignals().setPrimaryLockEnabled(visible);
    }

    /**
     * The app protection switch changed.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        // The flag is stored as the screen-lock setting of the device signals.
        accountManager.getDeviceSignals().setScreenLockEnabled(loading);
    }
}
