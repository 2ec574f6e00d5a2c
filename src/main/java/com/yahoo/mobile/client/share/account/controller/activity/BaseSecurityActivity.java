/*
 * Holds the user on this screen while the app's screen lock setting is on, until the credential
 * screen from createCredentialIntent succeeds. onCreate starts that request at once unless one is
 * already pending. onActivityResult turns the request's outcome into this screen's result, and the
 * button retries it. waitingForCredential is saved across recreation so a pending request isn't
 * launched twice. onResume switches both lock settings off when the device has no secure lock.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.ScreenLockManager;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

public class BaseSecurityActivity extends BaseAccountActivity implements View.OnClickListener {
    private boolean waitingForCredential;
    private ScreenLockManager securityHelper;
    private Toast toast;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the check below knows whether a request was already
        // running before the screen was recreated.
        if (savedInstanceState != null) {
            waitingForCredential = savedInstanceState.getBoolean("is_waiting_for_credential");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yahoo_account_base_security);
        
        CharSequence appName = AccountUtils.getAppName(this);
        ((TextView) findViewById(R.id.base_security_title))
            .setText(getString(R.string.account_security_base_security_message, appName));
        ((TextView) findViewById(R.id.base_security_desc))
            .setText(getString(R.string.account_security_base_security_desc, appName));
        
        findViewById(R.id.yahoo_account_security_button).setOnClickListener(this);
        AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(this);
        securityHelper = accountManager.getDeviceSignals();
        
        // With the lock setting off no request starts. The button then finishes with RESULT_OK.
        if (!waitingForCredential && securityHelper.isScreenLockEnabled()) {
            startCredentialRequest();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_waiting_for_credential", waitingForCredential);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // When the device is not secure, both lock settings are turned off and a dialog is shown.
        // What happens on dismiss is up to SecurityDismissListener.
        if (!securityHelper.isDeviceSecure()) {
            securityHelper.setScreenLockEnabled(false);
            securityHelper.setPrimaryLockEnabled(false);
            Dialog dialog = AccountDialogs.createSecurityDialog((Context) this);
            dialog.setOnDismissListener(new SecurityDismissListener(this));
            dialog.show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent addressData) {
        switch (requestCode) {
        // Request 100 is the credential check, and success finishes with RESULT_OK. After a
        // failure or cancel, the screen finishes with RESULT_OK only if the lock was switched off
        // meanwhile. Otherwise it stays and waits for the button.
        case 100:
            waitingForCredential = false;
            if (resultCode == RESULT_OK) {
                finishWithResult(resultCode);
            } else if (securityHelper.isScreenLockEnabled() == false) {
                finishWithResult(RESULT_OK);
            }
            break;
        // Any other request code goes to the base class, and its result code becomes this screen's
        // result.
        default:
            super.onActivityResult(requestCode, resultCode, addressData);
            finishWithResult(resultCode);
        }
    }
    
    final void finishWithResult(int resultCode) {
        setResult(resultCode);
        
        AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(this);
        // Sets the result, tells the device signals to suppress their next check, and only then
        // finishes.
        accountManager.getDeviceSignals().suppressNextCheck();
        
        finish();
    }
    
    private void startCredentialRequest() {
        // Set before launching, so if the screen is recreated while the credential screen is up,
        // the request is not launched again.
        waitingForCredential = true;
        
        Intent intent = securityHelper.createCredentialIntent();
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.yahoo_account_security_button) {
            if (securityHelper.isScreenLockEnabled()) {
                startCredentialRequest();
            } else {
                finishWithResult(RESULT_OK);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // While the lock setting is on, back is blocked and a toast is shown. The toast is made
        // once and reused on later presses.
        if (!securityHelper.isScreenLockEnabled()) {
            super.onBackPressed();
        } else {
            if (toast == null) {
                toast = Toast.makeText(this, R.string.account_security_authentication_required, Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }
}
