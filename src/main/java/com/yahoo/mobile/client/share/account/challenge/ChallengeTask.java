/*
 * Posts one challenge request and reports its status. doInBackground merges the challenge's own
 * fields with the listener's and posts them as a JSON body with no extra headers. It reduces the
 * reply to a status code, keeping the message in a field. onPostExecute then closes the dialog,
 * records the status on the challenge and calls the listener.
 */
package com.yahoo.mobile.client.share.account.challenge;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request of a second challenge (a channel pick, a code resend or an answer) to the
 * challenge url as JSON, on a worker thread. The reply's "status" (0 for success) and "message"
 * go to the listener on the main thread; the progress dialog, if any, is closed first.
 */
public final class ChallengeTask extends AsyncTask<Void, Void, Integer> {

    private final Context context;
    private final Challenge challenge;
    private final ChallengeTaskListener listener;
    private final ProgressDialog progressDialog;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask orders the two, so no lock
     * is needed.
     */
    private String message;

    public ChallengeTask(Context context, Challenge challenge, ChallengeTaskListener listener,
            ProgressDialog progressDialog) {
        // Only the application context is kept, for string lookups and the AccountManager2
        // instance.
        this.context = context.getApplicationContext();
        this.challenge = challenge;
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        // A challenge without a url can't be answered: its session is over.
        if (challenge == null || ValueUtils.isEmpty(challenge.getUrl())) {
            message = context.getString(R.string.account_login_session_expired);
            // 1242 goes to the listener with the session-expired text, and no network request is
            // made.
            return 1242;
        }
        JSONObject body = new JSONObject();
        try {
            Map<String, String> fields = new HashMap<String, String>(challenge.getRequestParams());
            // The listener's fields go in last, so on any shared key the listener's value wins;
            // getRequestParams is called on the worker thread.
            fields.putAll(listener.getRequestParams());
            for (Map.Entry<String, String> field : fields.entrySet()) {
                body.put(field.getKey(), field.getValue());
            }
            AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
            String reply = accountManager.getApiClient().postJson(challenge.getUrl(),
                    new HashMap<String, String>(), body.toString());
            JSONObject result = new JSONObject(reply);
            message = result.optString("message", null);
            // A reply without "status" counts as 0, which is success.
            return result.optInt("status", 0);
        } catch (HttpResponseException e) {
            message = e.getMessage();
            return e.getResponseCode();
        } catch (JSONException e) {
            message = context.getString(R.string.account_login_general_error);
            // A reply that is not JSON maps to 2200 with the general error text.
            return 2200;
        }
    }

    @Override
    protected final void onPostExecute(Integer status) {
        // Checked first so a dialog that is already closed is left alone, and closed before any
        // listener code runs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (challenge != null) {
            // Every status is recorded, which may use up an attempt, so the listener already sees
            // the updated error code and attempts.
            challenge.setErrorCode(status);
        }
        if (status == 0) {
            listener.onChallengeSuccess();
        } else {
            listener.onChallengeError(status, message);
        }
    }
}
