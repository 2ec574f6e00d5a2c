/*
 * Runs the settings save as an AsyncTask. doInBackground posts the settings JSON and reduces the
 * outcome to one integer; onPostExecute on the main thread reads that integer to update the
 * account and call the callback. The integer is -1 for success, 0 for no network, 2 for an I/O
 * failure, or else the HTTP status the service returned.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.model.AccountSettings;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves an account's settings on the profile service with the account's cookies, on a worker
 * thread; once the service took them the account keeps the new nickname.
 */
final class AccountSettingsTask extends AsyncTask<Void, Void, Integer> {

    private final AccountSession account;
    private final Context context;
    private final AccountSettings settings;
    private final SettingsCallback callback;

    AccountSettingsTask(AccountSession account, Context context, AccountSettings settings,
            SettingsCallback callback) {
        this.account = account;
        this.context = context;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    protected final Integer doInBackground(Void... params) {
        if (!AccountUtils.isNetworkAvailable(context)) {
            // No network is reported as error 0 without any request being made.
            return 0;
        }
        String url = String.format(context.getString(R.string.PROFILE_URL), "format=json");
        Map<String, String> headers = new HashMap<String, String>();
        try {
            // Sends only the account cookies that apply to the profile URL.
            headers.put("Cookie", account.getCookieForUri(Uri.parse(url)));
            AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
            accountManager.getApiClient().postJson(url, headers, settings.toJson());
            // -1 marks success because it cannot clash with an HTTP status or with the codes 0 and
            // 2.
            return -1;
        } catch (HttpResponseException e) {
            return e.getResponseCode();
        } catch (IOException e) {
            return 2;
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        if (result == -1) {
            // The nickname changes locally only after the server accepted it, and before the
            // callback runs, so the callback already sees the new name.
            account.setNickname(settings.getNickname());
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onError(result);
        }
    }
}
