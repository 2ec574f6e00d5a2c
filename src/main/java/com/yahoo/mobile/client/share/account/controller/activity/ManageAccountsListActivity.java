/*
 * Lists the device's accounts and lets the user toggle, remove or inspect them, with an edit mode
 * switched from the toolbar menu. The adapter reports user actions back through
 * ManageAccountsCallback. A toggle is stored in pendingToggle with its completion token and then
 * takes one of several paths: fetching account info for a signed-in account, prompting for the
 * device credential (request 100), flipping auto-refresh directly, or a full sign-in that may end
 * in the web sign-in screen (request 921). clearPendingToggle ends a finished or abandoned toggle
 * by completing its token. The receiver and tooltip set up on start are released in onStop.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountActions;
import com.yahoo.mobile.client.share.account.AccountCallback;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.ChangeCallback;
import com.yahoo.mobile.client.share.account.ResultCallback;
import com.yahoo.mobile.client.share.account.ScreenLockManager;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountTooltip;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountProgressDialog;
import com.yahoo.mobile.client.share.account.controller.activity.ui.ManageAccountsOnboardingView;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.DialogUtils;

/**
 * Activity for managing multiple accounts.
 */
public class ManageAccountsListActivity extends BaseAccountActivity implements DialogInterface.OnDismissListener,
        ResultCallback, ManageAccountsCallback {


    /** The account toggle in progress, with its pending token. */
    protected AccountWithToken pendingToggle;

    /** Yid of the toggled account, restored from saved state. */
    protected String savedAccountYid;

    /** Perform account actions. */
    protected AccountActions navigator;


    /** Progress dialog shown while an account is being signed in. */
    private AccountProgressDialog progressDialog;

    /**
     * List adapter; it is refreshed on resume and on sign-in errors, and switched into and out of
     * edit mode by the menu.
     */
    ManageAccountsAdapter adapter;
    AccountManager3 accountManager;
    boolean pendingRefresh = false;
    Dialog removeDialog;
    private AccountTooltip onboardingTooltip;
    private SharedPreferences prefs;
    ChangeCallback accountListener;

    /**
     * Registered in onStart and unregistered in onStop, so it only receives sign-in broadcasts
     * while the activity is started.
     */
    private BroadcastReceiver signInReceiver;
    private Toolbar toolbar;
    private MenuItem editMenuItem;
    /**
     * True while the list is in edit mode; read by the menu handler and by onBackPressed.
     */
    private boolean editing;

    public static Intent createIntent(@NonNull final Activity activity) {
        return new Intent(activity, ManageAccountsListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_manage_accounts);

        accountManager = AccountManager2.getInstance(this);
        navigator = new AccountActions(accountManager);


        toolbar = (Toolbar) findViewById(R.id.account_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new CloseActivityClickListener(this));

        final RecyclerView list = (RecyclerView) findViewById(R.id.account_manage_accounts_list);
        adapter = new ManageAccountsAdapter(this, accountManager);
        list.setAdapter(adapter);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        signInReceiver = new SignInReceiver(this);
        onboardingTooltip = new AccountTooltip(this);
        prefs = getSharedPreferences(ValueUtils.getPrefsName(this), MODE_PRIVATE);
        if (savedInstanceState != null) {
            // Only the yid survives recreation and the token does not, so a credential result that
            // arrives after recreation is finished through AccountLoadTask in onActivityResult.
            savedAccountYid = savedInstanceState.getString("account_toggle_saved_yid");
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        final AnalyticsParams params = new AnalyticsParams();
        // Logs the screen view with the current number of accounts in the list.
        params.put("a_nitems", adapter.getAccountCount());
        EventLogger.logScreen("asdk_manage_accounts_screen", params);
        registerReceiver(signInReceiver, new IntentFilter("com.yahoo.android.account.signed.in"));
        // The preference defaults to true, so the onboarding view shows on the first start only;
        // the flag is then stored as false, and later starts show the edit tooltip instead.
        if (prefs.getBoolean("show_manage_accounts_onboarding", true)) {
            new ManageAccountsOnboardingView().show(getSupportFragmentManager(), "");
            prefs.edit().putBoolean("show_manage_accounts_onboarding", false).apply();
        } else {
            showEditTooltip();
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the activity comes to the foreground, including after
        // returning from screens it launched.
        adapter.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while a toggle is pending, for the credential prompt whose result may arrive
        // after the activity is recreated.
        if (pendingToggle != null && pendingToggle.account != null) {
            outState.putString("account_toggle_saved_yid", pendingToggle.account.getYid());
        }
    }

    private void showEditTooltip() {
        onboardingTooltip.show(toolbar, "Edit", Html.fromHtml(getResources().getString(R.string.yahoo_account_manage_accounts_edit_tooltip)), getResources().getInteger(R.integer.yahoo_account_manage_account_edit_tooltip_offset));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hides any progress dialog and undoes what onStart registered or showed.
        hideProgress();
        unregisterReceiver(signInReceiver);
        ((AccountManager2) accountManager).removeListener(accountListener);
        onboardingTooltip.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_accounts_menu, menu);
        editMenuItem = menu.findItem(R.id.account_edit_accounts);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.account_edit_accounts) {
            // Entering edit mode hides the up button and retitles the item to done; tapping the
            // same item again leaves edit mode.
            if (!editing) {
                editing = true;
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                editMenuItem.setTitle(getString(R.string.account_setup_done));
                adapter.startEditing();
                onboardingTooltip.dismiss();
            } else {
                exitEditMode();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(final int request, final int result, final Intent data) {

        // Request 921 is the web sign-in started by onFlowDone. A success finishes this screen
        // with RESULT_OK, and a cancel finishes it with RESULT_CANCELED only when no accounts
        // remain; otherwise the list stays open.
        if (request == 921) {
            // if user signs in
            if (result == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
                // user cancels sign in and no accounts are left
            } else if (result == Activity.RESULT_CANCELED && adapter.getAccountCount() == 0) {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (request == 100) {
            // Request 100 is the device credential prompt. On success the in-memory toggle is
            // completed, or after recreation the account is reloaded from the saved yid; any other
            // outcome discards the toggle.
            if (result == Activity.RESULT_OK) {
                if (pendingToggle != null && pendingToggle.account != null) {
                    completeToggle(pendingToggle.account);
                } else if (savedAccountYid != null) {
                    new AccountLoadTask(this, (byte) 0).execute(savedAccountYid);
                } else {
                    clearPendingToggle();
                }
            } else {
                clearPendingToggle();
            }
        } else {
            super.onActivityResult(request, result, data);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode instead of closing the screen.
        if (editing) {
            exitEditMode();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public final void onRefresh() {
        finish();
    }

    /**
     * Called when the user asks to remove an item in the list.
     * 
     * @param position
     *            The item's position in the list.
     * @param account
     *            The item's associated account data.
     */

    @Override
    public final void onAccountAction(final int position, final AccountInfo account) {

        // A new dialog is built on every request; both listeners receive this activity, and the
        // sign-out listener also gets the row position and the account.
        removeDialog = new Dialog(this);

        DialogUtils.setupTwoButtonDialog(
                removeDialog,
                getString(R.string.account_remove_dialog_title),
                Html.fromHtml(getString(R.string.account_remove_dialog, account.getUsername())),
                getString(R.string.cancel),
                new RemoveAccountFailureListener(this),
                getString(R.string.account_sign_out),
                new RemoveAccountClickListener(this, position, account)
        );

        if (removeDialog != null && !removeDialog.isShowing()) {
            removeDialog.setCanceledOnTouchOutside(false);
            removeDialog.show();
        }
    }

    /**
     * Called when the user toggles an account in the list.
     *
     * @param position
     *            The item's position in the list.
     * @param account
     *            The item's associated account data.
     * @param token
     *            Completed when the toggle is discarded.
     */

    @Override
    public final void onAccountActionWithResult(final int position, final AccountInfo account, final ToggleCompletion token) {
        // Stored before branching, so the credential result and clearPendingToggle can find the
        // account and its token later.
        pendingToggle = new AccountWithToken(account, token);

        // current yid, handed to the toggle listener
        final String yid = accountManager.getActiveYid();

        // A signed-in account is toggled by fetching its info with action 3; the listener receives
        // the row position, the account and the active yid read above.
        if (account.isSignedIn()) {
            launchAccountAction(account, new ToggleAccountTaskListener(this, position, account, yid), 3);

        } else {

            // For a signed-out account, the auto-refresh flag picks the branch: without it the
            // account is enabled, after a credential check when required; with it the flag is
            // flipped and the toggle ends at once.
            if (!account.isAutoRefresh()) {
                // Ask for the device credential if screen lock protection applies
                final ScreenLockManager screenLockMgr = ((AccountManager2) accountManager).getDeviceSignals();
                // The credential prompt is used only when protection is on, the device supports
                // the lock and the device is secure; its result returns as request 100.
                if (((AccountManager2) accountManager).getDeviceSignals().isProtectionEnabled() &&
                        screenLockMgr.isLockSupported() &&
                        screenLockMgr.isDeviceSecure()) {
                    startActivityForResult(
                            screenLockMgr.createCredentialIntent(),
                            100);

                } else {
                    // Without a credential check, the toggle completes immediately.
                    completeToggle(account);

                }

            } else {
                // Other components are told the account set changed, then the auto-refresh flag is
                // flipped and the token completed.
                AccountUtils.sendAppBroadcast(getApplicationContext(), new Intent("com.yahoo.android.account.set.changed"));
                saveAccountToggle();
                clearPendingToggle();
            }

        }
    }

    /**
     * Called when user selects an account for editing.
     *
     * @param account
     *            The selected account.
     */

    @Override
    public final void onAccountSelected(final AccountInfo account) {
        navigator.showAccountInfo(this, account.getAccountName());
    }

    /**
     * Perform account flow steps for the specified account.
     * 
     * @param account
     *            The specified account.
     */
    protected final void startAccountSwitch(final AccountInfo account) {
        // The progress dialog stays up until onError or onStop hides it; the callback adapter is
        // built around this activity, which implements ResultCallback.
        showProgress();
        navigator.signIn(this, account, new com.yahoo.mobile.client.share.account.ResultCallbackAdapter(this));
    }

    /**
     * Fetches the account info and runs the given action for the account.
     * 
     * @param account
     *            The associated account object.
     * @param callback
     *            Receives the result of the fetch.
     * @param action
     *            The action to be executed.
     */

    protected final void launchAccountAction(AccountInfo account, final AccountCallback callback, final int action) {
        // The account's username, not its account name, identifies it for the fetch.
        navigator.fetchAccountInfo(this, account.getUsername(), callback, action);
    }

    /**
     * Reverses the edit-mode entry done in onOptionsItemSelected.
     */
    private void exitEditMode() {
        editing = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        editMenuItem.setTitle(getString(R.string.yahoo_account_manage_accounts_edit));
        adapter.stopEditing();
    }

    /**
     * Toggles auto refresh of the pending toggle's account.
     */
    protected final void saveAccountToggle() {
        if (pendingToggle != null && pendingToggle.account != null) {
            // The pending account is cast to AccountSession to flip its auto-refresh flag; a flip
            // is not idempotent, so each toggle must call this only once.
            final AccountSession session = (AccountSession) pendingToggle.account;

            session.toggleAutoRefresh();
        }
    }

    /**
     * Clears the pending toggle, meaning that the requested changes are discarded.
     */
    protected final void clearPendingToggle() {
        // Does nothing without a pending toggle, so repeated calls are harmless. Completing the
        // token takes priority, and only when there is no token does a pending refresh redraw the
        // whole list.
        if (pendingToggle != null) {
            if (pendingToggle.token != null) {
                pendingToggle.token.complete();
            } else if (pendingRefresh) {
                adapter.notifyDataSetChanged();
            }

            pendingToggle = null;
            pendingRefresh = false;
        }
    }

    protected final void showProgress() {
        if (!isFinishing()) {
            // The first call creates the dialog; later calls show the existing one again.
            if (progressDialog == null) {
                progressDialog = AccountProgressDialog.create(this, false, null);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                progressDialog.show();
            }
        }
    }

    protected final void hideProgress() {
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onError(final int error, final String message) {
        // The list is reloaded so its rows match the accounts' actual state after a failed
        // sign-in.
        hideProgress();
        adapter.refresh();
    }

    @Override
    public final void onFlowDone() {
        // Opens the web sign-in page; its result comes back as request 921 in onActivityResult.
        final Intent intent = new Intent(this, SignInWebActivity.class);
        intent.putExtra("signin_uri", AccountManager2.getWebLoginUrl(this));
        intent.putExtra("signin_method", "signin");
        startActivityForResult(intent, 921);
    }

    @Override
    public final void onComplete() {
        // no-op
    }

    final void completeToggle(final AccountInfo account) {
        // Logs a successful enable toggle before choosing how to apply it.
        final AnalyticsParams anaParams = new AnalyticsParams();
        anaParams.put("enable", true);
        anaParams.put("success", true);
        EventLogger.logEvent("asdk_manage_accounts_toggle", true, anaParams);

        // Toggle from signed out to signed in
        if (!((AccountManager2) accountManager).isSingleUser() && !ValueUtils.isEmpty(accountManager.getActiveYid())) {
            // With multiple users allowed and an active account present, enabling only broadcasts
            // the change, flips auto-refresh and ends the toggle.
            AccountUtils.sendAppBroadcast(getApplicationContext(), new Intent("com.yahoo.android.account.set.changed"));
            saveAccountToggle();
            clearPendingToggle();
        } else {
            // Single-user mode or no active account needs a full switch; pendingToggle stays set
            // while it runs.
            startAccountSwitch(account);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Shows the edit tooltip again whenever a dialog that reports to this listener is
        // dismissed.
        showEditTooltip();
    }
}
