/*
 * Reads the current lock settings from the account manager's device signals and shows them on two
 * switches and a timeout radio group. Only after that does it attach the listeners that report
 * changes. onAttach must come before onCreateView, since it sets both the callback, which must be
 * the host activity, and the securitySettings the view reads. The listeners are given this
 * fragment and reach the switches and the callback through its package fields.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.ScreenLockManager;

/**
 * Security settings of the account screens: the app protection switch (the screen lock) with its
 * timeout choices, and the account protection switch (the primary lock). Changes of the switches
 * go to the host activity, which must implement {@link VisibilityListener}.
 */
public class SecuritySettingsFragment extends Fragment {

    /**
     * Set in onAttach and read again by onCreateView for every newly created view.
     */
    ScreenLockManager securitySettings;
    VisibilityListener callback;
    CompoundButton accountProtectionSwitch;
    CompoundButton appProtectionSwitch;
    private RadioGroup timeoutGroup;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement VisibilityListener fails at attach time with a message
            // naming it, not later on the first switch change.
            callback = (VisibilityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement VisibilityListener");
        }
        securitySettings = ((AccountManager2) AccountManager2.getInstance(activity)).getDeviceSignals();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yahoo_account_security_settings, container, false);
        // The casts mean the layout must hold CompoundButtons and a RadioGroup under these ids.
        appProtectionSwitch = (CompoundButton) view.findViewById(R.id.yahoo_account_security_app_switch);
        accountProtectionSwitch = (CompoundButton) view.findViewById(R.id.yahoo_account_security_account_switch);
        timeoutGroup = (RadioGroup) view.findViewById(R.id.yahoo_account_security_timeout_group);

        // The stored values are shown before the listeners are set, so showing them reports no
        // change.
        appProtectionSwitch.setChecked(securitySettings.isScreenLockEnabled());
        accountProtectionSwitch.setChecked(securitySettings.isPrimaryLockEnabled());
        // The radio button to check is the resource id carried by the stored timeout.
        timeoutGroup.check(securitySettings.getLockTimeout().getResId());
        // The timeout choices start hidden when the screen lock is off.
        updateTimeoutVisibility(securitySettings.isScreenLockEnabled());

        appProtectionSwitch.setOnCheckedChangeListener(new AppSecurityToggleListener(this));
        accountProtectionSwitch.setOnCheckedChangeListener(new AccountSecurityToggleListener(this));
        timeoutGroup.setOnCheckedChangeListener(new SecurityIntervalListener(this));
        return view;
    }

    /**
     * The timeout choices only apply while app protection is on.
     */
    final void updateTimeoutVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden group takes no space in the layout.
        timeoutGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
