/*
 * Sends JSON bodies by HTTPS POST over a Firebase Performance-instrumented connection, reports
 * each completed exchange to PrivacyTracker, and gathers device and app values for request
 * parameters. post opens the connection, forces a JSON Content-Type, writes the body, and then
 * reads either the input or the error stream through readStream. It returns the parsed JSON or
 * throws NetworkException. getAdIds, getCommonParams and getLocale are independent static helpers
 * that build maps or strings from a Context or the default locale. One shared instance is created
 * lazily by getInstance.
 */
package com.talmetec.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON requests over HTTPS and collects device and app parameters.
 */
public class HttpClient {

    /**
     * Lazily created shared instance; only getInstance assigns it, and it does so under the class
     * lock.
     */
    private static HttpClient instance;

    @VisibleForTesting
    HttpClient() { }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }

        return instance;
    }

    /**
     * Throws NetworkException for any status other than 200, JSONException when a 200 body is not
     * a JSON object, and IOException from connecting, writing or reading; the finally block
     * disconnects in each of these cases.
     */
    JSONObject post(String urlStr, Map<String, String> headers, JSONObject request)
            throws NetworkException, IOException, JSONException {

        // Start time for the duration reported to PrivacyTracker, which spans connecting, writing
        // and reading.
        long startTime = System.currentTimeMillis();
        HttpsURLConnection connection = null;
        BufferedWriter writer = null;
        String response;

        try {
            // The cast to HttpsURLConnection requires an https URL; instrument wraps the
            // connection so Firebase Performance records it.
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument((new URL(urlStr).openConnection()));
            connection.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a Content-Length header.
            connection.setChunkedStreamingMode(0);
            connection.setRequestMethod("POST");

            Map<String, String> headersToWrite;

            // Content-Type is always application/json because it is put after the caller's headers
            // and overwrites any caller value; the caller's map is copied, not changed.
            if (headers == null) {
                headersToWrite = Collections.singletonMap("Content-Type", "application/json");
            } else {
                Map<String, String> tempHeaderMap = new HashMap<>();
                tempHeaderMap.putAll(headers);
                tempHeaderMap.put("Content-Type", "application/json");
                headersToWrite = Collections.unmodifiableMap(tempHeaderMap);
            }

            for (Map.Entry<String, String> entry : headersToWrite.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // Getting the output stream connects and sends the headers, so every
            // setRequestProperty call must come before this line.
            writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));

            // send post body
            if (request != null) {
                String post = request.toString();
                writer.write(post);
            }

            // Flushed even when request is null, so that an empty body is sent before the response
            // code is read.
            writer.flush();

            int responseCode = connection.getResponseCode();

            // Only exactly 200 counts as success; 201, 204 or any other 2xx code goes to the error
            // branch and throws.
            if (responseCode == 200) {
                response = readStream(connection.getInputStream());
                // Parsed before the success event is reported, so a 200 body that is not JSON
                // throws JSONException and no tracker event is sent.
                JSONObject responseJSON = new JSONObject(response);

                PrivacyTracker.newEvent()
                        .withUri(urlStr)
                        .withDuration(System.currentTimeMillis() - startTime)
                        .withResponseCode(connection.getResponseCode())
                        .withResponse(response)
                        .reportError(PrivacyTracker.networkSuccess);

                return responseJSON;
            } else {
                // getErrorStream can return null when there is no error body; the text is then
                // empty, and the exception message ends with "message:".
                InputStream errorStream = connection.getErrorStream();
                response = errorStream == null ? "" : readStream(errorStream);


                PrivacyTracker.newEvent()
                        .withUri(urlStr)
                        .withDuration(System.currentTimeMillis() - startTime)
                        .withResponseCode(connection.getResponseCode())
                        .withResponse(response)
                        .reportError(PrivacyTracker.networkFailure);

                // For a 404 with body {"e":1}, the message is "Network error, code: 404,
                // message:{"e":1}".
                throw NetworkException.fromResponse(response, connection.getResponseCode());
            }

        } finally {
            // Closing the writer also closes the connection's output stream; disconnect then
            // releases the connection whether post returned or threw.
            if (writer != null) {
                writer.close();
            }
            if (connection != null){
                connection.disconnect();
            }
        }
    }

    /**
     * Joins lines with no separator because readLine drops line terminators, so "a\nb" becomes
     * "ab"; JSON still parses because newlines between tokens are only whitespace. Bytes are
     * decoded with the platform default charset, and the reader, which closes the stream, is
     * closed even when reading fails.
     */
    @NonNull
    private static String readStream(InputStream stream) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            return builder.toString();

        } finally {
            if (reader != null) {
                reader.close();
            }
        }

    }

    /**
     * Any failure, such as the package not being found, yields an empty string instead of an
     * exception.
     */
    @NonNull
    @VisibleForTesting
    private static String getAppVersion(@NonNull Context context) {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * getAdvertisingIdInfo blocks, so callers should run this off the main thread. gpaid is added
     * only when Play services reports status 0 (success) and a non-empty ID; the three caught
     * exceptions just leave it out. andid is always put, even when Settings returns null.
     */
    @NonNull
    static Map<String, String> getAdIds(@NonNull Context context) {
        Map<String, String> idMap = new HashMap<>();
        try {
            String gpaid = null;
            if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
                    gpaid = adInfo.getId();
                }
            }
            if (gpaid != null) {
                idMap.put("gpaid", gpaid);
            }
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException | IOException | com.google.android.gms.common.GooglePlayServicesRepairableException e) {}
        idMap.put("andid", Settings.Secure.getString(context.getContentResolver(), "android_id"));
        return idMap;
    }

    /**
     * Fixed source name and SDK version, plus the host app's package name and its version name
     * from getAppVersion.
     */
    @NonNull
    static Map<String, String> getCommonParams(@NonNull Context context) {
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("src", "androidprivacysdk");
        commonParams.put("srcv", "1.4.0");
        commonParams.put("appsrc", context.getPackageName());
        commonParams.put("appsrcv", getAppVersion(context));
        return commonParams;
    }

    /**
     * Return the current locale specified by the user, utilizing a hyphen-delimited
     * country and language. If any of the two is empty, it returns the corresponding
     * fallback values provided in {@link Defaults}.
     *
     * @return language hyphened with country, language first
     */
    @NonNull
    public static String getLocale() {
        // Examples: language fr with no country gives fr-US; an empty language with country DE
        // gives en-DE; en with GB gives en-GB.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();

        // Get the nice country / language codes
        language = TextUtils.isEmpty(language) ? Defaults.DEFAULT_LANGUAGE : language;
        final String country = locale.getCountry();
        final String country2 = TextUtils.isEmpty(country) ? Defaults.DEFAULT_COUNTRY : country;
        return language + "-" + country2;
    }

}
