/*
 * Decides when the app must show a device-credential lock and keeps the lock settings in shared
 * preferences. The constructor loads the primary-lock flag, screen-lock flag and timeout, falling
 * back to the ScreenLockListener's values when nothing is stored, and dismissLock pushes the
 * current flags back to that listener. onPause records the elapsed-realtime time and marks a
 * pending check, which isLockRequired compares with a 5-second or the configured timeout. Enabling
 * the screen lock registers a receiver for screen-off and user-present broadcasts; disabling
 * unregisters it.
 */
package com.yahoo.mobile.client.share.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;
import com.yahoo.mobile.client.share.account.model.SessionTimeout;
import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.concurrent.TimeUnit;

public final class ScreenLockManager {
    private static long defaultTimeoutMillis = TimeUnit.SECONDS.toMillis(5L);
    Dialog progressDialog;
    private boolean availabilityChecked;
    private boolean screenLockEnabled;
    private boolean primaryLockEnabled;
    private ScreenLockBroadcastReceiver screenLockReceiver;
    private Context context;
    private SharedPreferences prefs;
    private boolean lockAvailable;
    /**
     * Set by suppressNextCheck and cleared by the next isLockRequired, which then reports no lock
     * regardless of elapsed time.
     */
    private boolean skipNextCheck;
    private boolean lockPending;
    private SessionTimeout lockTimeout = SessionTimeout.ONE_MINUTE;
    /**
     * Read from a resource flag; when false, all three is*Enabled getters return false whatever
     * the stored flags say.
     */
    private boolean lockSupportedByResources;
    private ScreenLockListener listener;
    /**
     * Persisted under accountCookieDeleteKey, defaulting to true; while true,
     * setPrimaryLockEnabled(true) is ignored.
     */
    public boolean protectionEnabled;
    /** Whether the primary lock was shown since the app came to the foreground. */
    boolean primaryLockShown;

    ScreenLockManager(@NonNull Context context, @NonNull ScreenLockListener listener) {
        this.context = context;
        this.listener = listener;
        this.prefs = this.context.getSharedPreferences(ValueUtils.getPrefsName(this.context), Context.MODE_PRIVATE);
        this.lockSupportedByResources = this.context.getResources().getBoolean(R.bool.ENABLE_LOCK_PROTECTION);
        this.protectionEnabled = this.prefs.getBoolean(AccountPreferenceKeys.accountCookieDeleteKey, true);
        if (isLockSupported() && isDeviceSecure()) {
            if (this.prefs.contains(AccountPreferenceKeys.accountCookiePrefKey)) {
                this.primaryLockEnabled = this.prefs.getBoolean(AccountPreferenceKeys.accountCookiePrefKey, false);
            } else {
                this.primaryLockEnabled = this.listener.isPrimaryLockEnabled();
                // With no stored value the listener's answer is taken, then persisted through the
                // setter; if it is true while protectionEnabled is true the setter skips the
                // write, so the preference stays unset and this branch runs again next time.
                setPrimaryLockEnabled(this.primaryLockEnabled);
            }
            if (this.prefs.contains(AccountPreferenceKeys.appRegistrationKey)) {
                this.screenLockEnabled = this.prefs.getBoolean(AccountPreferenceKeys.appRegistrationKey, false);
            } else {
                this.screenLockEnabled = this.listener.isScreenLockEnabled();
                // This also registers or unregisters the broadcast receiver and, when the flag is
                // false, resets the stored timeout to one minute before it is read below.
                setScreenLockEnabled(this.screenLockEnabled);
            }
            this.lockTimeout = SessionTimeout.fromMillis(this.prefs.getLong("lt", SessionTimeout.ONE_MINUTE.getMillis()));
        }
    }

    private void saveLastActiveTime() {
        this.prefs.edit().putLong("allts", SystemClock.elapsedRealtime()).apply();
    }

    public final SessionTimeout getLockTimeout() {
        return this.lockTimeout;
    }

    public final void setLockTimeout(SessionTimeout sessionTimeout) {
        this.lockTimeout = sessionTimeout;
        this.prefs.edit().putLong("lt", this.lockTimeout.getMillis()).apply();
    }

    final void onPause() {
        saveLastActiveTime();
        this.lockPending = true;
    }

    final boolean isLockRequired() {
        if (this.skipNextCheck) {
            this.skipNextCheck = false;
            return false;
        }
        // With no saved time the default 0 makes the elapsed time equal to time since boot, which
        // normally exceeds either timeout.
        long j = this.prefs.getLong("allts", 0L);
        long elapsedRealtime = SystemClock.elapsedRealtime() - j;
        // Right after onPause the short default timeout applies instead of the configured one.
        if (this.lockPending) {
            this.lockPending = false;
            // Example: paused 3 s ago gives 3000 > 5000, false, so no lock; paused 6 s ago gives a
            // lock. Checks after this one use lockTimeout.
            return elapsedRealtime > defaultTimeoutMillis;
        }
        return elapsedRealtime > this.lockTimeout.getMillis();
    }

