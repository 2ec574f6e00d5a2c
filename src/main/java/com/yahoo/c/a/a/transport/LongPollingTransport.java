/*
 * Sends messages as HTTP POSTs on background SendThreads, allowing at most one connect request and
 * at most one other request, a handshake or a batch, in flight at once, tracked by two flags. send
 * takes handshake and connect messages; sendBatch takes every other message, queues it and flushes
 * when the send flag is free. Each SendThread finishes through processResponse or handleFailure,
 * which clear the matching flag through unlockClient, and clearing the send flag starts the next
 * queued batch. Headers are swapped in whole by setHeaders and read when a thread runs.
 */
package com.yahoo.c.a.a.transport;

import com.yahoo.push.Log2;
import com.yahoo.comet.client.CometException;
import com.yahoo.comet.client.core.http.HttpConnector;
import com.yahoo.c.a.a.message.Message2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class LongPollingTransport extends ClientTransport {
    static final String TAG = "com.yahoo.c.a.a.e.a";
    /**
     * Created on first use by a SendThread under the transport's lock and then shared by later
     * threads.
     */
    HttpConnector connector;
    /**
     * Replaced, not edited, by setHeaders; a thread iterates whichever map is installed when it
     * reaches the header step.
     */
    ConcurrentMap<String, String> headers = new ConcurrentHashMap<String, String>();
    /**
     * Batch messages waiting for the send flag; flushBatch drains it all at once.
     */
    private final List<Message2> pendingMessages = Collections.synchronizedList(new ArrayList<Message2>());
    // Guards handshakes and batched client-to-server messages.
    private final AtomicBoolean sendBusy = new AtomicBoolean(false);
    // Guards the long-polling connect message.
    private final AtomicBoolean connectBusy = new AtomicBoolean(false);

    public LongPollingTransport(String url) {
        super(url);
    }

    public final void setHeaders(ConcurrentMap<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public final void send(Message2 message) {
        String channel = message.getChannel();
        if ("/meta/connect".equals(channel) || "/meta/handshake".equals(channel)) {
            List<Message2> messages = Collections.synchronizedList(Collections.singletonList(message));
            if ("/meta/connect".equals(channel)) {
                // A second connect while one is in flight is ignored with only a log line and no
                // failure callback.
                if (this.connectBusy.compareAndSet(false, true)) {
                    Log2.verbose(TAG, "Sending connect message asynchronously ...");
                    new SendThread(this, messages).start();
                    return;
                }
                Log2.debug(TAG, "There is already one connecting message ongoing");
                return;
            } else if (this.sendBusy.compareAndSet(false, true)) {
                Log2.verbose(TAG, "Sending handshake message asynchronously ...");
                new SendThread(this, messages).start();
                return;
            } else {
                handleFailure(new CometException("http client busy"), messages);
                Log2.debug(TAG, "c2s HTTP client is busy");
                return;
            }
        }
        // Reached for any channel other than the two handled above.
        throw new AssertionError("Channel should either /meta/handshake or /meta/connect");
    }

    @Override
    public final void sendBatch(List<Message2> messages) {
        // The whole batch is checked before any of it is queued, so a rejected batch leaves the
        // queue unchanged.
        for (int i = 0; i < messages.size(); i++) {
            String channel = messages.get(i).getChannel();
            if ("/meta/connect".equals(channel) || "/meta/handshake".equals(channel)) {
                throw new AssertionError("Channel should not be neither/meta/handshake nor /meta/connect");
            }
        }
        Log2.verbose(TAG, "Add batch of messages to mC2SBatchMessagesToSend, waiting for sending ...");
        synchronized (this.pendingMessages) {
            this.pendingMessages.addAll(messages);
        }
        flushBatch();
    }

    private void flushBatch() {
        // If the flag is taken the messages stay queued; unlockClient calls this again when the
        // running request ends.
        if (this.sendBusy.compareAndSet(false, true)) {
            if (this.pendingMessages.isEmpty()) {
                // Releases the flag just taken when there is nothing to send.
                this.sendBusy.set(false);
                return;
            }
            List<Message2> messages;
            synchronized (this.pendingMessages) {
                messages = new ArrayList<Message2>(this.pendingMessages);
                // Copy and clear happen under one lock so each message added meanwhile lands in
                // exactly one of this batch or the next.
                this.pendingMessages.clear();
            }
            new SendThread(this, messages).start();
            Log2.verbose(TAG, "flush message mC2SBatchMessagesToSend ...");
            return;
        }
        Log2.debug(TAG, "c2s HTTP client is busy");
    }

    /**
     * Only a header of exactly "gzip" selects decompression; any other or missing value is read as
     * plain bytes.
     */
    static InputStream wrapResponseStream(HttpURLConnection conn, InputStream stream) throws IOException {
        String contentEncoding = conn.getHeaderField("Content-Encoding");
        if (contentEncoding == null || !contentEncoding.equals("gzip")) {
            return new BufferedInputStream(stream);
        }
        return new GZIPInputStream(stream);
    }

    /**
     * The connect flag is released only for a single connect message; any other request list
     * releases the send flag and flushes queued batches. Example: [connect] clears connectBusy,
     * while [handshake] or [subscribe, publish] clears sendBusy. The list must be non-empty, as
     * get(0) is read.
     */
    private void unlockClient(List<Message2> requests) {
        boolean connectRequest;
        if (requests.size() > 1 || !"/meta/connect".equals(requests.get(0).getChannel())) {
            connectRequest = false;
        } else {
            connectRequest = true;
        }
        if (connectRequest) {
            Log2.verbose(TAG, "unlock s2c client");
            this.connectBusy.set(false);
            return;
        }
        this.sendBusy.set(false);
        Log2.verbose(TAG, "unlock c2s client");
        flushBatch();
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes with the platform default charset; on
     * an IOException it logs and returns whatever was read so far, possibly empty.
     */
    static String readBody(InputStream stream) {
        String body = "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            while (true) {
                int block = stream.read(buf);
                if (block == -1) {
                    break;
                }
                bytes.write(buf, 0, block);
            }
            body = bytes.toString();
            Log2.debug(TAG, "Response body: ");
            Log2.debug(TAG, body);
            stream.close();
            return body;
        } catch (IOException ex) {
            Log2.error(TAG, "Error happened reading response: " + ex.getMessage());
            body = bytes.toString();
        }
        return body;
    }

    /**
     * The flag is released before parsing so another request can start while listeners run. The
     * body must be a JSON array of objects: "[{...},{...}]" yields two replies, while a non-array
     * body or a non-object element fails the whole request and no reply is delivered.
     */
    void processResponse(String body, List<Message2> requests) {
        unlockClient(requests);
        List<Message2> replies = new ArrayList<Message2>();
        try {
            JSONArray messagesJson = new JSONArray(body.trim());
            int i = 0;
            while (i < messagesJson.length()) {
                replies.add(new Message2(messagesJson.getJSONObject(i)));
                i++;
            }
            notifyMessages(replies);
        } catch (JSONException ex) {
            Log2.error(TAG, "JSON parse error: " + ex.getMessage() + " response: " + body);
            notifyFailure(new CometException("JSON parse error:" + body, ex), requests);
        }
    }

    /**
     * Unlocking before notifying lets a listener that retries from onFailure take the flag again.
     */
    final void handleFailure(CometException e, List<Message2> requests) {
        unlockClient(requests);
        notifyFailure(e, requests);
    }
}
