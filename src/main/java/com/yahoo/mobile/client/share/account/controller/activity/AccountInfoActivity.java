/*
 * Shows one account's name, email, avatar and a list of account info items, and handles signing
 * in, signing out and unlinking linked mailboxes. onCreate builds the views once, and onStart
 * reloads the account named by the "account_name" extra on every start. onStart then registers a
 * store listener that onStop removes. After that it either signs the account in or fetches the
 * items in the background. A shared progress dialog is shown before each network step and hidden
 * by the error, completion and stop paths. Tapping an item may first require a device credential
 * check, whose result comes back through onActivityResult using a uri kept across recreation.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountActions;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.ChangeCallback;
import com.yahoo.mobile.client.share.account.controller.activity.SessionExpiryChecker;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;

import java.util.List;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.DialogUtils;

public class AccountInfoActivity extends BaseAccountActivity implements com.yahoo.mobile.client.share.account.ResultCallback, SsoSessionCallback, AccountInfoItemListener {
    /**
     * Wraps the account store and performs sign in, avatar, session expiry and result forwarding
     * work for this screen.
     */
    AccountActions accountActions;
    private TextView emailView;
    private RecyclerView accountItemsList;
    boolean showLinkedMailboxes;
    boolean mailboxesFetched;
    AccountInfo account;
    com.yahoo.mobile.client.share.account.AccountManager2 accountStore;
    private TextView nameView;
    private Toolbar toolbar;
    protected AccountInfoAdapter adapter;
    /**
     * Assigned only in signOut; onStop removes it from the store along with accountListener.
     */
    ChangeCallback linkedAccountsListener;
    private ProgressDialog loadingDialog;
    ManageAccountsAvatarFragment avatarFragment;
    /**
     * Uri of the item waiting for the device credential check; it is saved in the instance state
     * so the result can still open it after the activity is recreated.
     */
    private String accountInfoItemUri;
    private ChangeCallback accountListener;

    /**
     * @param ctx The context
     * @param accountName the name to append to the intent label
     */
    public static Intent createIntent(@NonNull Activity ctx, String accountName) {
        // The account name travels as the "account_name" extra, which onCreate and onStart use to
        // look the account up in the store.
        Intent i = new Intent(ctx, AccountInfoActivity.class);
        i.putExtra("account_name", accountName);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yahoo_account_account_info_activity);
        showLinkedMailboxes = getResources().getBoolean(R.bool.ACCOUNT_SHOW_LINKED_MAILBOXES);
        mailboxesFetched = false;
        toolbar = (Toolbar) findViewById(R.id.account_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new FinishActivityListener(this));
        accountStore = (com.yahoo.mobile.client.share.account.AccountManager2) com.yahoo.mobile.client.share.account.AccountManager2.getInstance(this);
        // Looked up here so the avatar fragment can be created; onStart looks it up again on every
        // start.
        account = accountStore.getAccount(getIntent().getStringExtra("account_name"));
        avatarFragment = ManageAccountsAvatarFragment.newInstance(account);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.account_info_avatar_fragment_container, avatarFragment);
        transaction.commit();
        nameView = (TextView) findViewById(R.id.account_info_name);
        emailView = (TextView) findViewById(R.id.account_info_email);
        accountItemsList = (RecyclerView) findViewById(R.id.account_info_items_list);
        accountItemsList.setLayoutManager(new LinearLayoutManager(this));
        android.graphics.drawable.Drawable divider = getResources().getDrawable(R.drawable.yahoo_account_recycler_divider);
        accountItemsList.addItemDecoration(new com.yahoo.mobile.client.share.account.controller.activity.ui.RecyclerDivider(divider));
        // The adapter is told whether the device is secured when the screen is created.
        adapter = new AccountInfoAdapter(this, accountStore.getDeviceSignals().isDeviceSecure());
        accountItemsList.setAdapter(adapter);
        accountActions = new AccountActions(accountStore);
        // Created once and registered with the store in onStart, then removed in onStop, so it
        // only receives changes while the screen is started.
        accountListener = new AccountInfoCallback(this);
    }

    protected final void updateAccountHeader() {
        String name = AccountUtils.getDisplayName(account);
        String email = account.getUserName();
        // The email row is hidden when ValueUtils.isEmpty(name, email) is true; the name view is
        // filled in either way.
        if (com.yahoo.mobile.client.share.threading.ValueUtils.isEmpty(name, email)) {
            emailView.setVisibility(View.GONE);
        } else {
            emailView.setText(email);
            emailView.setContentDescription(getString(R.string.account_accessibility_user_id) + " " + email);
            emailView.setVisibility(View.VISIBLE);
        }

        nameView.setText(name);
        nameView.setContentDescription(getString(R.string.account_accessibility_user_name) + " " + name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on each start so changes made while the screen was stopped show up; an account
        // with an empty token closes the screen at once.
        account = accountStore.getAccount(getIntent().getStringExtra("account_name"));
        if (com.yahoo.mobile.client.share.threading.ValueUtils.isEmpty(((AccountSession) account).getToken())) {
            finish();
            return;
        }
        updateAccountHeader();
        accountStore.addListener(accountListener);
        EventLogger.logScreen("asdk_account_info_screen", new AnalyticsParams());
        // Without a network a dialog is shown and nothing loads. Otherwise the loading dialog
        // stays up until the sign in result, a fetch callback or onStop hides it.
        if (AccountUtils.isNetworkAvailable(this)) {
            showLoading();
            if (!account.isLoggedIn()) {
                accountActions.signIn(this, account, new com.yahoo.mobile.client.share.account.ResultCallbackAdapter(new AccountDialogs(this)));
            } else {
                fetchAccountInfoItems();
            }
        } else {
            AccountDialogs.showMessageDialogWithAction(this, getString(R.string.account_no_internet_connection));
        }
    }

    protected final void fetchAccountInfoItems() {
        AccountInfoLoadCallback callback = new AccountInfoLoadCallback(this);
        // Runs on the thread pool executor rather than the default serial one, so it does not wait
        // behind other AsyncTasks; results go to AccountInfoLoadCallback.
        new com.yahoo.mobile.client.share.account.GroupsFetchBuilder(getApplicationContext()).setUserId(account.getYid()).setCallback(callback).build().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{(Void) null});
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is hidden before the listeners are removed, so no loading dialog is left on
        // screen once the activity stops.
        hideLoading();
        accountStore.removeListener(accountListener);
        accountStore.removeListener(linkedAccountsListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so pending account actions do not deliver results
        // to a closing screen.
        accountActions.cancelPending();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountInfoItemUri", accountInfoItemUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        accountInfoItemUri = savedInstanceState.getString("accountInfoItemUri");
    }

    protected final void handleFetchError(int errorType, String errorMsg) {
        hideLoading();
        new StringBuilder("Error fetching account info items - ").append(errorMsg);
        // Error type 200 leads to the session expired flow for this user; other errors show a
        // message dialog unless the activity is already finishing.
        if (errorType == 200) {
            accountActions.showSessionExpired(this, account.getUserName(), true);
        } else if (!isFinishing()) {
            AccountDialogs.showMessageDialogWithAction(this, errorMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 923, 924 and 925 belong to flows started by accountActions, so their
        // results go back to it; 100 is the device credential check started in onItemTapped.
        if (requestCode == 924 || requestCode == 923 || requestCode == 925) {
            accountActions.forwardActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 100) {
            // The device credential was confirmed, so the saved uri is opened with clientAuth "1".
            if (resultCode == RESULT_OK) {
                openMemberCenter(accountInfoItemUri, "1");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }



    @Override
    public final void onSessionChecked(@NonNull com.yahoo.mobile.client.share.account.AvatarCallback checker) {
        // The session check result is passed on to start the avatar update for the shown account.
        accountActions.updateAvatar(this, account, checker);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        accountActions.forwardPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onItemTapped(String accountInfoItemType, String accountInfoItemUri) {
        com.yahoo.mobile.client.share.account.ScreenLockManager pinManager = accountStore.getDeviceSignals();
        boolean isLockSupported = pinManager.isLockSupported();
        boolean isSecured = pinManager.isDeviceSecure();
        // Only ENHANCED items can need a credential check. The check is started when the device
        // both supports a lock and is secured, and a confirmed result later opens the uri with
        // clientAuth "1".
        if (accountInfoItemType.equals("ENHANCED") && isLockSupported && isSecured) {
            startActivityForResult(pinManager.createCredentialIntent(), 100);

            // Keep track of the uri so we can use it inside onActivityResult.
            this.accountInfoItemUri = accountInfoItemUri;
        } else {
            // clientAuth stays null for other item types. For an ENHANCED item it becomes "2" when
            // no lock is supported and "0" when a lock is supported but not set. Example: an
            // ENHANCED tap on an unsecured device that supports locks opens the member center with
            // "0".
            String clientAuth = null;
            if (accountInfoItemType.equals("ENHANCED")) {
                if (!isLockSupported) {
                    clientAuth = "2";
                } else if (!isSecured) {
                    clientAuth = "0";
                }
            }
            openMemberCenter(accountInfoItemUri, clientAuth);
        }

    }

    @Override
    public final void onAccountSelected(com.yahoo.mobile.client.share.account.model.LinkedAccount linkedAccount) {
        Dialog unlinkConfirmationDialog = new Dialog(this);
        // The confirm button is wired to RetryAccountListener with the chosen mailbox, and the
        // cancel button to AccountInfoDialogCloseListener.
        DialogUtils.setupTwoButtonDialog(unlinkConfirmationDialog, this.getString(R.string.account_linked_accounts_unlink_mailbox_confirmation_dialog_title), this.getString(R.string.account_linked_accounts_unlink_mailbox_confirmation_dialog_message, new Object[]{linkedAccount.getName(), this.account.getUserName()}), this.getString(R.string.cancel), new AccountInfoDialogCloseListener(this, unlinkConfirmationDialog), this.getString(R.string.account_linked_accounts_unlink), new RetryAccountListener(this, unlinkConfirmationDialog, linkedAccount));
        unlinkConfirmationDialog.show();
    }

    final void unlinkAccount(com.yahoo.mobile.client.share.account.model.LinkedAccount linkedAccount) {
        // Unlinking goes through the session's fetchWithCallback for the linked account, and the
        // outcome is reported to AccountListRefreshCallback.
        AccountListRefreshCallback refreshCallback = new AccountListRefreshCallback(this);
        ((AccountSession) account).fetchWithCallback(linkedAccount, refreshCallback);
    }

    protected final void showLoading() {

        // One dialog is created lazily and reused, so repeated calls show the same dialog instead
        // of stacking new ones.
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this, R.style.Theme_Account_Dialog);
        }

        this.loadingDialog.setTitle("");
        this.loadingDialog.setMessage(this.getString(R.string.yahoo_account_loading));
        this.loadingDialog.setIndeterminate(true);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);

        // Any exception from show is swallowed, so a failed show does not crash the screen.
        try {
            this.loadingDialog.show();
        } catch (Exception e) {
            ;
        }

    }

    final void hideLoading() {

        try {
            // Dismisses only while the activity is not finishing and the dialog is showing; an
            // IllegalArgumentException from dismiss is ignored.
            if (!this.isFinishing() && this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            ;
        }

    }

    private void openMemberCenter(String requestPath, String clientAuth) {
        // Paths containing "account/module/authorize" start the account's authorization flow
        // instead of the web screen; a null path always goes to the web screen.
        if (requestPath != null && requestPath.contains("account/module/authorize")) {
            this.account.startAuthorization(this);
        } else {
            Intent intent = new Intent(this, MemberCenterWebActivity.class);
            // The member center screen gets the yid, the path and the clientAuth value, which may
            // be null.
            intent.putExtra("yid", account.getYid());
            intent.putExtra("requestPath", requestPath);
            intent.putExtra("clientAuth", clientAuth);
            startActivity(intent);
        }
    }

    final void loadLinkedAccounts() {
        // The permissions already held by the session are shown at once, and then a refresh
        // reports to AccountListLoadCallback.
        List<com.yahoo.mobile.client.share.account.model.LinkedAccount> linkedAccounts = ((AccountSession)account).getPermissions();
        setLinkedAccounts(linkedAccounts);
        AccountListLoadCallback accountListCallback = new AccountListLoadCallback(this);
        ((AccountSession)this.account).refresh(accountListCallback);
    }

    final void setLinkedAccounts(List<com.yahoo.mobile.client.share.account.model.LinkedAccount> linkedAccounts) {
        AccountInfoAdapter adapter = this.adapter;
        // Replaces the linked account section's list and redraws the whole adapter.
        adapter.linkedAccounts.setAccounts(linkedAccounts);
        adapter.notifyDataSetChanged();
    }

    final void showUnlinkError(int errorType, boolean unlinkingAccount) {
        // When unlinking, error 0 means no network and 1 means the unlink failed. When loading, 0
        // means no network and 1 or 2 give a generic message. Other values show no toast.
        if (unlinkingAccount) {
            if (errorType == 0) {
                AccountDialogs.showToast((Context) this, this.getString(R.string.account_unlink_account_network_unavailable_toast_message));
            } else if (errorType == 1) {
                AccountDialogs.showToast((Context) this, this.getString(R.string.account_linked_accounts_unlink_error_toast_message));
            }
        } else if (errorType == 0) {
            AccountDialogs.showToast((Context) this, this.getString(R.string.account_linked_accounts_network_unavailable_toast_message));
        } else if (errorType == 1 || errorType == 2) {
            AccountDialogs.showToast((Context) this, this.getString(R.string.account_linked_accounts_generic_error_toast_message));
        }

    }

    protected final void verifyAccount() {
        showLoading();
        // The result returns to this activity's onComplete or onError, and both hide the loading
        // dialog and close the screen.
        accountActions.signInFirst(this, new com.yahoo.mobile.client.share.account.ResultCallbackAdapter(this));
    }


    @Override
    public final void onComplete() {
        hideLoading();
        finish();
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        hideLoading();
        finish();
    }

    @Override
    public final void onRemoveAccount() {
        Dialog confirmDialog = new Dialog(this);
        String removeAccountMessage = getString(R.string.account_remove_dialog, account.getUserName());
        // The message is HTML formatted with the user name. Decline goes to
        // RemoveAccountDeclineListener and sign out to AccountInfoDialogClickListener.
        DialogUtils.setupTwoButtonDialog(confirmDialog, getString(R.string.account_remove_dialog_title), Html.fromHtml(removeAccountMessage), getString(R.string.cancel), new RemoveAccountDeclineListener(this, confirmDialog), getString(R.string.account_sign_out), new AccountInfoDialogClickListener(this, confirmDialog));
        if (!confirmDialog.isShowing()) {
            // Outside touches are ignored, so the dialog closes only through its buttons.
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        }
    }

    final void signOut() {
        // Listen for the account store change caused by the sign out
        linkedAccountsListener = new AccountRemovedCallback(this);
        // The listener is registered before fetchAccountInfo is called, so a store change caused
        // by that call is not missed.
        accountStore.addListener(linkedAccountsListener);
        accountActions.fetchAccountInfo(this, account.getUserName(), null, 0);
    }

    // True when no current account name is set while accounts are still available
    final boolean canSwitchAccount() {
        return com.yahoo.mobile.client.share.threading.ValueUtils.isEmpty(accountStore.getActiveYid()) && !accountActions.getAccounts().isEmpty();
    }

}
