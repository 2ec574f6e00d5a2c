/*
 * Prepares a YqlUploader once. It installs a TLS socket factory as the process-wide default for
 * HttpsURLConnection, chooses the server host from the devmode property and an app string
 * resource, builds the request URL, and composes the User-Agent header. The initialized flag makes
 * later runs skip all of this, while the callback is invoked on every run.
 */
package com.yahoo.analytics.internal;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.yahoo.telemetry.Environment2;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.d.a.event.VoidCallback;
import com.yahoo.mobile.client.android.flickr.R;

import android.os.Build;

final class SetupTask implements Runnable
{
    private YqlUploader uploader;
    private VoidCallback callback;

    SetupTask(YqlUploader u, VoidCallback cb)
    {
        uploader = u;
        callback = cb;
    }
    @Override
    public final void run()
    {
        if (! uploader.initialized)
        {
            // on failure the platform's default socket factory stays in place
            try
            {
                SSLContext sc = SSLContext.getInstance("TLS");
                // Null arguments let the platform choose its default key managers, trust managers
                // and random source.
                sc.init(null, null, null);
                // This changes the default for every HttpsURLConnection in the process, not only
                // for this uploader.
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            }
            catch (NoSuchAlgorithmException ex)
            {
            }
            catch (KeyManagementException ex2)
            {
            }
            catch (Exception e)
            {
            }

            String host = "analytics.query.example";
            // A missing devmode is treated as production; an unrecognised value keeps the default
            // host but is still sent as yhlEnv.
            String yhlEnv = uploader.properties.getProperty("devmode");
            if (yhlEnv != null)
            {
                if (yhlEnv.equals(Environment2.STAGING.toString()))
                {
                    host = "staging.analytics.query.example";
                }
                else if (yhlEnv.equals(Environment2.DEBUG.toString()))
                {
                    host = "nightly.internal.query.example";
                }
                else if (yhlEnv.equals(Environment2.MANUAL.toString()))
                {
                    // MANUAL mode reads a server override from the properties and falls back to
                    // the default host when the override is empty.
                    host = uploader.properties.getProperty("__overridable_yql_server");
                    if (StringUtils.isEmpty(host))
                    {
                        host = "analytics.query.example";
                    }
                }
            }
            else
            {
                yhlEnv = Environment2.PROD.toString();
            }

            // A non-empty resource value replaces whatever host was chosen above, including a
            // MANUAL override.
            String yahooEndpoint = uploader.context.getString(R.string.ANALYTICS_ENDPOINT_URL);
            if (! StringUtils.isEmpty(yahooEndpoint))
            {
                host = yahooEndpoint;
            }

            StringBuilder yqlUrlBuilder = new StringBuilder(256);
            yqlUrlBuilder.append("https://");
            yqlUrlBuilder.append(host);
            yqlUrlBuilder.append("/v1/public/yql?format=json");
            yqlUrlBuilder.append("&yhlCompressed=true");
            // yhlBTMS records the setup time in epoch milliseconds, so this value is fixed once
            // and reused by every later request.
            yqlUrlBuilder.append("&yhlClient=app&yhlBTMS=" + System.currentTimeMillis());
            yqlUrlBuilder.append("&yhlURLEncoded=0");
            yqlUrlBuilder.append("&yhlEnv=" + yhlEnv);
            yqlUrlBuilder.append("&yhlVer=1");
            yqlUrlBuilder.append("&cacheAsyncByDefault=true");

            // Only MANUAL mode adds the debug and diagnostics parameters.
            if (Environment2.MANUAL.toString().equals(yhlEnv))
            {
                yqlUrlBuilder.append("&debug=true");
                yqlUrlBuilder.append("&diagnostics=true");
            }

            uploader.yqlUrl = yqlUrlBuilder.toString();

            String applicationName = uploader.properties.getProperty("appname");
            String name = StringUtils.isEmpty(applicationName) ? "not set" : applicationName;

            String bundleId = uploader.properties.getProperty("appvers");
            // When appvers is set, it replaces the version that StringUtils reports for the app.
            String currentVersion = StringUtils.isEmpty(bundleId) ? StringUtils.getAppVersion(uploader.context) : bundleId;
            String build = StringUtils.getSdkCodename();
            // For example, appname Foo, version 2.3, release 10 and product bar give
            // "ExampleMobile/1.0 (Foo; 2.3); (Linux; U; Android 10; bar Build/" followed by the
            // SDK codename and ");".
            uploader.userAgent = "ExampleMobile/1.0 (" + name + "; " + currentVersion + "); (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.PRODUCT + " Build/" + build + ");";

            // The flag is set last, so an exception thrown above leaves setup to run again on the
            // next call.
            uploader.initialized = true;
        }

        if (callback != null)
            callback.onComplete();
    }
}
