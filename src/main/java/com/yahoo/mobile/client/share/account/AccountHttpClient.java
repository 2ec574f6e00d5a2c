/*
 * Sends the account network requests with okhttp and turns every failure into an
 * HttpResponseException, reporting it to analytics first. fetchText, delete and postJson check the
 * URL, build the headers and all pass through execute. execute refuses to run when offline, maps
 * connection exceptions and non-2xx statuses to codes and error types, and returns the raw
 * response otherwise. fetchCredentials builds the JSON body and cookie header for the credentials
 * endpoint and posts it through postJson. Every failure path calls reportNetworkError before
 * throwing.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talmetec.sdk.AnalyticsDialog;
import com.talmetec.sdk.builders.TimedEventBuilder;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.AccountPreferenceKeys;
import com.yahoo.mobile.client.share.account.model.Authenticator;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.account.ui.JsonUtils;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONObject;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Performs the account network requests and reports their failures.
 */
public final class AccountHttpClient {

    /**
     * Client that every request goes through; execute wraps its calls in the
     * performance-monitoring helper.
     */
    private okhttp3.OkHttpClient httpClient;

    private Context context;

    private String appSource;

    private String source;

    private String appSourceVersion;

    private String sourceVersion;

    AccountHttpClient(Context context,
                      okhttp3.OkHttpClient httpClient, String source,
                      String sourceVersion,
                      String appSource,
                      String appSourceVersion) {
        // The application context is held rather than the given one, so the client does not keep
        // an Activity alive; it serves connectivity checks, strings and the manager lookup.
        this.context = context.getApplicationContext();
        this.httpClient = httpClient;
        // Null source fields become empty strings, so fetchCredentials always adds all four keys
        // to the JSON body.
        this.source = source == null ? "" : source;
        this.sourceVersion = sourceVersion == null ? "" : sourceVersion;
        this.appSource = appSource == null ? "" : appSource;
        this.appSourceVersion = appSourceVersion == null ? ""
                : appSourceVersion;
    }

