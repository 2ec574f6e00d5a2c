/*
 * Performs one HTTP POST for a fixed list of messages on its own thread and reports the outcome to
 * its LongPollingTransport. It creates the shared connector if needed, sets the JSON content type,
 * gzip acceptance and the transport's current headers, and sends the messages as one JSON array.
 * It then reads the body from the input or error stream depending on the status. Each success or
 * caught failure ends in either processResponse or handleFailure, which release the busy flag the
 * transport took before starting this thread, and the connection is disconnected afterwards.
 */
package com.yahoo.c.a.a.transport;

import com.yahoo.push.Log2;
import com.yahoo.comet.client.CometException;
import com.yahoo.comet.client.core.http.HttpConnector;
import com.yahoo.c.a.a.message.Message2;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

final class SendThread extends Thread {
    private LongPollingTransport transport;
    /**
     * The list handed to the transport's callbacks, so failure listeners see exactly the messages
     * that were posted.
     */
    private final List<Message2> messages;

    SendThread(LongPollingTransport transport, List<Message2> messages) {
        this.transport = transport;
        this.messages = messages;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            if (this.transport.connector == null) {
                // Locked on the transport, with a second null check, so threads racing at first
                // use create only one connector.
                synchronized (this.transport) {
                    if (this.transport.connector == null) {
                        this.transport.connector = new HttpConnector(this.transport.url);
                    }
                }
            }
            connection = this.transport.connector.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            // Read at run time, so a setHeaders call made after the thread started may already
            // apply.
            for (Map.Entry<String, String> header : this.transport.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // 300000 ms is five minutes; only the connect timeout is set here.
            connection.setConnectTimeout(300000);
            JSONArray messagesJson = new JSONArray();
            for (int i = 0; i < this.messages.size(); i++) {
                // getJson returns the live objects, so fields set before the thread runs, such as
                // catchup, are included.
                messagesJson.put(this.messages.get(i).getJson());
            }
            String body = messagesJson.toString();
            if (TextUtils.isEmpty(body)) {
                this.transport.handleFailure(new CometException("Failed to generate post body"), this.messages);
            } else {
                Map<String, List<String>> headers = connection.getRequestProperties();
                Log2.debug(LongPollingTransport.TAG, "Request URL: " + this.transport.url);
                Log2.debug(LongPollingTransport.TAG, "Request headers:");
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String name = entry.getKey();
                    // Credentials are kept out of the log
                    if ("Authorization".equalsIgnoreCase(name) || "cookie".equalsIgnoreCase(name)) {
                        Log2.debug(LongPollingTransport.TAG, name + ": <hidden>");
                    } else {
                        Log2.debug(LongPollingTransport.TAG, name + ": " + entry.getValue());
                    }
                }
                Log2.debug(LongPollingTransport.TAG, "Request body: ");
                Log2.debug(LongPollingTransport.TAG, body);
                OutputStream output = new BufferedOutputStream(connection.getOutputStream());
                // getBytes uses the platform default charset.
                output.write(body.getBytes());
                output.flush();
                output.close();
                // Blocks until the server answers or the connection fails; any status other than
                // 200, including other 2xx codes, is treated as failure.
                int respStatus = connection.getResponseCode();
                if (respStatus == 200) {
                    String response = LongPollingTransport.readBody(LongPollingTransport.wrapResponseStream(connection, connection.getInputStream()));
                    // Even with 200 an empty body counts as failure, so processResponse never gets
                    // an empty string.
                    if (TextUtils.isEmpty(response)) {
                        this.transport.handleFailure(new CometException("Empty response"), this.messages);
                    } else {
                        this.transport.processResponse(response, this.messages);
                    }
                } else {
                    Log2.error(LongPollingTransport.TAG, "HTTP status: " + respStatus);
                    String response2 = LongPollingTransport.readBody(LongPollingTransport.wrapResponseStream(connection, connection.getErrorStream()));
                    if (TextUtils.isEmpty(response2)) {
                        this.transport.handleFailure(new CometException("HTTP not 200 OK"), this.messages);
                    } else {
                        // A non-empty error body is appended to the failure message.
                        this.transport.handleFailure(new CometException("HTTP not 200 OK: " + response2), this.messages);
                    }
                }
            }
        } catch (MalformedURLException e) {
            Log2.error(LongPollingTransport.TAG, "Malformed URL: " + this.transport.url);
            this.transport.handleFailure(new CometException("Malformed URL: " + this.transport.url, e), this.messages);
        } catch (SocketTimeoutException e2) {
            Log2.error(LongPollingTransport.TAG, "HTTP timeout: " + e2.getMessage());
            this.transport.handleFailure(new CometException("HTTP timeout", e2), this.messages);
        } catch (IOException e3) {
            Log2.error(LongPollingTransport.TAG, "HTTP error: " + e3.getMessage());
            this.transport.handleFailure(new CometException("HTTP connection error", e3), this.messages);
        } finally {
            // Runs after processResponse has delivered replies to listeners, so the connection
            // stays open during those callbacks.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
