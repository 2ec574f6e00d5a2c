/*
 * Turns account-level requests from the UI into calls on the account manager. These cover listing
 * the signed-in accounts with the active one first, switching or signing in, opening account
 * screens, fetching account info and changing the avatar. signIn picks one of three paths: an
 * already-logged-in switch, a one-tap authentication whose outcome comes back through
 * SignInCallback (which may call showSessionExpired), or the web sign-in screen. The one-tap
 * client, fetch controller and avatar upload task are kept in fields so cancelPending can stop
 * them. An avatar change runs AvatarEditor, then AvatarUploadCallback, uploadAvatar and
 * AvatarUploadListener, and the host activity must forward permission and activity results to the
 * editor.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.builder.SignInWebIntentBuilder;
import com.yahoo.mobile.client.share.account.controller.AvatarUploadTask;
import com.yahoo.mobile.client.share.account.controller.activity.AccountDialogs;
import com.yahoo.mobile.client.share.account.controller.activity.AccountInfoActivity;
import com.yahoo.mobile.client.share.account.controller.activity.ManageAccountsListActivity;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.ui.AvatarEditor;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;
import com.yahoo.mobile.client.share.account.util.DialogUtils;

/**
 * Handles top level actions for each account.
 */
public final class AccountActions
        implements
        AccountDataSource {

    /**
     * Manager that every action is delegated to; it is set once, in the constructor.
     */
    private AccountManager2 owner;

    /**
     * Used to fetch account info in the background.
     */
    private AccountSignOutController fetchTask;

    /**
     * Used for choosing avatars.
     */
    private AvatarEditor avatarUploader;

    private AvatarUploadTask avatarTask;

    /**
     * Used only to sign in.
     */
    private AuthClient oneTapSession;

    /**
     * @param manager perform the actual actions
     */
    public AccountActions(AccountManager3 manager) {
        // The argument must in fact be an AccountManager2, or this cast throws ClassCastException
        // when the object is built.
        owner = (AccountManager2) manager;
    }

    @Override
    public final List<AccountInfo> getAccounts() {
        // Sorts a copy of the switched-on accounts, so the manager's own set is never reordered; an
        // empty or null set gives a new empty list.
        Set<AccountInfo> inbound = owner.getSignedInAccounts();
        if (!ValueUtils.isEmpty(inbound)) {
            List<AccountInfo> sortedCopy =
                    new ArrayList<>(inbound);
            // Puts the account whose username matches the active yid, ignoring case, first; for
            // example, with active "bob" the set {carol, Bob, alice} comes back as Bob, alice,
            // carol.
            AccountActions.sortByPreferred(sortedCopy,
                    owner.getActiveYid());
            return sortedCopy;
        }
        return new ArrayList<>();
    }

    @Override
    public final String getCurrentAccountName() {
        return owner.getActiveYid();
    }

    /**
     * Alias of getAccounts, so callers get the same freshly sorted copy.
     */
    @Override
    public final List<AccountInfo> getAccountList() {
        return getAccounts();
    }

    /**
     * This and getPrimaryYid both return the manager's active yid, the same value as
     * getCurrentAccountName.
     */
    @Override
    public final String getActiveAccountName() {
        return getCurrentAccountName();
    }

    @Override
    public final String getPrimaryYid() {
        return getCurrentAccountName();
    }

    /**
     * Reloads the accounts' profiles in the background and opens the account list.
     */
    @Override
    public final void refreshAccounts(Activity activity) {
        // Uses every account the manager knows, not only the signed-in ones that getAccounts
        // returns.
        Set<AccountInfo> accounts = owner.getAccounts();
        if (!ValueUtils.isEmpty(accounts)) {
            // The refresh runs on the shared thread pool and is not awaited; the manage-accounts
            // screen below opens at once, whether or not a refresh was queued.
            com.yahoo.mobile.client.share.threading.ThreadPoolExecutorSingleton.getInstance()
                    .execute(new AccountRefreshRunnable(null, accounts, owner));
        }
        showManageAccounts(activity);
    }

    @Override
    public final void switchAccount(Activity activity, AccountInfo account) {
        signIn(activity, account, null);
    }

    @Override
    public final void switchAccountWithCallback(Activity activity, AccountInfo account,
                                                ResultCallback callback) {
        // A null callback stays null, so signIn skips every success and error notification;
        // otherwise the adapter lets a ResultCallback receive the AccountActionCallback results.
        signIn(activity, account, callback == null ? null : new ResultCallbackAdapter(callback));
    }

    @Override
    public final void showAccounts(Activity activity) {
        showManageAccounts(activity);
    }

    /**
     * Signs in the account with the given name, or opens the sign-in screen when there is none.
     */
    @Override
    public final void signIn(Activity activity, String yid) {
        // An empty name opens the general sign-in flow instead of looking up an account.
        if (ValueUtils.isEmpty(yid)) {
            showSignIn(activity);
        } else {
            signIn(activity, owner.getAccount(yid), null);
        }
    }

    /**
     * Sort the list with the preferred account first. Does nothing if "sortedAccounts" is null or of length 0.
     * @param sortedAccounts to modify
     * @param preferredAccountUsername to prioritize
     */
    public static void sortByPreferred(
            List<AccountInfo> sortedAccounts,
            String preferredAccountUsername) {
        // Sorting happens in place on the caller's list; a case-insensitive username match on the
        // preferred name goes ahead of all others, and the rest are ordered alphabetically,
        // ignoring case.
        if ((sortedAccounts != null) && (sortedAccounts.size() > 0)) {
            Collections.sort(sortedAccounts,
                    new AccountNameComparator(
                            preferredAccountUsername));
        }
    }

    /**
     * Switches to an account that is already logged in, tries a one-tap sign in when the account
     * has a stored cookie, and otherwise opens the login screen for the account.
     * @param activity initiator
     * @param account to sign in with
     * @param callback to handle success or failure
     */
    @Override
    public final void signIn(
            Activity activity,
            AccountInfo account,
            AccountActionCallback callback) {
        final String email = account.getAccountId();

        boolean isSignedIn = account.isLoggedIn();
        // The account must be an AccountSession, since its stored user data decides the path; any
        // other type throws ClassCastException here.
        AccountSession session = (AccountSession) account;
        // One-tap is tried only when the stored "v2_t" user data is non-empty; its value is not
        // inspected here.
        boolean cookieValid = !ValueUtils.isEmpty(session.getUserData("v2_t"));
        // Logged-in path, with no network call: the id is handed to owner.removeAccount, the
        // signed-in broadcast is sent, manager listeners are notified with 0, and the callback
        // succeeds synchronously.
        if (isSignedIn) {
            owner.removeAccount(email);
            Intent broadcast =
                    new SignedInIntentBuilder(email).build();
            AccountUtils.sendAppBroadcast(
                    activity, broadcast);
            owner.getListenerRegistry().notifyCallbacks(0);
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (cookieValid) {
            // Before one-tap, the currently active account, if there is one and the manager has an
            // active session, is signed out of the app with the flags false and 1.
            String currentAccount = owner.getActiveYid();
            if (currentAccount != null) {
                if (owner.hasActiveSession()) {
                    AccountInfo currentInfo = owner.getAccount(currentAccount);
                    owner.signOutApp(currentInfo.getAccountId(), false,
                            1);
                }
            }
            // Kept in a field so cancelPending can cancel it; a later one-tap replaces the
            // reference, leaving only the latest cancellable, and the outcome reaches the same
            // callback through SignInCallback.
            oneTapSession = new AuthClient(activity);
            oneTapSession.authenticate(new LoginCredentialsBuilder().setUsername(email)
                    .setRememberMe(true).setLoginType("signin_onetap").build(), new SignInCallback(this, callback, activity, email));
        } else {
            // Fallback path: opens the web sign-in screen for this account and reports error 100
            // at once, before the user has done anything on that screen.
            openAccountInfo(activity, email);
            if (callback != null) {
                callback.onError(100,
                        activity.getString(R.string.account_login_general_error));
            }
        }
    }

    /**
     * Static and package-visible so RetryClickListener can reopen sign-in; an empty account name
     * leaves the yid off the intent, so the screen opens without a preset account.
     */
    static void openAccountInfo(Activity mActivity, String accountName) {
        SignInWebIntentBuilder intentBuilder = new SignInWebIntentBuilder(mActivity);
        if (!ValueUtils.isEmpty(accountName)) {
            intentBuilder.setYid(accountName);
        }
        mActivity.startActivity(intentBuilder.build());
    }

    /**
     * When no account is current, signs in the first account of the sorted list, if there is one.
     * @param activity initiator
     * @param callback to receive the result
     */
    public final void signInFirst(
            Activity activity,
            AccountActionCallback callback) {
        // Does nothing, and never calls the callback, when an account is already active or there
        // are no signed-in accounts; otherwise the first account in getAccounts order goes through
        // the three-way signIn.
        String current = owner.getActiveYid();
        boolean valid = !ValueUtils.isEmpty(current);
        if (!valid) {
            List<AccountInfo> accounts = getAccounts();
            boolean hasAccounts = !accounts.isEmpty();
            if (hasAccounts) {
                AccountInfo first = accounts.get(0);
                signIn(activity,
                        first,
                        callback);

            }
        }
    }

    /**
     * Cancel runs DismissClickListener and OK runs RetryClickListener, which reopens web sign-in
     * for yid; the flag decides whether either button also finishes the activity.
     */
    public final void showSessionExpired(
            Activity activity,
            String yid,
            final boolean finishActivityOnSoftSignoutDialogDismiss) {
        Dialog sessionExpired = new Dialog(activity);
        DialogUtils.setupTwoButtonDialog(sessionExpired,
                activity.getString(R.string.account_session_expired),
                activity.getString(R.string.cancel),
                new DismissClickListener(this, sessionExpired, finishActivityOnSoftSignoutDialogDismiss, activity),
                activity.getString(R.string.account_ok),
                new RetryClickListener(this, sessionExpired, finishActivityOnSoftSignoutDialogDismiss, activity, yid));

        // Back or a touch outside dismisses the dialog without running either button listener, so
        // the activity is not finished in that case.
        sessionExpired.setCancelable(true);
        sessionExpired.setCanceledOnTouchOutside(true);
        sessionExpired.show();
    }

    /**
     * Cancel all pending API calls triggered by this object.
     */
    public final void cancelPending() {
        // Each task is null-checked, so this may be called before any work was started; only the
        // most recent task of each kind is held.
        if (oneTapSession != null) {
            oneTapSession.cancel();
        }
        if ((fetchTask != null) && (fetchTask.getTask() != null)) {
            fetchTask.getTask().cancel(true);
        }
        if (avatarTask != null) {
            avatarTask.cancel(true);
        }
    }

    @Override
    public final void showSignIn(Activity activity) {
        owner.requestAuthorization(activity,
                null, null, null);
    }

    @Override
    public final void showManageAccounts(Activity activity) {
        activity.startActivity(
                ManageAccountsListActivity.createIntent(activity));
    }

    @Override
    public final void showAccount(
            Activity activity,
            AccountInfo account) {
        account.open(activity);
    }

    @Override
    public final void showAccountInfo(
            Activity activity,
            String yid) {
        activity.startActivity(AccountInfoActivity.createIntent(activity,
                yid));
    }

    /**
     * Fetches the account info on the background thread.
     * @param activity initiator
     * @param yid                  to fetch
     * @param callback             to notify
     * @param softExpirationErrorCode passed to the fetch task
     */
    public final void fetchAccountInfo(
            Activity activity,
            String yid,
            @Nullable AccountCallback callback,
            int softExpirationErrorCode) {
        // A new controller on each call replaces fetchTask, so cancelPending can cancel only the
        // latest fetch; the callback may be null.
        fetchTask =
                new AccountSignOutController(activity,
                        owner,
                        softExpirationErrorCode);
        fetchTask.setCallback(callback);
        fetchTask.signOut(yid, false);
    }

    public final void updateAvatar(
            Activity activity,
            AccountInfo account,
            @NonNull AvatarCallback avatarUpdateCallback) {
        // The network is checked before the chooser is shown, so an offline tap never opens it.
        if (AccountUtils.isNetworkAvailable(
                activity)) {
            // A fresh editor is made on each call; forwardPermissionResult and
            // forwardActivityResult reach only this latest one.
            avatarUploader = new AvatarEditor(activity);
            avatarUploader.showChooser(
                    new AvatarUploadCallback(this,
                            activity,
                            account,
                            avatarUpdateCallback));
        } else {
            AnalyticsParams params = new AnalyticsParams();
            // Offline path: logs the tap with reason -1009 and updated false, reports failure to
            // the callback, then shows the no-connection dialog.
            params.put("reason", -1009);
            params.put("updated", false);
            EventLogger.logEvent("asdk_account_info_avatar_tap", true, params);
            avatarUpdateCallback.onFailure();
            AccountDialogs.showMessageDialog(activity,
                    activity.getString(R.string.account_no_internet_connection));
        }
    }

    /**
     * Requires an earlier updateAvatar call, since avatarUploader is created only there; only the
     * request code and grant results are passed on.
     */
    public final void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        avatarUploader.onRequestPermissionsResult(requestCode, grantResults);
    }

    protected final void uploadAvatar(
            Activity activity,
            AccountSession account,
            Bitmap avatar,
            @NonNull AvatarCallback callback) {
        // Called from AvatarUploadCallback once an image is chosen; the returned task is stored
        // for cancelPending, and the result goes to AvatarUploadListener.
        avatarTask = account.uploadAvatar(avatar, new AvatarUploadListener(this, callback, avatar, activity));
    }

    public final void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any updateAvatar call are ignored.
        if (avatarUploader != null) {
            avatarUploader.onActivityResult(requestCode, resultCode, data);
        }
    }
}
