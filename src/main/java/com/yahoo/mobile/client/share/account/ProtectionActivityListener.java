/*
 * Receives the app's foreground and background transitions and the resumed activity, and keeps the
 * foreground flag and current activity for callers to read. On foreground it checks session
 * expiry, notifies the registered change callbacks and syncs every signed-in account on the shared
 * thread pool. When lock is supported it then either asks the user to secure the device or starts
 * BaseSecurityActivity, with each phase timed through TelemetryLogger. On background it clears the
 * current activity and dismisses the lock.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.yahoo.mobile.client.share.account.controller.TelemetryLogger;
import com.yahoo.mobile.client.share.account.controller.activity.AccountDialogs;
import com.yahoo.mobile.client.share.account.controller.activity.BaseSecurityActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SessionExpiryChecker;
import com.yahoo.mobile.client.share.threading.ThreadPoolExecutorSingleton;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.Set;

/**
 * Reacts to foreground/background transitions of the app: refreshes accounts and shows the
 * app lock when needed.
 */
public final class ProtectionActivityListener implements ActivityStateListener {
    /**
     * true if the app is in the foreground.
     */
    private boolean foreground;
    /**
     * Set on each resume and cleared on background, so it is null while the app is in the
     * background.
     */
    private Activity currentActivity;
    private SessionExpiryChecker controller;

    /**
     * @param controller   Handler to respond to activity state changes.
     */
    ProtectionActivityListener(SessionExpiryChecker controller) {
        this.controller = controller;
    }

    @Override
    public final void onForeground(Activity privileged) {

        TelemetryLogger ts = TelemetryLogger.getInstance();
        ts.start("asdk_on_app_foreground");
        ts.startTimer("asdk_setup_ms");

        // Session expiry is checked before the foreground flag is set and before callbacks and
        // refreshes run.
        initController(privileged);
        foreground = true;
        AccountManager2 session = (AccountManager2) AccountManager2.getInstance(privileged);

        //Foreground: app is in foreground
        session.getListenerRegistry().notifyCallbacks(0);
        ts.stopTimer("asdk_setup_ms");

        //Refresh all accounts
        Set<AccountInfo> accounts = session.getAccounts();
        // An empty account set schedules no refresh.
        if (!ValueUtils.isEmpty(accounts)) {
            ThreadPoolExecutorSingleton.getInstance().execute(new AccountRefreshRunnable(this,
                    accounts, session));
        }

        //Show app lock dialog if necessary.
        ts.startTimer("asdk_app_protection_check_ms");
        final ScreenLockManager lockManager = session.getDeviceSignals();
        if (lockManager.isLockSupported()) {
            // A dialog left from an earlier foreground is only cleared here, so this transition
            // skips the lock check; it runs again on the next foreground.
            if (lockManager.progressDialog != null) {
                lockManager.progressDialog = null;
            } else if (lockManager.isScreenLockEnabled() || (lockManager.isPrimaryLockEnabled()
                    && !lockManager.primaryLockShown)) {
                // When a lock is wanted but the device has no secure lock, the dialog is shown and
                // both lock settings are turned off, so later foregrounds do not ask again until a
                // setting is re-enabled.
                if (!lockManager.isDeviceSecure()) {
                    // Ask the user to set up a device lock.
                    lockManager.progressDialog = AccountDialogs.createSecurityDialog((Context) privileged);
                    lockManager.progressDialog.show();
                    lockManager.setScreenLockEnabled(false);
                    lockManager.setPrimaryLockEnabled(false);
                } else {
                    // Only the screen lock starts BaseSecurityActivity, the primary lock alone
                    // starts nothing here, the activity is never started over itself, and it
                    // starts only when isLockRequired reports true.
                    if (lockManager.isScreenLockEnabled()) {
                        //app lock
                        if (!(privileged instanceof BaseSecurityActivity)) {
                            //start app lock
                            if (lockManager.isLockRequired()) {
                                privileged.startActivity(new Intent(privileged,
                                        BaseSecurityActivity.class));
                            }
                        }
                    }
                }
            }
        }
        ts.stopTimer("asdk_app_protection_check_ms");
        ts.finish(privileged);
    }

    @Override
    public final void onBackground(Activity privileged) {
        foreground = false;
        currentActivity = null;
        final AccountManager2 session = (AccountManager2) AccountManager2.getInstance(privileged);
        // The lock held by the device signals is dismissed on every background transition.
        session.getDeviceSignals().dismissLock();
    }

    public final boolean isForeground() {
        return this.foreground;
    }

    public final void initController(Activity activity) {
        controller.checkSessionExpiry(activity);
    }
    @Nullable
    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public final void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
