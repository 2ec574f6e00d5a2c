/*
 * Runnable that starts FetchTask, which requests the url on a worker thread and reports on the UI
 * thread. doInBackground builds a Cookie header for the account named by the activity's
 * "account_yid" extra, fetches the reply and returns its "scrumb" value, or returns null after
 * storing an error code and message. onPostExecute hands the listener either the token or the
 * error, then always finishes the activity.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the scrumb (secure crumb) of the fallback page's account from the app's scrumb url, with
 * the account's cookies, and hands it to the app's listener ("scrumb" of the JSON reply); the page
 * then closes.
 */
final class ScrumbFetcher implements Runnable {

    private final FallbackWebActivity activity;
    private final String url;

    ScrumbFetcher(FallbackWebActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        AccountUtils.executeParallel(new FetchTask(activity, url));
    }

    /**
     * Static, so it holds no implicit reference to ScrumbFetcher; the activity is kept explicitly
     * for its intent extra and for finish.
     */
    private static final class FetchTask extends AsyncTask<Void, Void, String> {
        private final FallbackWebActivity activity;
        private final Context context;
        private final String url;
        private int errorCode;
        private String errorMessage;

        FetchTask(FallbackWebActivity activity, String url) {
            this.activity = activity;
            this.context = activity.getApplicationContext();
            this.url = url;
        }

        @Override
        protected final String doInBackground(Void... params) {
            AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
            Map<String, String> headers = new HashMap<String, String>();
            try {
                // Read on the worker thread; if the extra is absent, yid is null.
                String yid = activity.getIntent().getStringExtra("account_yid");
                // The header carries that account's cookies for the parsed url.
                headers.put("Cookie", accountManager.getCookieHeaderForUri(yid, android.net.Uri.parse(url)));
                String reply = accountManager.getApiClient().fetchText(url, headers);
                // A reply without a "scrumb" string throws JSONException, reported as code 4.
                return new JSONObject(reply).getString("scrumb");
            } catch (HttpResponseException e) {
                // HTTP failures keep the server's response code as the error code.
                errorCode = e.getResponseCode();
                errorMessage = e.getMessage();
            } catch (JSONException e) {
                // Fixed codes: 4 for a reply that isn't the expected JSON, 3 for an I/O failure.
                errorCode = 4;
                errorMessage = "Invalid scrumb response";
            } catch (java.io.IOException e) {
                errorCode = 3;
                errorMessage = e.getMessage();
            }
            // Null marks failure for onPostExecute; errorCode and errorMessage were set by the
            // matching catch.
            return null;
        }

        @Override
        protected final void onPostExecute(String scrumb) {
            // With no listener the result is dropped, but the activity still closes.
            if (FallbackWebActivity.sListener != null) {
                if (scrumb != null) {
                    FallbackWebActivity.sListener.onToken(scrumb);
                } else {
                    FallbackWebActivity.sListener.onAuthError(errorCode, errorMessage);
                }
            }
            activity.finish();
        }
    }
}