    public final void setPrimaryLockEnabled(boolean flag) {
        // Disabling is always stored, but enabling is stored only after disableProtectionPrompt
        // has set protectionEnabled to false; nothing is stored when locking is unsupported.
        if (isLockSupported() && (!flag || !this.protectionEnabled)) {
            this.primaryLockEnabled = flag;
            this.prefs.edit().putBoolean(AccountPreferenceKeys.accountCookiePrefKey, this.primaryLockEnabled).apply();
        }
    }

    public final void setScreenLockEnabled(boolean flag) {
        if (isLockSupported()) {
            this.screenLockEnabled = flag;
            if (!this.screenLockEnabled) {
                this.lockTimeout = SessionTimeout.ONE_MINUTE;
                this.prefs.edit().putLong("lt", this.lockTimeout.getMillis()).apply();
            }
            this.prefs.edit().putBoolean(AccountPreferenceKeys.appRegistrationKey, this.screenLockEnabled).apply();
            // This uses the getter, so a resource flag of false unregisters any receiver even when
            // flag is true.
            if (isScreenLockEnabled()) {
                if (this.screenLockReceiver == null) {
                    this.screenLockReceiver = new ScreenLockBroadcastReceiver(this);
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                    this.context.registerReceiver(this.screenLockReceiver, intentFilter);
                    return;
                }
                return;
            } else if (this.screenLockReceiver != null) {
                this.context.unregisterReceiver(this.screenLockReceiver);
                this.screenLockReceiver = null;
            }
        }
    }

    public final boolean isScreenLockEnabled() {
        if (!this.lockSupportedByResources) {
            return false;
        }
        return this.screenLockEnabled;
    }

    public final boolean isPrimaryLockEnabled() {
        if (!this.lockSupportedByResources) {
            return false;
        }
        return this.primaryLockEnabled;
    }

    public final boolean isProtectionEnabled() {
        if (!this.lockSupportedByResources) {
            return false;
        }
        if (isLockSupported() && isDeviceSecure()) {
            if (this.primaryLockEnabled) {
                return true;
            }
            return this.protectionEnabled;
        }
        return false;
    }

    final void dismissLock() {
        if (isLockSupported()) {
            this.listener.setPrimaryLockEnabled(this.primaryLockEnabled);
            this.listener.setScreenLockEnabled(this.screenLockEnabled);
            // Dialog.dismiss can throw IllegalArgumentException when its window is no longer
            // attached, so that case is logged rather than propagated.
            try {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                DebugLog.error("SecurityManager", "IllegalArgumentException while dismissing Progress Dialog");
            }
            // Restarting the idle clock on dismissal makes the timeout count from unlock, not from
            // the earlier pause.
            if (this.screenLockEnabled) {
                saveLastActiveTime();
            }
        }
    }

    public final void suppressNextCheck() {
        this.skipNextCheck = true;
    }

    public final void disableProtectionPrompt() {
        this.protectionEnabled = false;
        this.prefs.edit().putBoolean(AccountPreferenceKeys.accountCookieDeleteKey, this.protectionEnabled).apply();
    }

    /**
     * Caches its answer in lockAvailable once availabilityChecked is set: below Lollipop it is
     * false, and on a secure device it is true only if the confirm-credential intent resolves to
     * an activity.
     */
    public final boolean isLockSupported() {
        if (!this.availabilityChecked) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.lockAvailable = false;
                this.availabilityChecked = true;
            } else if (isDeviceSecure()) {
                Intent createCredentialIntent = createCredentialIntent();
                this.lockAvailable = createCredentialIntent != null && this.context.getPackageManager().resolveActivity(createCredentialIntent, 0) != null;
                this.availabilityChecked = true;
            } else {
                // An unsecured device reports support without setting availabilityChecked, so the
                // check repeats on each call until the device has a secure lock.
                this.lockAvailable = true;
            }
        }
        return this.lockAvailable;
    }

    public final boolean isDeviceSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
        // On Marshmallow and later either KeyguardManager check can make this true; on Lollipop
        // only isKeyguardSecure is consulted, and older releases return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && keyguardManager.isDeviceSecure()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && keyguardManager.isKeyguardSecure();
    }

    @TargetApi(21)
    public final Intent createCredentialIntent() {
        String string = this.context.getString(R.string.account_security_confirm_credentials_title);
        String subtitle = this.context.getString(R.string.account_security_confirm_credentials_subtitle);
        // createConfirmDeviceCredentialIntent returns null when no secure lock is set, which
        // isLockSupported treats as unsupported.
        return ((KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE)).createConfirmDeviceCredentialIntent(string, subtitle);
    }

    public static void setSecureFlag(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void clearSecureFlag(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
