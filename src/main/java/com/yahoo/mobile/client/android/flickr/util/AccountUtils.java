/*
 * Keeps the signed-in user in static state guarded by the class lock. getCurrentUser prefers the
 * user stored by setCurrentUser and otherwise builds one from the AuthManager session.
 * setCurrentUser tells every registered AccountListener and, once a non-null user is set, runs the
 * tasks that runWhenReady queued. The getAccount, isLoggedIn and isCurrentUser variants all go
 * through getCurrentUser. Two database helpers read the active account's share services and notify
 * observers of the account's own sets folder.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;

import java.util.ArrayList;
import java.util.List;

/**
 * Who the signed-in user is, for the older screens: the user set at sign-in, else the one of the
 * current session (AuthManager), plus listeners told when it changes.
 */
public final class AccountUtils {

    private static final String LOG_TAG = "AccountUtils";
    /** Folder type of a person's photosets in the legacy local database. */
    private static final int FOLDER_TYPE_SETS = 6;

    private static DataItem.PeopleCommonDataItem currentUser;
    private static int cachedItemCount = -1;
    private static final List<AccountListener> listeners = new ArrayList<AccountListener>();
    /**
     * Tasks from runWhenReady that wait for a user; only a setCurrentUser call with a non-null
     * user drains them.
     */
    private static final List<Runnable> pending = new ArrayList<Runnable>();

    private AccountUtils() {
    }

    public static synchronized DataItem.PeopleCommonDataItem getCurrentUser(Context context) {
        if (currentUser != null) {
            return currentUser;
        }
        FlickrSession session = AuthManager.getInstance(context).getSession();
        // No session, or a session without an nsid, counts as signed out.
        if (session == null || session.getNsid() == null) {
            return null;
        }
        // The item holds only id and name and is not stored in currentUser, so every call builds a
        // new one.
        return new DataItem.PeopleCommonDataItem(session.getNsid(), session.getUserName(), null, null);
    }

    public static void setCurrentUser(Context context, DataItem.PeopleCommonDataItem user) {
        List<AccountListener> toTell;
        List<Runnable> toRun;
        synchronized (AccountUtils.class) {
            currentUser = user;
            // Copies are taken under the lock so the callbacks below run without holding it, and a
            // listener may add or remove listeners without disturbing the loop.
            toTell = new ArrayList<AccountListener>(listeners);
            toRun = new ArrayList<Runnable>(pending);
            // Signing out keeps queued tasks for the next sign-in: a task queued first, then
            // setCurrentUser(null), then setCurrentUser(u), runs once, at the third call.
            if (user != null) {
                pending.clear();
            }
        }
        for (AccountListener listener : toTell) {
            listener.onAccountChanged(user);
        }
        if (user != null) {
            for (Runnable r : toRun) {
                r.run();
            }
        }
    }

    public static DataItem.PeopleCommonDataItem getAccount() {
        return getCurrentUser(FlickrApplication.getInstance());
    }

    public static DataItem.PeopleCommonDataItem getAccount(Context context) {
        return getCurrentUser(context);
    }

    public static DataItem.PeopleCommonDataItem getAccountInfo(Context context) {
        return getCurrentUser(context);
    }

    public static DataItem.PeopleCommonDataItem getCurrentPeople(Activity activity) {
        return getCurrentUser(activity);
    }

    public static boolean isLoggedIn() {
        return getAccount() != null;
    }

    public static boolean isSignedIn() {
        return getAccount() != null;
    }

    /** @return whether the user id (nsid) is the signed-in user's */
    public static boolean isCurrentUser(String userId) {
        DataItem.PeopleCommonDataItem user = getAccount();
        // A null on either side gives false; ids compare exactly and case-sensitively.
        return user != null && userId != null && userId.equals(user.id);
    }

    /** @return whether the owner id (nsid) of a list is the signed-in user's */
    public static boolean isOwner(String ownerId) {
        return isCurrentUser(ownerId);
    }

    public static boolean isCurrentAccount(DataItem.PeopleCommonDataItem person) {
        return person != null && isCurrentUser(person.id);
    }

    public static synchronized void addListener(AccountListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    /** Runs the task now when the signed-in user is known, else once it is set. */
    public static void runWhenReady(Runnable task) {
        synchronized (AccountUtils.class) {
            // A session user also counts as ready. The check and the enqueue share the lock with
            // setCurrentUser, so a user set in between cannot miss the task, and the task itself
            // runs outside the lock.
            if (getAccount() == null) {
                pending.add(task);
                return;
            }
        }
        task.run();
    }

    /** @return the signed-in user's item count when known, else -1 */
    public static synchronized int getCachedItemCount() {
        return cachedItemCount;
    }

    /** @return the sharing services stored for the active account (JSON), or null */
    public static String getServiceAccountsJson(Context context) {
        long accountId = FlickrApplication.getInstance().getActiveAccountId();
        try {
            // On a database error the failure is logged and null returned, so callers must handle
            // null.
            return FlickrDb.getInstance().getAccountShareServices(
                    DatabaseIdentity.AccountItemIdentity.create(accountId));
        } catch (FlickrDatabaseException e) {
            Log.e(LOG_TAG, "getServiceAccountsJson database error");
            return null;
        }
    }

    /** Tells the screens showing the signed-in user's sets to load them again. */
    public static void refreshSets(Context context) {
        long accountId = FlickrApplication.getInstance().getActiveAccountId();
        DatabaseIdentity.PeopleItemIdentity self = DatabaseIdentity.PeopleItemIdentity.createAccountSelf(
                DatabaseIdentity.AccountItemIdentity.create(accountId));
        // Notifying the identity of the account's own sets folder lets observers of that folder
        // reload; nothing is read or written here.
        DatabaseIdentity.FolderDirIdentity.create(self, FOLDER_TYPE_SETS).notifyChange(context);
    }
}
