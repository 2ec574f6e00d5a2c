/*
 * Wraps AccountManager2.signOutApp in a one-shot AsyncTask. logout stores the flag and starts the
 * task, the worker thread signs the account out, and onPostExecute on the main thread shows the
 * toast and calls the listener.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Signs an account out of this app on a worker thread; the listener hears when it is done, and a
 * toast says so when asked for.
 */
public final class LogoutTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final AccountManager2 accountManager;
    private final boolean showToast;
    private boolean autoSignOut;
    private AccountActionCallback listener;

    public LogoutTask(Context context, AccountManager2 accountManager, boolean showToast) {
        // Only the application context is kept, so a screen passed in is not held while the task
        // runs.
        this.context = context.getApplicationContext();
        this.accountManager = accountManager;
        this.showToast = showToast;
    }

    public final void setListener(AccountActionCallback listener) {
        this.listener = listener;
    }

    /**
     * @param yid         the account to sign out
     * @param autoSignOut whether the app signs it out by itself, not the user
     */
    public final void logout(String yid, boolean autoSignOut) {
        // Set before execution starts, so the worker thread sees it; an AsyncTask runs only once,
        // so each sign-out needs a new task.
        this.autoSignOut = autoSignOut;
        // The pool executor lets this run alongside other tasks instead of queueing behind them.
        executeOnExecutor(THREAD_POOL_EXECUTOR, yid);
    }

    @Override
    protected final String doInBackground(String... params) {
        accountManager.signOutApp(params[0], autoSignOut, 0);
        // The yid is passed on so onPostExecute can name the account in the toast.
        return params[0];
    }

    @Override
    protected final void onPostExecute(String yid) {
        if (showToast) {
            Toast.makeText(context, context.getString(R.string.account_signed_out_toast, yid),
                    Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            // The listener always hears onSuccess once the sign-out call has returned.
            listener.onSuccess();
        }
    }
}
