/*
 * Builds Apache HttpClient instances set up for HTTP/1.1, with the given connect and read
 * timeouts, the application's user agent and the system proxy settings, and uses such a client to
 * fetch a URL as text. The two convenience overloads both feed into the two-argument factory.
 * download takes any HttpClient, issues a GET and returns the body decoded as UTF-8 only for
 * status 200, otherwise null.
 */
package com.yahoo.mobile.client.android.flickr.util;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;

public class NetUtil {

    private static final int CONNECTION_TIMEOUT = 15 * 1000;
    public static final int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;

    private static final String LOG_TAG = "NetUtil";
    private static final String RESPONSE_FORMAT = "UTF-8";
    /**
     * The only status download accepts.
     */
    private static int RESPONSE_CODE_OK = HttpURLConnection.HTTP_OK; // 200

    /**
     * @return default apache client
     */
    public static AbstractHttpClient createHttpClient(int connectionTimeout, int socketTimeout) {
        AbstractHttpClient http_client = new DefaultHttpClient();
        HttpParams http_params = http_client.getParams();
        http_params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(http_params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(http_params, socketTimeout);
        String userAgent = FlickrApplication.getFlickrApplication().getUserAgent(false);
        HttpProtocolParams.setUserAgent(http_params, userAgent);
        // the system's proxy, as the platform's own DefaultHttpClient takes it
        http_client.setRoutePlanner(new ProxySelectorRoutePlanner(
                http_client.getConnectionManager().getSchemeRegistry(), null));
        return http_client;
    }

    public static AbstractHttpClient createHttpClient() {
        return createHttpClient(DEFAULT_CONNECTION_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
    }

    /**
     * Uses one value for both limits, e.g. 5000 gives 5 seconds each.
     */
    public static AbstractHttpClient createHttpClient(int timeout) {
        return createHttpClient(timeout, timeout);
    }

    /**
     * The whole body is held in memory: it is read in 1024-byte blocks into a buffer that starts
     * at 8192 bytes and grows. IOExceptions from executing or reading go to the caller.
     */
    public static String download(HttpClient httpclient, String uri) throws IOException {
        HttpGet method = new HttpGet(uri);
        HttpResponse resp = httpclient.execute(method);
        final int code = resp.getStatusLine().getStatusCode();
        Log.v(LOG_TAG, "downloadIcon response code:" + code);
        // Any other status, including other 2xx codes such as 204, returns null without reading
        // the entity.
        if (code == RESPONSE_CODE_OK) {
            InputStream in = resp.getEntity().getContent();
            BufferedInputStream bis = new BufferedInputStream(in, 8192);

            ByteArrayBuffer baf = new ByteArrayBuffer(8192);
            int current;
            byte block[] = new byte[1024];
            while ((current = bis.read(block)) != -1) {
                baf.append(block, 0, current);
            }
            byte[] data = baf.toByteArray();

            in.close();
            bis.close();

            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return new String(data, RESPONSE_FORMAT);
        }
        return null;
    }

}