    /**
     * @param url the request
     * @param headers the headers
     * @return the response body
     */
    public final String fetchText(String url, Map<String, String> headers)
            throws HttpResponseException {
        // An invalid URL is reported and thrown as code 2400 before any request is built or
        // connectivity is checked.
        if (!AccountUtils.isValidUrl(url)) {
            reportNetworkError(url, AccountHttpClient.ERROR_CODE_INVALID_URL, 0,
                    null);
            throw new HttpResponseException(
                    ERROR_CODE_INVALID_URL, "Input url is invalid.", null);
        }

        okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
        // Each map entry becomes one request header; a null map throws NullPointerException before
        // any request is sent.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            headersBuilder.add(header.getKey(), header.getValue());
        }
        okhttp3.Request request =
                new okhttp3.Request.Builder()
                        .url(url)
                        .headers(headersBuilder.build())
                        .build();
        // Any HttpResponseException from execute or from reading the body is reported here with
        // its response code and error type, then rethrown unchanged.
        try {
            return readBody(execute(request));
        } catch (HttpResponseException e) {
            reportNetworkError(url, e.getResponseCode(), e.getErrorType(),
                    e.getMessage());
            throw e;
        }

    }

    /**
     * Returns the raw Response without reading it, so the caller must close its body; 400 and 503
     * replies come back here too rather than as exceptions.
     */
    public final okhttp3.Response delete(String url,
                                   Map<String, String> headers) throws HttpResponseException {
        if (!AccountUtils.isValidUrl(url)) {
            reportNetworkError(url, AccountHttpClient.ERROR_CODE_INVALID_URL, 0,
                    null);
            throw new HttpResponseException(
                    ERROR_CODE_INVALID_URL, "Input url is invalid.", null);
        }
        okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            headersBuilder.add(header.getKey(), header.getValue());
        }
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url).headers(headersBuilder.build())
                .method("DELETE", okhttp3.internal.Util.EMPTY_REQUEST).build();
        return execute(request);
    }

    /**
     * Reads the whole body as text and always closes it in finally, so a response can be read this
     * way only once; a read failure becomes code 2200 and is not reported here.
     */
    public static String readBody(okhttp3.Response response)
            throws HttpResponseException {
        okhttp3.ResponseBody entity = response.body();
        String bodyText = null;
        try {
            bodyText = entity.string();
        } catch (IOException e) {
            throw new HttpResponseException(ERROR_CODE_HTTP_SERVER, null, 0);
        } finally {
            if (entity != null) {
                entity.close();
            }
        }
        return bodyText;
    }

    public final okhttp3.Response execute(okhttp3.Request request)
            throws HttpResponseException {
        //pre-fetch offline scenario
        if (!AccountUtils.isNetworkAvailable(context)) {
            // Offline is split in two: airplane mode reports 2301 with type 4, anything else
            // reports 2300 with type 3. In both cases the thrown exception carries 500 and a
            // localized message, so the specific code appears only in the analytics report.
            if (AccountUtils.isAirplaneModeOn(context)) {
                reportNetworkError(request.url().toString(),
                        ERROR_CODE_AIRPLANE_MODE,
                        4,
                        null);
                throw new HttpResponseException(
                        500,
                        context.getString(
                                R.string.account_login_airplane_mode),
                        4);
            } else {
                reportNetworkError(request.url().toString(),
                        ERROR_CODE_NO_INTERNET_CONNECTION,
                        3,
                        null);
                throw new HttpResponseException(
                        500,
                        context.getString(
                                R.string.account_no_internet_connection),
                        3);
            }
        }

        okhttp3.Response response;
        try {
            // Catch order matters: the SSL and socket exceptions are all IOExceptions, so they
            // must come before the final IOException catch to get their own codes.
            response = FirebasePerfOkHttpClient.execute(this.httpClient.newCall(
                    request));
        } catch (SSLHandshakeException e) {
            reportNetworkError(request.url().toString(),
                    ERROR_CODE_SSL_HANDSHAKE_FAILED, 0, e.getMessage());
            throw new HttpResponseException(ERROR_CODE_SSL_HANDSHAKE_FAILED,
                    null, 0);
        } catch (SSLPeerUnverifiedException e) {
            reportNetworkError(request.url().toString(),
                    ERROR_CODE_HTTPS_PEER_UNVERIFIABLE, 0, e.getMessage());
            throw new HttpResponseException(ERROR_CODE_HTTPS_PEER_UNVERIFIABLE,
                    null, 0);
        } catch (SocketTimeoutException e) {
            // A timeout and any other SocketException are handled alike: reported as 2302 with
            // type 2 and thrown as 500 with the timeout message.
            reportNetworkError(request.url().toString(),
                    ERROR_CODE_NETWORK_TIMEOUT,
                    2,
                    e.getMessage());
            throw new HttpResponseException(
                    500,
                    context.getString(R.string.account_network_timeout),
                    2);
        } catch (SocketException e) {
            reportNetworkError(request.url().toString(),
                    ERROR_CODE_NETWORK_TIMEOUT,
                    2,
                    e.getMessage());
            throw new HttpResponseException(
                    500,
                    context.getString(R.string.account_network_timeout),
                    2);
        } catch (IOException e) {
            // Any other I/O failure becomes the generic code 2200, with no message in the
            // exception.
            reportNetworkError(request.url().toString(),
                    ERROR_CODE_HTTP_SERVER, 0,
                    e.getMessage());
            throw new HttpResponseException(
                    ERROR_CODE_HTTP_SERVER,
                    null, 0);
        }
        // Only 2xx counts as success; for example, a 404 falls to the default branch and is
        // reported and thrown as 2200, so the real status is not kept.
        if (!response.isSuccessful()) {
            int responseCode = response.code();
            switch (responseCode) {
                // For 403 and 428 the body is read into the exception, which also closes the
                // response.
                case 403:
                case 428:
                    reportNetworkError(request.url().toString(),
                            responseCode, 0, null);
                    throw new HttpResponseException(responseCode,
                            null, readBody(response));
                case 503:
                case 400:
                    // Reported, but the response is still returned to the caller.
                    reportNetworkError(request.url().toString(),
                            responseCode, 0, null);
                    break;
                // Gateway and request timeouts keep their own status and are thrown with type 2
                // and the timeout message.
                case 504:
                case 408:
                    reportNetworkError(request.url().toString(),
                            responseCode,
                            2,
                            null);
                    throw new HttpResponseException(responseCode,
                            context.getString(R.string.account_network_timeout),
                            2);
                // 401 is thrown with type 7 and a fixed message.
                case 401:
                    reportNetworkError(request.url().toString(),
                            responseCode,
                            7,
                            null);
                    throw new HttpResponseException(responseCode,
                            "Unauthorized request error",
                            7);
                default:
                    reportNetworkError(request.url().toString(),
                            ERROR_CODE_HTTP_SERVER, 0, null);
                    throw new HttpResponseException(
                            ERROR_CODE_HTTP_SERVER, null, 0);
            }
        }
        return response;
    }

    /**
     * Posts bodyJson as UTF-8 JSON and returns the reply text only when the reply declares a JSON
     * content type.
     */
    public final String postJson(String url,
                                 Map<String, String> headers, String bodyJson)
            throws HttpResponseException {
        if (!AccountUtils.isValidUrl(url)) {
            reportNetworkError(url, AccountHttpClient.ERROR_CODE_INVALID_URL, 0,
                    null);
            throw new HttpResponseException(
                    ERROR_CODE_INVALID_URL, "Input url is invalid.", null);
        }
        okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            headersBuilder.add(header.getKey(), header.getValue());
        }
        okhttp3.Request request =
                new okhttp3.Request.Builder()
                        .url(url).headers(
                                headersBuilder.build()).post(okhttp3.RequestBody.create(
                                okhttp3.MediaType.parse("application/json;charset=utf-8"),
                                bodyJson)).build();

        okhttp3.Response response = execute(request);

        String contentType = response.header("Content-Type");
        if (contentType != null) {
            contentType = contentType.toLowerCase();
        }

        // The lowercased Content-Type must begin with application/json. "Application/JSON;
        // charset=utf-8" passes, while a missing header or "text/html" is reported and thrown as
        // 2200 without reading the body.
        if (contentType == null || ValueUtils.isEmpty(contentType) ||
                contentType.indexOf("application/json") != 0) {
            reportNetworkError(url, ERROR_CODE_HTTP_SERVER, 0, null);
            throw new HttpResponseException(
                    ERROR_CODE_HTTP_SERVER, null, 0);
        }

        try {
            return readBody(response);
        } catch (HttpResponseException e) {
            reportNetworkError(url, e.getResponseCode(), e.getErrorType(),
                    e.getMessage());
            throw e;
        }
    }

    /**
     * Sends the authenticator's JSON, extended with the four source fields, to
     * auth/2.0/credentials over https on the manager's authority, and wraps the reply text in a
     * Bundle under "response".
     */
    public final Bundle fetchCredentials(Authenticator body)
            throws HttpResponseException {
        JSONObject json = body.toJson(this.context);

        JsonUtils.put(json, "src", this.source);
        JsonUtils.put(json, "srcv", this.sourceVersion);
        JsonUtils.put(json, "appsrc", this.appSource);
        JsonUtils.put(json, "appsrcv", this.appSourceVersion);

        Context context = this.context;

        Uri.Builder builder =
                new Uri.Builder();
        builder
                .scheme("https")
                .authority(AccountManager2.getAuthority(context))
                .encodedPath("auth/2.0/credentials");

        String url = builder.toString();

        AccountManager2 manager = (AccountManager2) AccountManager2.getInstance(this.context);
        String tCookie = manager.getTCookie();
        String oathCookie = manager.getOathCookie();
        String yykCookie = manager.getYykCookie();
        StringBuilder cookieBuilder = new StringBuilder();
        // Each non-empty cookie is appended followed by the separator, so with only the first and
        // third present the header is first, separator, third, separator; with none, the Cookie
        // header is left out.
        if (!ValueUtils.isEmpty(tCookie)) {
            cookieBuilder.append(tCookie).append(AccountPreferenceKeys.separator);
        }
        if (!ValueUtils.isEmpty(oathCookie)) {
            cookieBuilder.append(oathCookie).append(AccountPreferenceKeys.separator);
        }
        if (!ValueUtils.isEmpty(yykCookie)) {
            cookieBuilder.append(yykCookie).append(AccountPreferenceKeys.separator);
        }

        Map<String, String> headers = new HashMap<>();
        if (!ValueUtils.isEmpty(cookieBuilder.toString())) {
            headers.put("Cookie", cookieBuilder.toString());
        }

        String response = postJson(url, headers, json.toString());

        Bundle resultBundle = new Bundle();
        resultBundle.putString("response", response);
        return resultBundle;
    }

    /**
     * Failure codes used when the problem is not a plain HTTP status; for offline and timeout
     * cases they appear only in the report, while the thrown exception carries 500.
     */
    private static final int ERROR_CODE_NO_INTERNET_CONNECTION = 2300;
    private static final int ERROR_CODE_AIRPLANE_MODE = 2301;
    private static final int ERROR_CODE_NETWORK_TIMEOUT = 2302;
    private static final int ERROR_CODE_SSL_HANDSHAKE_FAILED = 2308;
    private static final int ERROR_CODE_HTTPS_PEER_UNVERIFIABLE = 2306;
    private static final int ERROR_CODE_HTTP_SERVER = 2200;
    private static final int ERROR_CODE_INVALID_URL = 2400;

    /**
     * Logs one timed analytics event per failure with a fixed duration of 1; the message key is
     * added only when the message is non-empty.
     */
    private void reportNetworkError(@NonNull String url,
                                    int errorCode,
                                    int errorType,
                                    @Nullable String message) {
        Map<String, String> params = new HashMap<>(5);
        params.put("asdk_name",
                context.getString(R.string.ACCOUNT_SDK_NAME) + "2");
        params.put("asdk_ver", "11.0.1");
        params.put("asdk_url", url);
        params.put("asdk_error_code", Integer.toString(errorCode));
        params.put("asdk_error_type", Integer.toString(errorType));
        if (!ValueUtils.isEmpty(message)) {
            params.put("asdk_error_message", message);
        }
        AnalyticsDialog.logTimed("asdk_network_api_error",
                1L,
                TimedEventBuilder.create()
                        .withParams(params));
    }
}
