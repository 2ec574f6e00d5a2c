/*
 * Fetches the terms-of-service and privacy links from the login API in the background and hands
 * them to a LegalLinksCallback on the main thread. fetchLegalLinks sends a GET with the
 * cookieSource user's cookies through the session's OkHttp client, wrapped by Firebase performance
 * monitoring, and returns the body or null. onPostExecute parses it with LegalLinksParser and
 * calls onSuccess or onError. Failures are recorded in errorCode and errorMessage, but the
 * callback receives no details.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.error.AccountAuthException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Encapsulates communication with web service to fetch legal links.
 *
 */
public final class LegalLinksFetchTask extends AsyncTask {
    private final LegalLinksCallback callback;
    private final String cookieSource;
    private final Context context;
    private AccountManager2 session;
    /**
     * Set to 2200 for any failure: a non-success status, an I/O error or an unparseable body.
     */
    private int errorCode;
    private String errorMessage;

    LegalLinksFetchTask(LegalLinksBuilder builder) {
        this.context = builder.context;
        this.session = (AccountManager2) AccountManager2.getInstance(builder.context);
        this.cookieSource = builder.cookieSource;
        this.callback = builder.callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchLegalLinks();
    }

    @Override
    protected void onPostExecute(Object o) {
        String r = (String) o;

        LegalLinksParser parser = null;
        // Null text skips parsing and leaves parser null, so onError is called.
        if (r != null) {
            try {
                parser = new LegalLinksParser(r);
            } catch (JSONException | AccountAuthException ee) {
                errorCode = 2200;
                errorMessage = ee.getMessage();
            }
        }
        if (callback != null) {
            if (parser == null) {

                callback.onError();
            } else {
                // A response without the response or links object still succeeds, with both URLs
                // left null.
                callback.onSuccess(parser.links);
            }
        }
    }

    private String fetchLegalLinks() {
        try {
            // Create request
            final Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme("https").encodedAuthority("api.login.example")
                    .appendEncodedPath("api/v1/legal/links");

            RequestParams parameters = new RequestParams(session);
            parameters.appendTo(uriBuilder);
            String url = uriBuilder.toString();

            OkHttpClient client = this.session.getHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Cookie", session.getCookieHeaderForUri(this.cookieSource, Uri.parse(url)))
                    .method("GET", null)
                    .build();

            Response response = FirebasePerfOkHttpClient.execute(
                    client.newCall(request)
            );

            // Only 2xx responses return a body; any other status keeps its message as
            // errorMessage.
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                errorCode = 2200;
                errorMessage = response.message();
            }
        } catch (IOException ioe) {
            errorCode = 2200;
            errorMessage = ioe.getMessage();
        }
        return null;
    }

}
