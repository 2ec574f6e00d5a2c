/*
 * Shows a sign-in error as an alert dialog, picking the message resource from the error code
 * through getMessage. The dialog's dismiss listener, AlertDismissListener, is told whether the
 * screen should close, which is the case only for the below-minimum-age error.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.AlertDialog;

import com.yahoo.mobile.client.android.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;

/**
 * Shows why a sign-in failed. An account below the minimum age can't sign in at all, so that
 * error closes the screen once confirmed.
 */
final class LoginErrorRunnable implements Runnable {

    private final IdmanLoginActivity activity;
    private final int errorCode;
    private final int errorSubCode;
    private final String yid;

    LoginErrorRunnable(IdmanLoginActivity activity, int errorCode, int errorSubCode, String yid) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.errorSubCode = errorSubCode;
        this.yid = yid;
    }

    @Override
    public final void run() {
        // No dialog is shown once the activity is finishing, since there is no screen left to show
        // it on.
        if (activity.isFinishing()) {
            return;
        }
        // Only the below-13 error closes the screen; every other error leaves the form open for
        // another try.
        boolean closeScreen = errorCode == AccountManager.LOGIN_USER_BELOW_13_YRS_ERROR;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(getMessage(errorCode)))
                .setPositiveButton(activity.getString(R.string.ok), null)
                .create();
        // The close decision runs on dismiss rather than on the OK button, whose listener is null,
        // so back or an outside tap triggers it too.
        dialog.setOnDismissListener(new AlertDismissListener(activity, closeScreen));
        dialog.show();
    }

    /**
     * Maps a login error code to its message string resource; any code not listed falls to the
     * general error text.
     */
    private static int getMessage(int errorCode) {
        switch (errorCode) {
            case AccountManager.LOGIN_INVALID_CREDENTIALS_ERROR:
                return R.string.login_invalid_credentials_error;
            case AccountManager.LOGIN_ACCT_LOCKED_STATE_ERROR:
                return R.string.login_acct_locked_state_error;
            case AccountManager.LOGIN_UDB_DOWN_ERROR:
                return R.string.login_udb_down_error;
            case AccountManager.LOGIN_TRANSPORT_ERROR:
                return R.string.login_transport_error;
            case AccountManager.LOGIN_ACCT_ANTIBOT_STATE_ERROR:
                return R.string.login_acct_antibot_state_error;
            case AccountManager.LOGIN_INVALID_UID_ERROR:
                return R.string.login_invalid_uid_error;
            case AccountManager.LOGIN_USER_BELOW_13_YRS_ERROR:
                return R.string.login_user_below_13_yrs_error;
            case AccountManager.LOGIN_INVALID_CHALLENGE_ERROR:
                return R.string.login_invalid_challenge_error;
            // Reaching the antibot retry limit and a restricted locked account show the same
            // message.
            case AccountManager.LOGIN_ACCT_ANTIBOT_STATE_MAX_RETRIES_ERROR:
            case AccountManager.LOGIN_ACCT_RESTRICTED_LOCKED_STATE_ERROR:
                return R.string.login_acct_antibot_state_max_retries_error;
            case AccountManager.LOGIN_TOO_MANY_FAILED_ATTEMPTS:
                return R.string.login_too_many_failed_attempts;
            default:
                return R.string.login_general_error;
        }
    }
}
