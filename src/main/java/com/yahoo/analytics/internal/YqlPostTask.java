/*
 * Posts one stored event file to the uploader's URL and reports the outcome to the uploader's
 * listeners as an IndexedEvent carrying the file name, HTTP status and response text. The request
 * carries the file's body, an optional device-id header, and a Cookie header built from the cookie
 * service plus the uploader's own cookie map. The response also sets uploadEnabled, which
 * DelayedUploadTask reads to decide whether to delay the next fetch.
 */
package com.yahoo.analytics.internal;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.yahoo.d.a.event.EventListener;
import com.yahoo.d.a.event.IndexedEvent;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.cookie.CookieInfo;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

final class YqlPostTask implements Runnable
{
    private PostBodyCallback parent;
    private JSONObject response;

    YqlPostTask(PostBodyCallback p, JSONObject j)
    {
        parent = p;
        response = j;
    }

    @Override
    public final void run()
    {
        // Null JSON is reported with code -1, which EventHandler treats like any non-200 reply,
        // counting it as a failed attempt.
        if (response == null)
        {
            IndexedEvent ie = new IndexedEvent(parent.parent.fileName, -1, "File has been corrupted");

            for (EventListener listener : parent.parent.uploader.listeners)
            {
                listener.onEvent(parent.parent.owner, ie);
            }

            return;
        }

        // optString returns an empty string for a missing key, so an absent body or _di becomes
        // "".
        String postBody = response.optString("body");

        String _di = response.optString("_di");
        // Stays 0 if the request throws before a status arrives, so listeners then see code 0 and
        // an empty message.
        int responseCode = 0;
        String errorOrResults = "";
        HttpsURLConnection con = null;
        Scanner scanner = null;
        OutputStream os = null;
        BufferedWriter writer = null;
        ArrayList<String> cookies = new ArrayList<String>();
        CookieInfo cookieInfo = parent.parent.uploader.cookieSource.getCookies();
        // The cookie list starts with the B and AO values from the cookie service, then adds each
        // entry of the uploader's map as name=value, all joined with ';'.
        cookies.add("B=" + cookieInfo.primaryCookie.getValue());
        cookies.add("AO=" + cookieInfo.secondaryCookie.getValue());

        // The map is read here inside a task submitted on the uploader, the same way
        // CookieUpdateTask writes it.
        Set<String> keys = parent.parent.uploader.cookies.keySet();

        for(String key : keys)
        {
            cookies.add(key + "=" + parent.parent.uploader.cookies.get(key));
        }

        String cookie = StringUtils.join(cookies, ';');

        try
        {
            URL url = new URL(parent.parent.uploader.yqlUrl);
            con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setReadTimeout(10000); // 10 seconds
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("User-Agent", parent.parent.uploader.userAgent);
            con.setRequestProperty("X-GUC", "1");

            if (! StringUtils.isEmpty(_di))
            {
                // The header is sent only when the file's JSON carried a non-empty _di value.
                con.setRequestProperty("X-YDI", _di);
            }

            if (!StringUtils.isEmpty(cookie))
            {
                con.setRequestProperty("Cookie", cookie);
            }

            os = con.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            // The stored body is written as-is, encoded as UTF-8.
            writer.write(postBody);
            writer.flush();
            responseCode = con.getResponseCode();
            StringBuilder result = new StringBuilder();
            // Only 200 counts as success; any other status, including other 2xx codes, disables
            // uploads and reads the error stream.
            if (responseCode == HttpsURLConnection.HTTP_OK)
            {
                parent.parent.uploader.uploadEnabled = true;
                scanner = new Scanner(con.getInputStream());
            }
            else
            {
                parent.parent.uploader.uploadEnabled = false;
                scanner = new Scanner(con.getErrorStream());
            }

            // Lines are joined without separators, so a multi-line reply becomes a single string.
            while (scanner.hasNextLine())
            {
                result.append(scanner.nextLine());
            }
            errorOrResults = result.toString();
        }
        catch (Exception ex)
        {
            // A thrown exception, such as hitting the 10-second read timeout, also disables
            // uploads; any status already read is still reported.
            parent.parent.uploader.uploadEnabled = false;
        }
        finally
        {
            // The writer is closed before the stream it wraps, and the connection is released
            // before the scanner is closed.
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (Exception ex) { }
            }

            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (Exception ex) {}
            }

            if (con != null)
            {
                con.disconnect();
            }

            if (scanner != null)
            {
                scanner.close();
            }
        }

        // This is reached after a success, an error status or an exception alike, so each run
        // sends exactly one event to each listener.
        IndexedEvent ie = new IndexedEvent(parent.parent.fileName, responseCode, errorOrResults);

        for (EventListener listener : parent.parent.uploader.listeners)
        {
            listener.onEvent(parent.parent.owner, ie);
        }
    }
}
