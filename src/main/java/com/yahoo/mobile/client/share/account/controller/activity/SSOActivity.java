/*
 * Shows the device's stored accounts in a filtered, sorted list and signs one in without a
 * password through AuthClient, whose AuthCallback answers come back to this activity. A tap calls
 * doSso. An account without a token falls back to the web sign-in; otherwise doSso shows a
 * progress dialog and starts the sign-in. onToken and onRedirect then lead to onSignInComplete,
 * while onAuthError routes by status code to runnables posted on the handler. pendingYid ties the
 * tapped account to those callbacks and survives recreation through the saved state; pendingSignIn
 * is cancelled when the screen is destroyed.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;
import com.yahoo.mobile.client.share.account.AccountSession;
import com.yahoo.mobile.client.share.account.AuthCallback;
import com.yahoo.mobile.client.share.account.AuthClient;
import com.yahoo.mobile.client.share.account.LoginCredentialsBuilder;
import com.yahoo.mobile.client.share.account.SignInVariant;
import com.yahoo.mobile.client.share.account.builder.SignInWebIntentBuilder;
import com.yahoo.mobile.client.share.account.controller.AccountFilter;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Single sign-on screen: lists the Yahoo accounts on the device (the current one first) so the
 * user can sign in with one of them without a password, or add another account through the web
 * sign-in. It ends with RESULT_OK and the signed-in "yid" once an account is signed in.
 */
public class SSOActivity extends BaseAccountActivity implements AuthCallback,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Both web sign-in starts use this code, so onActivityResult treats a newly added account and
     * a token-less account the same way.
     */
    private static final int REQUEST_CODE_ADD_ACCOUNT = 921;

    AccountManager3 accountManager;

    /** The running sign-in, which the progress dialog's cancel stops. */
    AuthClient pendingSignIn;

    /** Account being signed in. */
    String pendingYid;

    private ProgressDialog progressDialog;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_sso);
        accountManager = AccountManager2.getInstance(this);
        if (savedInstanceState != null) {
            // Restores the account saved by onSaveInstanceState, so pendingYid survives
            // recreation.
            pendingYid = savedInstanceState.getString("yid");
        }

        List<AccountInfo> accounts = new ArrayList<>();
        Set<AccountInfo> stored = accountManager.getAccounts();
        // getAccounts may return null. The list then stays empty and, on first creation, the web
        // sign-in opens below.
        if (stored != null) {
            accounts.addAll(stored);
        }
        // Accounts of the types the caller filters out are not offered.
        new AccountFilter(getIntent().getStringArrayListExtra("ssoAccountFilter"))
                .removeFilteredAccounts(accounts);
        // Sorting comes after filtering, so the comparator only sees accounts that will be shown.
        Collections.sort(accounts, new AccountNameComparator(this));

        ListView list = (ListView) findViewById(R.id.account_sso_list);
        list.setAdapter(new AccountListAdapter(accounts));
        list.setOnItemClickListener(this);
        findViewById(R.id.account_sso_add_account).setOnClickListener(this);

        // Without accounts to choose from, the user goes straight to the web sign-in.
        if (accounts.isEmpty() && savedInstanceState == null) {
            addAccount();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null is stored when no sign-in is pending and is restored as null.
        outState.putString("yid", pendingYid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // The running sign-in is cancelled together with the screen.
        if (pendingSignIn != null) {
            pendingSignIn.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter item is an AccountItem wrapping the AccountInfo of its row; doSso looks the
        // account up again by its name.
        AccountItem item = (AccountItem) parent.getAdapter().getItem(position);
        doSso(item.accountInfo.getAccountName());
    }

    /** "Add account" */
    @Override
    public void onClick(View v) {
        addAccount();
    }

    private void addAccount() {
        // The result comes back to onActivityResult under REQUEST_CODE_ADD_ACCOUNT.
        startActivityForResult(new SignInWebIntentBuilder(this).build(), REQUEST_CODE_ADD_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed web sign-in leaves this screen open, so another account can be
        // chosen. A successful one passes the web screen's data on to the caller unchanged.
        if (requestCode == REQUEST_CODE_ADD_ACCOUNT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Signs in the account with its stored token; an account without one signs in on the web.
     *
     * @param username name of the account
     */
    final void doSso(String username) {
        // An empty name can't be looked up, so the user adds an account on the web instead.
        if (ValueUtils.isEmpty(username)) {
            addAccount();
            return;
        }
        AccountSession account = (AccountSession) accountManager.getAccount(username);
        // Without a stored token no password-less sign-in is possible. The web sign-in opens with
        // this account's name set through setYid, and its result goes to onActivityResult.
        if (ValueUtils.isEmpty(account.getToken())) {
            SignInWebIntentBuilder builder = new SignInWebIntentBuilder(this);
            builder.setYid(username);
            startActivityForResult(builder.build(), REQUEST_CODE_ADD_ACCOUNT);
            return;
        }
        // Set before the sign-in starts, because onSignInComplete and onSaveInstanceState read the
        // account from pendingYid.
        pendingYid = username;
        progressDialog = new ProgressDialog(this, R.style.Theme_Account_Dialog);
        progressDialog.setMessage(getString(R.string.account_logging_into_yahoo));
        progressDialog.setIndeterminate(true);
        // A tap outside does not close the dialog; a cancel through the back key goes to
        // SsoCancelListener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new SsoCancelListener(this));
        progressDialog.show();

        pendingSignIn = new AuthClient(getApplicationContext());
        // Only the name is sent, with remember-me and the SINGLETAP login type and no password.
        // The outcome arrives through this activity's AuthCallback methods.
        pendingSignIn.authenticate(new LoginCredentialsBuilder().setUsername(username)
                .setRememberMe(true).setLoginType(SignInVariant.SINGLETAP.toString()).build(), this);
    }

    /**
     * The account has been signed in: the screen ends with it.
     */
    final void onSignInComplete() {
        dismissProgress();
        AccountInfo account = accountManager.getAccount(pendingYid);
        // The toast is posted to the handler and so shows after this method returns, while the
        // screen finishes.
        handler.post(new ToastRunnable(this, getString(R.string.account_signed_into) + " "
                + account.getDisplayName()));
        Intent data = new Intent();
        // The caller receives the signed-in account name under "yid".
        data.putExtra("yid", pendingYid);
        setResult(RESULT_OK, data);
        finish();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone.
            }
        }
        // Cleared even when nothing was showing, so a second call does nothing.
        progressDialog = null;
    }

    @Override
    public void onToken(String token) {
        // Success is ignored once the screen is finishing, so setResult and finish are not run for
        // a screen that is already going away.
        if (!isFinishing()) {
            onSignInComplete();
        }
    }

    @Override
    public void onRedirect(String url) {
        // A redirect counts as success just as a token does.
        if (!isFinishing()) {
            onSignInComplete();
        }
    }

    @Override
    public void onAuthError(int statusCode, String message) {
        // The progress dialog closes on every error, even when the screen is already finishing.
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        // The status code picks the follow-up: 100 and 200 show the session-expired dialog, 2301
        // and 2306 post their own runnables, and any other code shows the given message. Each is
        // posted to the handler rather than run inside the callback.
        switch (statusCode) {
            case 102:
                // Cancelled by the user.
                pendingYid = null;
                break;
            case 100:
            case 200:
                handler.post(new SessionExpiredDialogRunnable(this));
                break;
            case 2301:
                handler.post(new SsoStartRunnable(this));
                break;
            case 2306:
                handler.post(new SsoFinishRunnable(this));
                break;
            default:
                handler.post(new SsoPromptRunnable(this, message));
                break;
        }
    }
}
