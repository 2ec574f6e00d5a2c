package com.yahoo.mobile.client.android.flickr.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.auth2.FlickrApi;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.util.RatingPromptManager;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * LaunchActivity serves as the first screen to load when the app is launched.
 * It authorizes the user credentials if they already exist, otherwise asks for
 * the user to sign in or register.
 * 
 * 
 */
public class LaunchActivity extends FlickrBaseActivity {

    static final String TAG = LaunchActivity.class.getSimpleName();

    final FlickrApi apiClient = new FlickrApi("YOUR_FLICKR_API_KEY",
            "YOUR_FLICKR_API_SECRET", "flickr.com");

    /**
     * Whether the activity is being recreated from a saved instance state.
     */
    private boolean savedStateRestored = false;

    /**
     * Flag whether the activity should launch the main activity on close. If
     * set to false, this activity will just setResult(RESULT_OK) and close
     * itself. Default value is true.
     */
    boolean launchMainOnFinish = true;

    /**
     * Flag that indicates we should show a sign up option. Defaults to false.
     */
    private boolean signUp = false;

    /**
     * Flag that indicates we should auto sign in the last signed-in YID from
     * the Yahoo AccountManager. Defaults to false.
     */
    private boolean autoSignIn = false;

    /**
     * Optional intent passed in the extras.
     */
    Intent loginNextIntent;

    AccountManager3 accountManager;

    AuthManager session;

    private AsyncTask<Object, Object, Object> loginTask = null;

    /**
     * Static, so it survives activity re-creation and is shared by all instances; it is set once
     * per launch flow and cleared when that flow ends, on success or through showError.
     */
    static Date launchTime;

    /**
     * When the app was installed; an account created after it counts as a new registration.
     * Null while unknown.
     */
    static Date installDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a re-created activity from starting a second authorization prompt.
        savedStateRestored = (savedInstanceState != null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When there are no extras, the defaults apply: open main on finish, and no sign-up or
            // auto sign-in.
            launchMainOnFinish = extras.getBoolean("EXTRA_LAUNCH_MAIN_ON_FINISH",
                    true);
            loginNextIntent = extras.getParcelable("EXTRA_LOGIN_NEXT_INTENT");
            signUp = extras.getBoolean("EXTRA_LOGIN_SIGN_UP", false);
            autoSignIn = extras.getBoolean("EXTRA_LOGIN_AUTO_SIGN_IN", false);
        }

        accountManager = AccountManager2.getInstance(getApplicationContext());
        session = AuthManager.getInstance(this);

        // initialize the start time if it's not already set
        if (launchTime == null) {
            launchTime = new Date();
        }

        // If we are already logged in, continue to either main or nextActivity.
        if (session.getSession() != null) {
            // When launchMainOnFinish is false, the caller only receives RESULT_OK.
            if (launchMainOnFinish) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("SHOW_AUTO_UPLOAD_ONBOARDING",
                        RatingPromptManager.getInstance().shouldShowAutoSyncOnboarding());
                startActivity(intent);
            }
            setResult(RESULT_OK);
            launchTime = null;
            finish();
        } else {
            initAccounts();
            setContentView(R.layout.activity_launch);

            // If auto sign-in was requested and there is an active account,
            // sign that account in.
            String yid = accountManager.getActiveYid();
            // Auto sign-in runs even on re-creation; the prompt below runs only on first creation.
            if (autoSignIn && yid != null) {
                signIn(yid);
            } else if (!savedStateRestored) {
                // The map is passed to the callback empty.
                HashMap<String, String> metricParams = new HashMap<String, String>();
                if (signUp) {
                    Set<AccountInfo> accounts = accountManager.getAccounts();
                    if (accounts == null || accounts.isEmpty()) {
                        // if asked for signup and there are no accounts,
                        // use showAccountPicker.
                        accountManager.showAccountPicker(this);
                        // The picker's result arrives in onActivityResult, so requestAuthorization
                        // must not also run.
                        return;
                    }
                }
                accountManager.requestAuthorization(this, null, null, new LaunchAuthCallback(
                        this, metricParams));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way.
        if (requestCode == 922
                || requestCode == 921) {
            // If we selected/created an account from the picker, handle the login
            // If we cancelled the picker, end the activity if there is nothing selected
            if (resultCode == RESULT_CANCELED) {
                // A cancel still counts as success when an account is already active; with none,
                // showError(null) shows no dialog and only clears launchTime.
                if (accountManager.getActiveYid() == null) {
                    showError(null);
                    finish();
                } else {
                    resultCode = RESULT_OK;
                }
            }
            if (resultCode == RESULT_OK) {
                String yid = accountManager.getActiveYid();
                signIn(yid);
            }
        }
    }

    final void showError(String error) {
        // The dialog is shown only while the activity is alive and the error is not blank;
        // launchTime is cleared in every case.
        if (!this.isFinishing() && !this.isDestroyed() && !TextUtil.isBlank(error)) {
            final AlertDialog dialog = FavesDialogs.showTextDialog(this,
                    null, error, null, R.string.ok, 0, null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new LaunchDismissListener(this));
            dialog.show();
        }
        launchTime = null;
    }

    final void signIn(String yid) {
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them on the serial default executor.
        loginTask = new LaunchUserLoadTask(this, yid);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Reads the install date once, before the accounts are signed in.
    private void initAccounts() {
        if (installDate == null && FlickrApplication.getFirstLaunchTime() > 0) {
            installDate = new Date(FlickrApplication.getFirstLaunchTime());
        }
    }

    /**
     * Ends the launch flow after a successful sign-in; launchTime takes the given value (null).
     */
    static void notifyLoginComplete(Date time) {
        launchTime = time;
    }

    static void showError(LaunchActivity activity, int messageId) {
        activity.showErrorMessage(messageId);
    }

    // Shows the error for a string resource; 0 means no message.
    private void showErrorMessage(int messageId) {
        // 0 maps to showError(null), so no dialog appears.
        if (messageId == 0) {
            showError(null);
            return;
        }
        showError(getString(messageId));
    }

    @Override
    protected final boolean shouldTrackLifecycle() {
        return false;
    }

}
