/*
 * Drives signing a user out. signOut builds a SignOutRequest and a SignOutTask that reports back
 * through this object's onSuccess and onError, and a progress dialog is shown meanwhile. Success,
 * and any error code without its own dialog, end in finishSignOut and callback.onComplete. Codes
 * with dialogs hand control to the Logout listener classes, which read userName, callback and mode
 * from here to report a cancel or to rerun signOut.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.activity.AccountDialogs;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountProgressDialog;
import com.yahoo.mobile.client.share.account.model.ErrorResponse;
import com.yahoo.mobile.client.share.account.model.SignOutRequest;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.DialogUtils;

/**
 * Class for logout in accounts
 */
public final class AccountSignOutController implements AccountActionCallback {

    private Activity activity;
    private AccountManager2 accountManager;
    private SignOutTask task;
    private AccountProgressDialog progressDialog;
    /**
     * True exactly when mode is non-zero; set once in the constructor.
     */
    private boolean signOutFromApp;
    /**
     * Package-private so the Logout listeners can read these fields; userName is reused when a
     * retry reruns signOut.
     */
    String userName;
    AccountCallback callback;
    int mode;

    /**
     * Constructs a new logout controller with the given parameters.
     * @param activity The activity
     * @param accountManager The associated account manager
     * @param mode Where we are triggered logout from
     */
    public AccountSignOutController(Activity activity, AccountManager2 accountManager, int mode) {
        this.activity = activity;
        this.accountManager = accountManager;
        this.mode = mode;
        if (this.mode != 0) {
            signOutFromApp = true;
        }
    }

    /**
     * Sets the callback notified when sign out completes or is canceled.
     * @param callback The callback to be set
     */
    public void setCallback(AccountCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a logout task with the given parameters.
     * @param userName The user to be logged out
     * @param removeAllYahooCookies True if we want to logout of yahoo.com
     */
    public void signOut(String userName, boolean removeAllYahooCookies) {
        if (userName == null) {
            throw new IllegalArgumentException("User name must not be null");
        }
        this.userName = userName;
        SignOutRequest signoutRequest = new SignOutRequest(removeAllYahooCookies, signOutFromApp,
                AccountUtils.getDeviceId(activity));
        SignOutTaskBuilder builder = new SignOutTaskBuilder(accountManager);
        SignOutTaskBuilder request = builder.withSession(this.userName,
                activity.getPackageName(), signoutRequest).withCallback(this);
        // Each call replaces task without cancelling an earlier one, so a retry starts a second
        // task.
        task = new SignOutTask(request, (byte) 0);
        // When the activity is finishing, no progress dialog is created and progressDialog keeps
        // its old value, possibly null.
        if (!activity.isFinishing()) {
            progressDialog = AccountProgressDialog.create(activity, false, null);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    /**
     * Returns the running sign out task.
     * @return the asyncTask which is underway
     */
    protected final SignOutTask getTask() {
        return task;
    }

    @Override
    public final void onSuccess() {
        // The progress dialog goes first, then the account manager sign-out, then the callback, so
        // the app hears of completion only after the manager has acted.
        dismissProgress();
        finishSignOut();
        if(callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public final void onError(int errType, String errMsg) {
        dismissProgress();
        // Error 428: the message is parsed into an ErrorResponse. A two-button dialog then offers
        // cancel (LogoutDismissClickListener) or removal (LogoutRetryClickListener, which reruns
        // sign-out). No local sign-out happens on this path unless that rerun succeeds.
        if (errType == 428) {
            final ErrorResponse errorRes = ErrorResponse.parse(errMsg);
            // If the activity is finishing, no dialog appears and the callback is never called for
            // this error; the same holds for the other dialog branches.
            if (!activity.isFinishing()) {
                Dialog errorDialog = new Dialog(activity);
                // A Dialog keeps one cancel listener, so the LogoutRetryCancelListener set below
                // replaces this one; both report a cancel the same way.
                errorDialog.setOnCancelListener(new LogoutCancelListener(this));
                DialogUtils.setupTwoButtonDialog(errorDialog, errorRes.getLocalizedMessage(),
                        activity.getString(R.string.cancel), new LogoutDismissClickListener(this, errorDialog),
                        activity.getString(R.string.account_remove_label), new LogoutRetryClickListener(this, errorDialog));
                errorDialog.setCancelable(true);
                errorDialog.setCanceledOnTouchOutside(true);
                errorDialog.setOnCancelListener(new LogoutRetryCancelListener(this));
                errorDialog.show();
            }
        } else if (errType == 500 || errType == 2308) {
            if (!activity.isFinishing()) {
                Dialog errorDialog = new Dialog(activity);
                String title = activity.getString(R.string.account_unable_to_signout);
                String message = activity.getString(R.string.account_check_connection);
                String buttonText = activity.getString(R.string.account_ok);
                LogoutErrorClickListener clickListener = new LogoutErrorClickListener(this, errorDialog);
                // requestWindowFeature has to come before setContentView, or the platform throws.
                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                errorDialog.setContentView(R.layout.account_custom_dialog_one_button);
                errorDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView titleView = (TextView) errorDialog.findViewById(R.id.account_custom_dialog_title);
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                ((TextView) errorDialog.findViewById(R.id.account_custom_dialog_message)).setText(message);
                Button button = (Button) errorDialog.findViewById(R.id.account_custom_dialog_button);
                button.setText(buttonText);
                button.setOnClickListener(clickListener);
                errorDialog.setCancelable(true);
                errorDialog.setCanceledOnTouchOutside(true);
                errorDialog.setOnCancelListener(new LogoutErrorCancelListener(this));
                errorDialog.show();
            }
        } else if (errType == 2306) {
            if (!activity.isFinishing()) {
                AccountDialogs.showNetworkAuthDialog(activity);
            }
        } else {
            StringBuilder err = new StringBuilder();
            err.append("Logout network call failed with code : ").append(errType);
            finishSignOut();
            if(callback != null) {
                callback.onComplete();
            }
        }
    }

    private void dismissProgress() {
        // A finishing activity's window may already be gone, so dismissal is skipped.
        if (activity.isFinishing()) {
            return;
        }

        // dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached; that failure is ignored.
        try {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException iae) {
            // Ignore failures to dismiss the dialog
        }
    }

    /**
     * Signs the user out through the account manager
     */
    private void finishSignOut() {
        // Mode 0 signs out of the device. Otherwise signOutApp gets !signOutFromApp, which is
        // always false here because signOutFromApp is true whenever mode is non-zero. For example,
        // mode 2 gives signOutApp(userName, false, 2).
        if(mode == 0) {
            accountManager.signOutDevice(userName);
        } else {
            accountManager.signOutApp(userName, !signOutFromApp, mode);
        }
    }

}
