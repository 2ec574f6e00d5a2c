/*
 * Fetches a configuration body by template: run asks a subclass for a stream through openStream,
 * copies it fully into memory and decodes it as UTF-8 into body. Any failure is recorded as a
 * ConfigError instead of being thrown. Callers run the task, then check getError before reading
 * getBody or getJson. cleanup is called after every run, whether it succeeded, failed or got a
 * null stream.
 */
package com.yahoo.android.yconfig.fetch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import com.yahoo.android.yconfig.ConfigError;
import com.yahoo.android.yconfig.ErrorType;
import com.yahoo.mobile.client.share.logging.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigFetchTask implements Runnable {
    private String body;
    private ConfigError error;

    @Override
    public void run() {
        // error is cleared so that a rerun reports only its own outcome.
        error = null;
        InputStream input = null;
        try {
            input = openStream();
            if (input == null) {
                // a missing stream is treated as an IO error
                DebugLog.error("YCONFIG", "Null InputStream");
                error = new ConfigError(ErrorType.IO, "Null InputStream");
                return;
            }

            ReadableByteChannel in = Channels.newChannel(input);

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            WritableByteChannel out = Channels.newChannel(bos);

            final int BUFFER_SIZE = 16 * 1024;
            final ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
            // The loop goes on while the channel still has data or the buffer still holds
            // unwritten bytes; flip readies those bytes for writing and compact keeps any
            // leftover, so a partial write is retried on the next pass.
            while (in.read(buffer) >= 0 || buffer.position() > 0) {
                ((Buffer) buffer).flip();
                out.write(buffer);
                buffer.compact();
            }
            bos.flush();
            body = new String(bos.toByteArray(), "utf-8");
        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so it has to be caught first to
            // be reported as OTHER rather than IO.
            error = new ConfigError(ErrorType.OTHER, e.toString());
        } catch (IOException e) {
            DebugLog.warn("YCONFIG", e.getMessage(), e);
            error = new ConfigError(ErrorType.IO, e.toString());
        } catch (Exception e) {
            error = new ConfigError(ErrorType.OTHER, e.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    DebugLog.debug("YCONFIG", e.getMessage(), e);
                }
            }
            cleanup();
        }
    }

    protected abstract InputStream openStream() throws IOException;

    protected abstract void cleanup();

    /**
     * Parses body afresh on each call, so it only gives a result once run has finished without
     * error.
     */
    public final JSONObject getJson() throws JSONException {
        return new JSONObject(body);
    }

    public final String getBody() {
        return body;
    }

    public final ConfigError getError() {
        return error;
    }
}
