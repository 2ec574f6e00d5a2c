package com.flurry.android.impl.analytics.proton.report;

import com.flurry.android.impl.core.serializer.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Models one attempt from a given callback.
 */
public class PulseCallbackAttempt {

    private static final String TAG = "com.flurry.android.impl.analytics.proton.report.PulseCallbackAttempt";

    /**
     * Parent callback object for this callback attempt
     */
    public PulseCallback parentCallback;

    /**
     * Callback Session ID.
     */
    public long callbackSessionId;

    /**
     * Offset of this callback within its session.
     */
    public long callbackSessionOffset;

    /**
     * Number of this attempt.
     */
    public int attemptNum;

    /**
     * HTTP Response status code of the request.
     */
    public int httpStatusCode;

    /**
     * The state of the callback http call request.
     */
    public PulseCallbackHttpRequestState pulseCallbackHttpRequestState;

    /**
     * Whether this is the final attempt for this callback.
     */
    public boolean finalAttempt;

    /**
     * Body of the HTTP response.
     */
    public String httpResponseEntityBody;

    /**
     * Number of redirects followed.
     */
    public int numRedirects;

    /**
     * Time stamp of this attempt
     */
    public long timeStamp;

    /**
     * If logging of the call has occurred
     */
    public boolean logged;

    /**
     * Total duration of the request in milliseconds, summed over redirects
     */
    public long requestDurationMs = 0;

    public PulseCallbackAttempt(PulseCallback parentCallback, long callbackSessionId, long callbackSessionOffset, int attemptNum ) {
        this.parentCallback = parentCallback;
        this.callbackSessionId = callbackSessionId;
        this.callbackSessionOffset = callbackSessionOffset;
        this.attemptNum = attemptNum;
        this.httpStatusCode = 0;
        // Every new attempt starts as PENDING_COMPLETION with status code 0, until a response is
        // recorded.
        pulseCallbackHttpRequestState = PulseCallbackHttpRequestState.PENDING_COMPLETION;
    }

    /**
     * Add this attempt to parent callback object and if final set parent callback completed to true
     */
    public void addToParent() {
        parentCallback.addCallbackAttempt(this);
        // The parent callback is marked completed only when this attempt is final, so earlier
        // attempts leave it open for retries.
        if (finalAttempt) {
            parentCallback.setIsCompleted(true);
        }
    }

    /**
     * Delegate Method for retrieving whether parent callback has attempted max attempts
     */
    public boolean hasAttemptedMaxAttempts() {
        return parentCallback.hasAttemptedMaxAttempts();
    }

    /**
     * Delegate Method for retrieving whether parent callback has attempted max redirects
     */
    public boolean hasAttemptedMaxRedirects() {
        // The check depends on this attempt's own numRedirects, so it must be kept current as
        // redirects are followed.
        return  parentCallback.hasAttemptedMaxRedirects(numRedirects);
    }

    /**
     * Negative times mean the duration was unknown and are ignored, so the running total never
     * goes negative. Non-negative times accumulate across redirects; for example, calls of 120 and
     * 80 give requestDurationMs = 200.
     */
    public void setRequestDuration(int timeMs) {
        if (timeMs < 0) {
            // We weren't able to get the time the call took for some reason, we will set it to
            // 0 for now.
            if (requestDurationMs <= 0) {
                requestDurationMs = 0;
            }

            // Leave it as initialized value
            return;
        }

        // Keep adding for each redirect time
        requestDurationMs += (long) timeMs;
    }

    public String getEventName() {
        return parentCallback.getEventName();
    }

    public String getPartner() {
        return parentCallback.getPartner();
    }

    public String getCurrentUrl() {
        return parentCallback.getCurrentUrl();
    }

    public void setCurrentUrl(String currentUrl) {
        parentCallback.setCurrentUrl(currentUrl);
    }

    public void incrementNumCompletedCallbacks() {
        parentCallback.incrementNumCompletedCallbacks();
    }

    /**
     * Proton for Android.
     * <p/>
     * Custom serializer for PulseCallbackAttempt objects.
     */
    public static class PulseCallbackAttemptSerializer implements Serializer<PulseCallbackAttempt> {

        /**
         * The field order here is the wire format and must match deserialize exactly: attemptNum,
         * session id, session offset, finalAttempt, status code, request state, body, redirects,
         * timestamp, logged, duration. Reordering, adding or removing a field makes previously
         * stored data unreadable.
         */
        @Override
        public void serialize(OutputStream outputStream, PulseCallbackAttempt pulseCallbackAttempt) throws IOException {
            // With a null stream or a null attempt, nothing is written at all, so a later
            // deserialize of that stream will not find a record.
            if (outputStream == null || pulseCallbackAttempt == null) {
                return;
            }

            // The wrapper's close() is a no-op, so closing it can never close the caller's stream;
            // the caller keeps ownership of outputStream. Without the override, closing this
            // wrapper would close the underlying stream as well.
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream) {
                @Override
                public void close() {
                    // deliberately ignore close()
                }
            };

