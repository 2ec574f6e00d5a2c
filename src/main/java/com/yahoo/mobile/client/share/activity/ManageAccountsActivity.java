/*
 * Runs the manage-accounts screen: a pager of signed-in accounts plus flows to add, switch, remove
 * and edit them. Options come from the launch intent on first creation and from saved state after
 * recreation, and onStart either fills the pager or opens sign-in when no accounts exist.
 * Switching and removing run a LogoutTask whose listener objects call back into this activity,
 * while sign-in and sign-up results arrive in onActivityResult and end in onSignInResult, which
 * finishes with RESULT_OK. One dialog field is shared by the single-tap login and settings flows
 * so that dismissProgress can close whichever is showing.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountActions;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.AuthCallback;
import com.yahoo.mobile.client.share.account.LoginCredentials;
import com.yahoo.mobile.client.share.account.LoginCredentialsBuilder;
import com.yahoo.mobile.client.share.account.LoginTask;
import com.yahoo.mobile.client.share.account.LogoutTask;
import com.yahoo.mobile.client.share.account.SettingsCallback;
import com.yahoo.mobile.client.share.account.SignInVariant;
import com.yahoo.mobile.client.share.account.builder.SignInWebIntentBuilder;
import com.yahoo.mobile.client.share.account.builder.SignUpIntentBuilder;
import com.yahoo.mobile.client.share.account.controller.activity.AccountDialogs;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountProgressDialog;
import com.yahoo.mobile.client.share.account.model.AccountSettings;
import com.yahoo.mobile.client.share.account.util.DialogUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.activity.ui.ManageAccountsViewPager;
import com.yahoo.mobile.client.share.util.StringUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Set;

public class ManageAccountsActivity extends FragmentActivity implements AddAccountActionable, AddAccountDetailsActionable,
        ManageAccountsListener, DetailsActionable {

    /**
     * When true, running out of accounts finishes the activity with result code 1 instead of
     * reopening sign-in.
     */
    private boolean dismissActivityWhenNoAccounts;
    boolean dismissWhenActiveAccountRemoved;
    /**
     * Yid that onStart selects in the pager; it is only restored from saved state, so on a fresh
     * launch it stays null and the pager shows the current account.
     */
    private String currentAccountYid;
    /**
     * This flag and the next make each error toast in showErrorToast appear at most once per
     * activity instance.
     */
    private boolean networkErrorShown;
    private boolean genericErrorShown;
    /**
     * Gates showAccount and pager swiping; onStart sets it true, and it turns false while a
     * details page is being edited.
     */
    private boolean accountsVisible;
    /**
     * Set in onDestroy and read by isDestroyed only on platform versions below API 17.
     */
    private boolean destroyed;

    /**
     * True from onCreate until the first onStop, so onStart can tell the first start after
     * creation from a return to the screen.
     */
    private boolean started = false;

    // Account Manager
    AccountManager2 accountManager;

    /**
     * The running single-tap LoginTask; it is nulled on cancel and on a sign-in result, and the
     * cancel listener checks for null so it aborts a task at most once.
     */
    LoginTask linkingManager;
    /**
     * Progress dialog shown by startSignIn or updateAccountSettings; each new one replaces the
     * reference, and dismissProgress closes the current one.
     */
    private Dialog dialog;
    String pendingAccountYid;
    /**
     * Set by setAccountSession and cleared in onDestroy.
     */
    protected AccountSession accountSession;

    /**
     * Handles avatar updates and the results for request codes 923 to 925; its pending work is
     * cancelled in onDestroy.
     */
    private AccountActions authHelper;

    ManageAccountsViewPager viewPager;

    private boolean hideAddAccountsCard;

    /**
     * Receives the result of every LoginTask started by startSignIn.
     */
    private AuthCallback loginListener = new SignInListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated, so the flags and selected
        // account come from the saved state rather than the launch intent.
        if (savedInstanceState != null) {
            dismissActivityWhenNoAccounts = savedInstanceState.getBoolean("dismissActivityWhenNoAccounts", false);
            dismissWhenActiveAccountRemoved = savedInstanceState.getBoolean("dismissWhenActiveAccountRemoved", false);
            currentAccountYid = savedInstanceState.getString("currentAccount");
            hideAddAccountsCard = savedInstanceState.getBoolean("hideAddAccountsCard", false);
        } else {
            dismissActivityWhenNoAccounts = getIntent().getBooleanExtra("dismissActivityWhenNoAccounts", false);
            dismissWhenActiveAccountRemoved = getIntent().getBooleanExtra("dismissWhenActiveAccountRemoved", false);
            hideAddAccountsCard = getIntent().getBooleanExtra("hideAddAccountsCard", false);
        }

        setContentView(R.layout.manage_accounts_activity);

        authHelper = new AccountActions(AccountManager2.getInstance(this));

        viewPager = (ManageAccountsViewPager) findViewById(R.id.account_pager);

        // Create a new Manager object or get a reference to it
        accountManager = (AccountManager2) AccountManager2.getInstance(this);

        // Reset so a new instance can show each error toast once again.
        networkErrorShown = false;
        genericErrorShown = false;

        // Set last, so that the onStart that follows creation sees true.
        started = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        accountsVisible = true;

        // Log accesses to ManageAccounts
        EventParams params = new EventParams();
        // Logs the screen view with the current number of accounts as a parameter.
        params.put("a_nitems", accountManager.getAccountCount());
        EventLogger.logScreen("asdk_manage_accounts_screen", params, 3);

        // If they land here on create and no accounts, start account flow
        Set<AccountInfo> accounts = accountManager.getAccounts();
        // With no accounts, the first start after creation goes straight to sign-in, while a later
        // start goes through finishOrAddAccount so the dismiss flag can close the screen instead.
        // For example, if the last account was removed while the app was in the background,
        // started is false and a caller that set the flag gets result code 1.
        if (Util.isEmpty(accounts)) {
            if (started) {
                startAccountSignIn(null);
            } else {
                finishOrAddAccount();
            }
        } else {
            // count isn't zero, accounts available
            // update the available accounts with the latest account models in case they were updated.
            viewPager.setAccounts(accounts);

            // Set current account, if applicable.
            // otherwise, show the current account.
            if (currentAccountYid != null) {
                // Restores the page that was showing when the state was saved.
                viewPager.selectAccount(currentAccountYid);
            } else {
                viewPager.showCurrentAccount();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Marks later onStart calls as returns to the screen and closes any progress dialog before
        // the activity is hidden.
        started = false;
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authHelper.cancelPending();
        accountSession = null;
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older versions fall back
        // to the flag set in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return destroyed;
    }

    /**
     * Saves the state of {@link #dismissActivityWhenNoAccounts},
     * {@link #dismissWhenActiveAccountRemoved},
     * {@link #hideAddAccountsCard}.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("dismissActivityWhenNoAccounts", dismissActivityWhenNoAccounts);
        outState.putBoolean("dismissWhenActiveAccountRemoved", dismissWhenActiveAccountRemoved);
        outState.putBoolean("hideAddAccountsCard", hideAddAccountsCard);

        // Stores the yid of the pager's current account, or an empty string when there is none,
        // both in the field and in the bundle.
        AccountInfo currentAccount = viewPager.getCurrentAccount();
        currentAccountYid = currentAccount == null ? "" : currentAccount.getYid();
        outState.putString("currentAccount", currentAccountYid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void showAccount(String accountYId) {
        // Ignored while the accounts are hidden for editing, so the pager does not move under the
        // editor.
        if (accountsVisible) {
            viewPager.selectAccount(accountYId);
        }
    }

    @Override
    public final void setAccountSession(AccountSession session) {
        accountSession = session;

        // Refreshes the avatar of the given session, with AuthListener receiving the outcome.
        authHelper.updateAvatar(this, session, new AuthListener(this));
    }

    @Override
    public final boolean isActiveAccount(String name) {
        // Returns false when there is no current account or it has no name, and otherwise compares
        // the name with the given one.
        return (viewPager.getCurrentAccount() != null) && (viewPager.getCurrentAccount().getAccountName() != null) &&
                viewPager.getCurrentAccount().getAccountName().equals(name);
    }

    @Override
    public final boolean isEditProfileEnabled() {
        return getResources().getBoolean(R.bool.ACCOUNT_ENABLE_EDIT_PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 921 is the web sign-in from startAccountSignIn and 922 is sign-up from
        // onCreateAccountClicked. On success both pass the "account_yid" extra to onSignInResult
        // with status 0, which finishes the activity with RESULT_OK. Codes 923 to 925 belong to
        // authHelper.
        if (requestCode == 921) {
            if (resultCode == RESULT_OK) {
                String accountName = data.getStringExtra("account_yid");
                onSignInResult(accountName, 0);
            } else if (resultCode == RESULT_CANCELED) {
                // If the user cancels out of the sign in flow and no accounts were added,
                // manage accounts activity should be canceled as well.
                if (Util.isEmpty(accountManager.getAccounts())) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        } else if (requestCode == 922) {
            if (resultCode == RESULT_OK) {
                String accountName = data.getStringExtra("account_yid");
                onSignInResult(accountName, 0);
            }
        } else if (requestCode == 924 || requestCode == 923 || requestCode == 925) {
            authHelper.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts account flow
     *
     * @param yidHint account ID pre-filled on add account flow
     * */
    final void startAccountSignIn(String yidHint) {
        SignInWebIntentBuilder builder = new SignInWebIntentBuilder(this);
        // A null or empty hint leaves the sign-in form without a prefilled yid.
        if (!StringUtils.isNullOrEmpty(yidHint)) {
            builder.setYid(yidHint);
        }
        Intent accountIntent = builder.build();
        startActivityForResult(accountIntent, 921);
    }

    @Override
    public final void onAccountKeyTapped(String accountYId) {
        EventLogger.logEvent("asdk_account_key_tapped",
                true, new EventParams(), 3);

        // The yid must name an account known to accountManager, because the lookup result is used
        // without a null check.
        accountManager.getAccount(accountYId).showAccountKey(this);
    }

    @Override
    public final void updateAccountSettings(AccountSession linkedAccount, AccountSettings linkedAccountSettings,
            final SettingsCallback callback) {
        // The progress dialog is skipped while finishing, but the settings update is sent either
        // way.
        if (!isFinishing()) {
            dialog = AccountProgressDialog.create(this, true, null);
            dialog.setCanceledOnTouchOutside(false);
        }

        linkedAccount.updateSettings(linkedAccountSettings, new AccountSettingsListener(this, callback));
    }

    @Override
    public final void onSwitchAccount(String accountYId) {
        AccountInfo account = accountManager.getAccount(accountYId);

        // Log to snoopy
        EventLogger.logEvent("asdk_switch_active_user",
                true, new EventParams(), 3);

        // The three cases are: a logged-in account is reported as a successful sign-in at once; a
        // logged-out account with a token uses single-tap login, first logging out any active
        // session; and an account with no token opens the full web sign-in prefilled with its yid.
        boolean loggedIn = account.isLoggedIn();
        boolean hasToken = !(StringUtils.isNullOrEmpty(account.getToken()));

        // The user selected a logged in account - that's straight forward, just switch
        // without refreshing
        if (loggedIn) {
            accountManager.removeAccount(accountYId);
            onSignInResult(accountYId, 0);
        } else {
            if (hasToken) {

                String activeUsername = accountManager.getActiveAccountName();
                if (activeUsername != null && accountManager.hasActiveSession()) {

                    // Log out of the active account first, then log in to the selected one.
                    LogoutTask task = createLogoutTask(true);
                    // The listener receives both the old and new names so it can continue the
                    // switch once the logout finishes; this logout shows a toast, unlike the one
                    // in onRemoveAccount.
                    task.setListener(new SwitchAccountListener(this, activeUsername, accountYId));
                    task.logout(activeUsername, false);
                } else {

                    startSignIn(accountYId);
                }
            } else {
                // start the sign in flow for the selected account.
                startAccountSignIn(accountYId);
            }
        }
    }

    @Override
    public final void onRemoveAccount(String accountYId) {
        EventLogger.logEvent("remove_account", true,
                new EventParams(), 3);

        // No toast for this logout; RemoveAccountListener receives the yid when the logout
        // finishes.
        LogoutTask task = createLogoutTask(false);
        task.setListener(new RemoveAccountListener(this, accountYId));
        task.logout(accountYId, false);
    }

    private LogoutTask createLogoutTask(boolean showToast) {
        return new LogoutTask(this, accountManager, showToast);
    }

    protected final void onAccountRemoved(String accountYId) {
        // determine if this is the last account
        final int currentAccountsCount = accountManager.getAccountCount();
        if (currentAccountsCount == 1) {
            // The selected account has been removed and also its the last account to be deleted.
            viewPager.setCurrentAccount(accountYId);
            finishOrAddAccount();
        } else {
            viewPager.removeAccount(accountYId);
        }
    }

    private void finishOrAddAccount() {
        if (dismissActivityWhenNoAccounts) {
            // Custom result code 1, which differs from RESULT_OK (-1) and RESULT_CANCELED (0),
            // tells the caller that no accounts remain.
            setResult(1);
            finish();
        } else {
            startAccountSignIn(null);
        }
    }

    /**
     * Starts the linking manager.
     *
     * @param accountYId the account to sign in.
     */
    final void startSignIn(final String accountYId) {
        // Each call creates a new task and replaces the previous reference.
        linkingManager = new LoginTask(this);
        pendingAccountYid = accountYId;

        // cancel listener
        DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel that arrives after the result or a second time finds null and does
                // nothing.
                if (linkingManager != null) {
                    linkingManager.abort();
                    linkingManager = null;
                    dismissProgress();
                }
            }
        };

        // show the dialog
        String title = "";
        String message = getString(R.string.account_logging_into_yahoo);
        // Stored in the shared field so dismissProgress, which runs on a result or in onStop, can
        // close it; back cancels it, but touching outside does not.
        dialog = new ProgressDialog(this, R.style.Theme_Account_Dialog);
        dialog.setTitle(title);
        ((ProgressDialog) dialog).setMessage(message);
        dialog.setCancelable(true);
        ((ProgressDialog) dialog).setIndeterminate(true);
        dialog.setOnCancelListener(mCancelListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // start the flow
        LoginCredentials request = new LoginCredentialsBuilder()
                .setUsername(accountYId)
                .setRememberMe(true)
                .setLoginType(SignInVariant.SINGLETAP.toString())
                .build();
        // The single-tap login remembers the user and reports to loginListener.
        linkingManager.start(request, loginListener);
    }

    /**
     * Shows a dialog telling the user that the session of the given account has expired.
     *
     * @param accountYId the account whose session expired
     */
    void showSessionExpiredDialog(String accountYId) {
        // A local dialog separate from the progress field: OK hands the yid to
        // SessionExpiredClickListener, and Cancel only dismisses.
        Dialog expiredDialog = new Dialog(this);
        DialogUtils.setupTwoButtonDialog(expiredDialog, getString(R.string.account_session_expired),
                getString(R.string.cancel), new DismissDialogClickListener(expiredDialog),
                getString(R.string.account_ok),
                new SessionExpiredClickListener(this, expiredDialog, accountYId));
        expiredDialog.setCancelable(true);
        expiredDialog.setCanceledOnTouchOutside(true);
        expiredDialog.show();
    }

    protected final void dismissProgress() {
        // Does nothing while finishing or when no dialog was ever created.
        if (!isFinishing()) {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public final void onAccountsHidden() {
        setAccountsVisible(false);
    }

    @Override
    public final void onAccountsShown() {
        setAccountsVisible(true);
    }

    /**
     * Enables or disables the view pager swiping.
     *
     * @param visible true if the accounts are currently shown, false otherwise.
     */
    private void setAccountsVisible(boolean visible) {
        accountsVisible = visible;

        // Swiping is turned off while the accounts are hidden, so the user cannot page away from
        // an edit in progress.
        viewPager.setSwipeEnabled(accountsVisible);
    }

    /**
     * what happens when a switch account or add account result is received.
     *
     * @param accountYId       account yid
     * @param challenge_status challenge status
     */
    final void onSignInResult(final String accountYId, int challenge_status) {
        StringUtils.isNullOrEmpty(accountYId);
        dismissProgress();
        linkingManager = null;

        // Only status 0 finishes the activity; any other status just clears the progress and the
        // login task and keeps the screen open.
        if (challenge_status == 0) {
            // no challenge, user successfully logged in.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void showErrorToast(int type, boolean unlink) {
        // Unlink errors show every time, with type 0 for network and type 1 for a failed unlink,
        // and other types show nothing. Other errors show once per instance per kind: type 0 gives
        // the network toast and types 1 or 2 give the generic one. For example, two type-2 errors
        // produce one toast, and a repeated type-0 error shows nothing because it matches neither
        // branch.
        if (unlink) {
            if (type == 0) {
                showToast(R.string.account_unlink_account_network_unavailable_toast_message);
            } else if (type == 1) {
                showToast(R.string.account_linked_accounts_unlink_error_toast_message);
            }
        } else {
            if (type == 0 && !networkErrorShown) {
                showToast(R.string.account_linked_accounts_network_unavailable_toast_message);
                networkErrorShown = true;
            } else if (type == 1 ||
                    type == 2) {
                if (!genericErrorShown) {
                    showToast(R.string.account_linked_accounts_generic_error_toast_message);
                    genericErrorShown = true;
                }
            }
        }
    }

    private void showToast(int resId) {
        // Uses the application context, so the toast does not depend on this activity's window.
        AccountDialogs.showToast(getApplicationContext(), getString(resId));
    }

    @Override
    public final void onAddAccountClicked() {
        // Do SignIn
        startAccountSignIn(null);
    }

    @Override
    public final void onCreateAccountClicked() {
        // Do Signup
        startActivityForResult(new SignUpIntentBuilder(this).getIntent(), 922);
    }

    /**
     * @return whether the add accounts card should be hidden.
     */
    public final boolean isAddAccountsCardHidden() {
        // Read from the launch intent or the saved state in onCreate.
        return hideAddAccountsCard;
    }
}
