/*
 * Builds the profile settings overlay for the signed-in session. Each settings row gets a click
 * listener holding this fragment, and the switch rows start from the per-user preference store. It
 * compares the session's account name with the account manager's active account. That comparison
 * decides whether the account key and manage-accounts rows appear, or the logout row instead. When
 * a result for request code 1009 arrives, it checks the active account again. If that account is
 * gone or differs from the session, it calls logout and restarts at WelcomeActivity.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.WelcomeActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.push.PushRegistrar;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;

public class ProfileSettingsOverlayFragment extends FlickrOverlayFragment
{
    private static final String TAG = "com.yahoo.mobile.client.android.flickr.fragment.overlay.ProfileSettingsOverlayFragment";

    /**
     * Per-user preferences assigned in onViewCreated; they stay null when no session exists.
     */
    AppPreferences settings;

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container,
                                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_profile_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a session, nothing is wired and the rows keep their layout defaults.
        FlickrSession session = AuthManager.getInstance(getActivity()).getSession();
        if (session == null) {
            return;
        }

        this.settings = ProfileStoreRegistry.getStore(getActivity(), session.getUserId());

        AccountManager3 accMgr = AccountManager2.getInstance(getActivity());
        // isActive becomes true only when an active id exists, it resolves to an account, and that
        // account's name equals the session's; an empty id or an unknown account leaves it false.
        String activeGuid = accMgr.getActiveYid();
        boolean isActive = false;
        if (!TextUtils.isEmpty(activeGuid)) {
            AccountInfo activeAccount = accMgr.getAccount(activeGuid);
            if (activeAccount != null && activeAccount.getAccountName().equals(session.getAccountName())) {
                isActive = true;
            }
        }

        //Find Friends
        View findFriends = view.findViewById(R.id.profile_settings_find_friends);
        // The find-friends row and its separator are hidden unconditionally.
        findFriends.setVisibility(View.GONE);
        View findFriendsSep = view.findViewById(R.id.profile_settings_find_friends_separator);
        findFriendsSep.setVisibility(View.GONE);

        //Auto Uploadr
        view.findViewById(R.id.profile_settings_auto_uploadr).setOnClickListener(new AutoUploadClickListener(this));

        //Notifications
        SwitchCompat notificationsSwitch = (SwitchCompat)view.findViewById(R.id.profile_settings_notifications_switch);
        // Each switch starts from its stored preference, and each row listener is handed its
        // switch.
        boolean allowRemoteAlerts = settings.isNotifications();
        notificationsSwitch.setChecked(allowRemoteAlerts);
        view.findViewById(R.id.profile_settings_notifications).setOnClickListener(new NotificationsClickListener(this, notificationsSwitch));

        //Privacy
        view.findViewById(R.id.profile_settings_privacy).setOnClickListener(new PrivacyClickListener(this));

        //Native Camera
        SwitchCompat nativeCameraSwitch = (SwitchCompat)view.findViewById(R.id.profile_settings_native_camera_switch);
        nativeCameraSwitch.setChecked(settings.isNativeVideoCamera());
        view.findViewById(R.id.profile_settings_native_camera).setOnClickListener(new NativeCameraClickListener(this, nativeCameraSwitch));

        //Feedback
        view.findViewById(R.id.profile_settings_feedback).setOnClickListener(new FeedbackClickListener(this));

        //About
        view.findViewById(R.id.profile_settings_about).setOnClickListener(new AboutClickListener(this));

        //Help
        view.findViewById(R.id.profile_settings_help).setOnClickListener(new HelpClickListener(this));

        //Account key
        View flickrApiKey = view.findViewById(R.id.profile_settings_account_key);
        // The account key row is shown only for the active account, and its listener receives the
        // session.
        if (!isActive) {
            flickrApiKey.setVisibility(View.GONE);
        } else {
            flickrApiKey.setOnClickListener(new AccountKeyClickListener(this, session));
        }

        //My Accounts / Logout
        View myAccountsView = view.findViewById(R.id.profile_settings_logout);
        View manageAccountsView = view.findViewById(R.id.profile_settings_accounts);
        // Exactly one of the two rows stays visible: manage accounts for the active account,
        // logout otherwise.
        if (isActive) {
            //Active account
            myAccountsView.setVisibility(View.GONE);
            manageAccountsView.setOnClickListener(new SettingsAccountsClickListener(this));
        } else {
            //Inactive account
            manageAccountsView.setVisibility(View.GONE);
            myAccountsView.setOnClickListener(new LogoutClickListener(this));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the fragment is no longer added, results are dropped before the superclass sees
        // them.
        if (!isAdded()) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1009 gets further handling; every other code reaches only the
        // superclass.
        if (requestCode == 1009) {

            final FragmentActivity activity = getActivity();
            if (activity != null) {
                AccountManager3 accountManager = AccountManager2.getInstance(activity);

                String accountKey = accountManager.getActiveYid();

                // With no active id at all, the user is logged out, the welcome screen starts and
                // the host activity finishes.
                if (accountKey == null) {
                    logout();
                    startActivity(new Intent(activity, WelcomeActivity.class));
                    getActivity().finish();
                    return;
                }

                FlickrSession account = AuthManager.getInstance(getActivity()).getSession();
                AccountManager3 accountManager3 = AccountManager2.getInstance(getActivity());
                AccountInfo account2 = null;
                // An empty id leaves account2 null, which takes the same logout path as an id that
                // resolves to no account.
                if (!TextUtils.isEmpty(accountKey)) {
                    String guid = accountManager3.getActiveYid();
                    account2 = accountManager3.getAccount(guid);
                }
                if (account2 == null) {
                    logout();
                    startActivity(new Intent(activity, WelcomeActivity.class));
                    getActivity().finish();
                    return;
                }

                // A different active account also logs out, but the welcome intent carries
                // EXTRA_START_LAUNCH; a matching account leaves everything as it is.
                if (!account2.getAccountName().equals(account.getAccountName())) {
                    logout();
                    Intent intent = new Intent(activity, WelcomeActivity.class);
                    intent.putExtra("EXTRA_START_LAUNCH", true);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }
    }

    final void logout(){
        // The push registration is removed before the session logs out, and the sign-out is
        // recorded last.
        PushRegistrar.unregister(getActivity());
        AuthManager.getInstance(getActivity()).logout();
        AnalyticsTracker.logSignedOut();
    }
}