            // Write attemptNum
            dataOutputStream.writeInt(pulseCallbackAttempt.attemptNum);

            // Write callbackSessionId
            dataOutputStream.writeLong(pulseCallbackAttempt.callbackSessionId);

            // Write callbackSessionOffset
            dataOutputStream.writeLong(pulseCallbackAttempt.callbackSessionOffset);

            // Write finalAttempt
            dataOutputStream.writeBoolean(pulseCallbackAttempt.finalAttempt);

            // Write httpStatusCode
            dataOutputStream.writeInt(pulseCallbackAttempt.httpStatusCode);

            // Write pulseCallbackHttpRequestState
            dataOutputStream.writeInt(pulseCallbackAttempt.pulseCallbackHttpRequestState.getValue());

            // Write httpResponseEntityBody
            if (pulseCallbackAttempt.httpResponseEntityBody!=null) {
                dataOutputStream.writeUTF(pulseCallbackAttempt.httpResponseEntityBody);
            } else {
                // A null body is written as an empty string, so after a round trip
                // httpResponseEntityBody is "" rather than null. writeUTF throws
                // UTFDataFormatException when the modified UTF-8 encoding exceeds 65535 bytes, so
                // very long bodies cannot be serialized.
                dataOutputStream.writeUTF("");
            }

            // Write numRedirects
            dataOutputStream.writeInt(pulseCallbackAttempt.numRedirects);

            // Write timeStamp
            dataOutputStream.writeLong(pulseCallbackAttempt.timeStamp);

            // Write logged
            dataOutputStream.writeBoolean(pulseCallbackAttempt.logged);

            // Write requestDurationMs
            dataOutputStream.writeLong(pulseCallbackAttempt.requestDurationMs);

            // Pushes any buffered bytes through to the underlying stream, since this wrapper is
            // never closed.
            dataOutputStream.flush();
        }

        @Override
        public PulseCallbackAttempt deserialize(InputStream inputStream) throws IOException {
            // A null stream yields null rather than an exception, so callers must handle a null
            // result.
            if (inputStream == null) {
                return null;
            }

            // The wrapper's close() is a no-op, so closing it leaves the caller's inputStream open
            // for further reads.
            DataInputStream dataInputStream = new DataInputStream(inputStream) {
                @Override
                public void close() {
                    // deliberately ignore close()
                }
            };

            // Read attemptNum
            int attemptNum = dataInputStream.readInt();

            // Read callbackSessionId
            long callbackSessionId = dataInputStream.readLong();

            // Read callbackSessionOffset
            long callbackSessionOffset = dataInputStream.readLong();

            // Read finalAttempt
            boolean finalAttempt = dataInputStream.readBoolean();

            // Read httpStatusCode
            int httpStatusCode = dataInputStream.readInt();

            // Read pulseCallbackHttpRequestState
            PulseCallbackHttpRequestState pulseCallbackHttpRequestState = PulseCallbackHttpRequestState.getHttpRequestState(dataInputStream.readInt());

            // Read httpResponseEntityBody
            String httpResponseEntityBody = dataInputStream.readUTF();

            // Read numRedirects
            int numRedirects = dataInputStream.readInt();

            // Read timeStamp
            long timeStamp = dataInputStream.readLong();

            // Read logged
            boolean logged = dataInputStream.readBoolean();

            // Read requestDurationMs
            long requestDurationMs = dataInputStream.readLong();

            // The parent callback is not part of the serialized form, so a deserialized attempt
            // has a null parentCallback. addToParent and every delegate method will throw
            // NullPointerException until parentCallback is assigned.
            PulseCallbackAttempt pulseCallbackAttempt = new PulseCallbackAttempt(null, callbackSessionId, callbackSessionOffset, attemptNum);
            pulseCallbackAttempt.finalAttempt = finalAttempt;
            pulseCallbackAttempt.httpStatusCode = httpStatusCode;
            pulseCallbackAttempt.pulseCallbackHttpRequestState = pulseCallbackHttpRequestState;
            pulseCallbackAttempt.httpResponseEntityBody = httpResponseEntityBody;
            pulseCallbackAttempt.numRedirects = numRedirects;
            pulseCallbackAttempt.timeStamp = timeStamp;
            pulseCallbackAttempt.logged = logged;
            pulseCallbackAttempt.requestDurationMs = requestDurationMs;
            return pulseCallbackAttempt;
        }
    }

}
