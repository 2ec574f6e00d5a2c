/*
 * Runs one app-token request off the calling thread. The owner SubscribeHandler serializes the
 * request, which is POSTed as protobuf to the owner's url using the owner's connection and socket
 * timeouts. The whole response body is then read and parsed into a RegAppTokenRsp. The finally
 * block posts a TokenResultRunnable to the owner's handler, so reportAppToken runs on that
 * handler's thread with the parsed response, or with null after any failure. The thread reads
 * owner fields (url, deviceId, conTimeout, soTimeout) that getAppToken fills from the service
 * config just before starting it.
 */
package com.yahoo.platform.mobile.push.config;

import android.util.Log;

import com.yahoo.platform.mobile.push.AppTokenRequest;
import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenRsp;
import com.yahoo.platform.mobile.push.pdu.WireHolder;
import com.yahoo.platform.mobile.push.socket.DefaultSnpSocket;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Subscribe handler HTTP request thread
 * @hide
 */
final class TokenRequestThread extends Thread
{
    /**
     * App token request processed
     */
    AppTokenRequest entry;

    /**
     * Owner subscribe handler
     */
    final SubscribeHandler owner;

    /**
     * Constructor of request thread
     * @param owner owner subscribe handler
     * @param entry app token request processed
     */
    TokenRequestThread(SubscribeHandler owner, AppTokenRequest entry)
    {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void run()
    {
        // Init runnable params
        int statusCode = -1;
        InputStream inputStream = null;
        // Stays null unless the full body is read and parsed, and a null response is reported as
        // result -1 with the message "internal error".
        RegAppTokenRsp rsp = null;
        HttpResponse response = null;

        // Construct HTTP POST request
        HttpPost httpPost = new HttpPost(owner.url);
        httpPost.setHeader("Content-Type", 
                "application/x-protobuf");

        try
        { 
            // Add entity into POST request
            HttpEntity entity = new ByteArrayEntity(owner.createGetAppTokenReq(entry));
            httpPost.setEntity(entity);

            // Create HTTP client to connect to server
            final HttpClient httpClient = DefaultSnpSocket.createHttpClient(owner.url);

            // Connect to SNS
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 
                    owner.conTimeout);
            // Both timeout values come from the service config that getAppToken loaded before
            // starting this thread.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 
                    owner.soTimeout);

            response = httpClient.execute(httpPost);

            // Get status code
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200)
            {
                if (Logger.logLevel <= Log.ERROR)
                    Logger.logError(owner.tag, "http response != 200");
                // A status other than 200 is turned into an exception, so the catch block logs it
                // and rsp stays null.
                throw new IOException();
            }

            // Get input stream
            inputStream = response.getEntity().getContent();

            // Create register response by request bytes
            int length = (int)response.getEntity().getContentLength();
            if (Logger.logLevel <= Log.INFO)
                Logger.logInfo(owner.tag, "mRunGetAppToken() - length = " + length);
            // A length of zero or less, such as -1 when the server gives no content length, is
            // logged as a failed read and nothing is parsed.
            if (length > 0)
            {
                byte[] buf = new byte[length];
                int offset = 0;
                int readBytes = 0;
                int finalBytes = length - offset;
                // Reads until length bytes have arrived or read returns end of stream. For
                // example, length 10 read as 6 then 4 ends with offset 10, while a stream that
                // stops after 6 leaves offset at 6.
                while (finalBytes > 0 && (readBytes = inputStream.read(buf, offset, finalBytes)) > 0)
                {
                    offset += readBytes;
                    finalBytes = length - offset;
                }

                // Only a complete body is parsed, and a truncated one is logged and leaves rsp
                // null.
                if (offset == length)
                {
                    rsp = WireHolder.getWire().parseFrom(buf, RegAppTokenRsp.class);
                }

                // Read failed
                else
                {
                    if (Logger.logLevel <= Log.ERROR)
                        Logger.logError(owner.tag, "mRunnGetAppToken() - read failed!");
                }
            }
            // Read failed
            else
            {
                if (Logger.logLevel <= Log.ERROR)
                    Logger.logError(owner.tag, "mRunnGetAppToken() - read failed!");
            }
        }

        // Handler exception
        catch (Exception e)
        {
            // Any failure here, including building the request, the HTTP call or parsing, is only
            // logged, and the result is still reported from the finally block.
            if (Logger.logLevel <= Log.ERROR)
                Logger.logError(owner.tag, "mRunnGetAppToken() - e " + e.getMessage());
        }

        finally
        {
            // The result is posted whatever the outcome, so a started request is reported even
            // when it failed, and the stream is closed only after posting.
            if (Logger.logLevel <= Log.INFO)
                Logger.logInfo(owner.tag, "mRunGetAppTOken() - finally statusCode:" + statusCode);

            // Notify subscribe service get app token result
            owner.handler.post(new TokenResultRunnable(this, rsp));

            // Clean input stream
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    if (Logger.logLevel <= Log.ERROR)
                        Logger.logError(owner.tag, "mRunGetAppTOken() - close input stream exception : " + e);
                }
            }
        }
    }
}
