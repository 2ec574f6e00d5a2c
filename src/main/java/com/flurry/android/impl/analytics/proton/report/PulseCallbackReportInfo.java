/*
 * Tracks one triggered report of pulse callbacks: its event and session details, the callbacks
 * keyed by id, and how many of them have completed. The constructor links every callback back to
 * this report and fixes the callback count. Callers then bump the completed count and poll
 * allCallbacksCompleted to learn when the report is done. generateLoggingReportData packs the
 * report and each callback's attempts into a compact binary payload. The nested serializer writes
 * and reads a different persisted layout and hands the callbacks to a record-list serializer.
 */
package com.flurry.android.impl.analytics.proton.report;

import android.annotation.SuppressLint;

import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.impl.core.serializer.RecordListSerializer;
import com.flurry.android.impl.core.serializer.Serializer;
import com.flurry.android.impl.core.util.GeneralUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PulseCallbackReportInfo 
{
    /**
     * The tag is taken from PulseLoggingManager, so errors logged here appear under that class's
     * name.
     */
    private static final String LOG_TAG = PulseLoggingManager.class.getName();
    /**
     * Set through setUniqueId. The report payload writes it as a short, and only when the event
     * trigger is included; the persisted form always writes it as an int.
     */
    int mEventOccurrenceId;
    String mEventName;
    boolean mIncludesEventTrigger;
    long mSessionId;
    long mSessionOffset;
    TriggerType mTriggerType;
    long mTimeStamp;
    Map<Long, PulseCallback> mCallbackMap;
    /**
     * Counted once at construction, or restored as stored by deserialize. It is not recomputed if
     * the map changes later.
     */
    int mNumCallbacks;
    /**
     * Atomic so increments from several threads are not lost; the synchronized methods also order
     * reads against increments.
     */
    AtomicInteger mNumCompletedCallbacks;

    public PulseCallbackReportInfo(String eventName, boolean includesEventTrigger, long sessionId, long sessionOffset, TriggerType triggerType, Map<Long, PulseCallback> callBackMap)
    {
        this.mEventName = eventName;
        this.mIncludesEventTrigger = includesEventTrigger;
        this.mSessionId = sessionId;
        this.mSessionOffset = sessionOffset;
        this.mTriggerType = triggerType;
        // Holds the creation time; deserialize overwrites it with the stored value.
        mTimeStamp = System.currentTimeMillis();
        mCallbackMap = callBackMap;

        // A null map means zero callbacks, so allCallbacksCompleted is true straight away (0 >=
        // 0).
        if (mCallbackMap != null) {
            for (Long callbackId : mCallbackMap.keySet()) {
                // Gives each callback a reference to this report so it can reach its parent.
                mCallbackMap.get(callbackId).setParentReportInfo(this);
            }
            mNumCallbacks = mCallbackMap.size();
        } else {
            mNumCallbacks = 0;
        }
        mNumCompletedCallbacks = new AtomicInteger(0);
    }

    public int getUniqueId()
    {
        return mEventOccurrenceId;
    }

    public void setUniqueId(int uniqueId)
    {
        mEventOccurrenceId = uniqueId;
    }

    public long getSessionId()
    {
        return mSessionId;
    }
    public long getTimeStamp()
    {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp)
    {
        mTimeStamp = timeStamp;
    }

    public String getEventName()
    {
        return mEventName;
    }

    public TriggerType getTriggerType()
    {
        return mTriggerType;
    }

    public List<PulseCallback> getAllCallbacks()
    {
        if (mCallbackMap != null) {
            // Returns a copy, so changes to the map don't affect a list the caller already holds;
            // getCallbackMap returns the live map.
            return new ArrayList<>(mCallbackMap.values());
        } else {
            return Collections.emptyList();
        }
    }

    public Map<Long, PulseCallback> getCallbackMap()
    {
        return mCallbackMap;
    }

    public int getNumCompletedCallbacks()
    {
        return mNumCompletedCallbacks.get();
    }
    public int getNumCallbacks()
    {
        return mNumCallbacks;
    }

    public synchronized boolean allCallbacksCompleted()
    {
        // Uses >= so any extra increments still read as done. For example, with 3 callbacks it
        // turns true after the third increment (3 >= 3).
        return mNumCompletedCallbacks.intValue() >= mNumCallbacks;
    }

    public synchronized void incrementNumCompletedCallbacks()
    {
        mNumCompletedCallbacks.incrementAndGet();
    }

    /**
     * Builds the payload in memory from trigger type, session fields, optional event fields, then
     * each callback with its id, URL and attempts. Lengths and counts are shorts, so the reader
     * must follow the same order.
     */
    public byte[] generateLoggingReportData() throws IOException
    {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] reportDataArr;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            dos.writeShort(mTriggerType.getValue());
            dos.writeLong(mSessionId);
            dos.writeLong(mSessionOffset);
            dos.writeBoolean(mIncludesEventTrigger);
            
            // Event id and name are present only when the flag just written is true, so a reader
            // must check the flag before reading them.
            if (mIncludesEventTrigger) {
                dos.writeShort(mEventOccurrenceId);
                dos.writeUTF(mEventName);
            }
            
            // The count written here is the map's current size, not mNumCallbacks.
            dos.writeShort(mCallbackMap != null ? mCallbackMap.size() : 0);
            if (mCallbackMap != null) {
                for (Map.Entry<Long, PulseCallback> callbackEntry : mCallbackMap.entrySet()) {
                    PulseCallback pulseCallback = callbackEntry.getValue();
                    dos.writeLong(callbackEntry.getKey());
                    dos.writeUTF(pulseCallback.getCurrentUrl());
                    dos.writeShort(pulseCallback.callbackAttempts.size());

                    for (PulseCallbackAttempt pulseCallbackAttempt : pulseCallback.callbackAttempts) {
                        dos.writeShort(pulseCallbackAttempt.attemptNum);
                        dos.writeLong(pulseCallbackAttempt.callbackSessionId);
                        dos.writeLong(pulseCallbackAttempt.callbackSessionOffset);
                        dos.writeBoolean(pulseCallbackAttempt.finalAttempt);
                        dos.writeShort(pulseCallbackAttempt.httpStatusCode);
                        dos.writeShort(pulseCallbackAttempt.pulseCallbackHttpRequestState.getValue());

                        // Treats status below 200 or at 400 and above as an error. For example, 0
                        // or 404 include the response body, while 200 or 302 do not.
                        boolean errorRequest = pulseCallbackAttempt.httpStatusCode < 200 || pulseCallbackAttempt.httpStatusCode >= 400;
                        if (errorRequest) {
                            // The body is length-prefixed with a short, followed by the raw bytes;
                            // a null body is written as length 0 with no bytes.
                            byte[] bytes = pulseCallbackAttempt.httpResponseEntityBody != null ? pulseCallbackAttempt.httpResponseEntityBody.getBytes() : new byte[0];
                            dos.writeShort(bytes.length);
                            dos.write(bytes);
                        }

                        dos.writeShort(pulseCallbackAttempt.numRedirects);
                        // The duration is narrowed to int to fit the fixed field width.
                        dos.writeInt((int)pulseCallbackAttempt.requestDurationMs);
                    }
                }
            }

            // Bytes are captured before the finally block closes the data stream, which also
            // closes the byte stream.
            reportDataArr = baos.toByteArray();
        } catch (IOException e) {
            Flog.p(6, LOG_TAG, "Error when generating report", e);
            // Logs at level 6, then rethrows so the caller still sees the failure.
            throw e;
        } finally {
            GeneralUtil.safeClose(dos);
        }

        return reportDataArr;
    }

    /**
     * The persisted layout differs from the report payload: the trigger type is an int, the event
     * id and name are always written, and the timestamp and both counters are included.
     */
    public static class PulseCallbackAsyncReportInfoSerializer implements Serializer<PulseCallbackReportInfo>
    {
        RecordListSerializer<PulseCallback> mCallbackRecordListSerializer;

        public PulseCallbackAsyncReportInfoSerializer()
        {
            mCallbackRecordListSerializer = new RecordListSerializer<>(new PulseCallback.PulseCallbackSerializer() );
        }

        @Override
        public void serialize(OutputStream outputStream, PulseCallbackReportInfo pulseCallbackReportInfo) throws IOException
        {

            if ((outputStream == null) || (pulseCallbackReportInfo == null) ) {
                return;
            }

            // The wrapper's close does nothing, so the caller's stream stays open for the callback
            // list that follows and for the caller's own use.
            DataOutputStream pulseCallbackReportOutputStream = new DataOutputStream(outputStream)
            {
                @Override
                public void close()
                {
                    // Never close me
                }
            };
            pulseCallbackReportOutputStream.writeLong(pulseCallbackReportInfo.mSessionId);
            pulseCallbackReportOutputStream.writeLong(pulseCallbackReportInfo.mTimeStamp);
            pulseCallbackReportOutputStream.writeLong(pulseCallbackReportInfo.mSessionOffset);
            pulseCallbackReportOutputStream.writeInt(pulseCallbackReportInfo.mTriggerType.getValue());
            pulseCallbackReportOutputStream.writeBoolean(pulseCallbackReportInfo.mIncludesEventTrigger);
            pulseCallbackReportOutputStream.writeInt(pulseCallbackReportInfo.mEventOccurrenceId);
            if (pulseCallbackReportInfo.mEventName != null) {
                pulseCallbackReportOutputStream.writeUTF(pulseCallbackReportInfo.mEventName);
            } else {
                // A null name is stored as an empty string and comes back as an empty string, not
                // null.
                pulseCallbackReportOutputStream.writeUTF("");
            }
            pulseCallbackReportOutputStream.writeInt(pulseCallbackReportInfo.mNumCallbacks);
            pulseCallbackReportOutputStream.writeInt(pulseCallbackReportInfo.mNumCompletedCallbacks.intValue());
            // The flush must happen first: the list serializer writes straight to outputStream, so
            // header bytes still buffered here would otherwise land after it.
            pulseCallbackReportOutputStream.flush();
            
            mCallbackRecordListSerializer.serialize(outputStream, pulseCallbackReportInfo.getAllCallbacks());

        }

        @SuppressLint("UseSparseArrays")
        @Override
        public PulseCallbackReportInfo deserialize(InputStream inputStream) throws IOException
        {
            if (inputStream == null) {
                return null;
            }

            // The same non-closing wrapper, so the list serializer can keep reading from
            // inputStream afterwards.
            DataInputStream pulseCallbackReportInputStream = new DataInputStream(inputStream)
            {
                @Override
                public void close()
                {
                    // Never close me
                }
            };
            // Fields are read in exactly the order serialize writes them; any change to one side
            // must be mirrored in the other.
            long sessionId = pulseCallbackReportInputStream.readLong();
            long timeStamp = pulseCallbackReportInputStream.readLong();
            long sessionOffset = pulseCallbackReportInputStream.readLong();

            TriggerType triggerType = TriggerType.getTriggerType(pulseCallbackReportInputStream.readInt());
            boolean includesEventTrigger = pulseCallbackReportInputStream.readBoolean();
            int eventOccurrenceId = pulseCallbackReportInputStream.readInt();
            String eventName = pulseCallbackReportInputStream.readUTF();
            int numCallbacks = pulseCallbackReportInputStream.readInt();
            int numCompletedCallbacks = pulseCallbackReportInputStream.readInt();

            // Built with a null map, so the constructor sets the counters to zero. The stored
            // counts, timestamp and occurrence id are restored right after.
            PulseCallbackReportInfo pulseCallbackReportInfo = new PulseCallbackReportInfo(eventName, includesEventTrigger, sessionId, sessionOffset, triggerType, null);
            pulseCallbackReportInfo.mTimeStamp = timeStamp;
            pulseCallbackReportInfo.mEventOccurrenceId = eventOccurrenceId;
            pulseCallbackReportInfo.mNumCallbacks = numCallbacks;
            pulseCallbackReportInfo.mNumCompletedCallbacks = new AtomicInteger(numCompletedCallbacks);

            List<PulseCallback> pulseCallbackList = mCallbackRecordListSerializer.deserialize(inputStream);
            // If the list serializer returns null, mCallbackMap stays null and getAllCallbacks
            // yields an empty list.
            if (pulseCallbackList != null) {
                pulseCallbackReportInfo.mCallbackMap = new HashMap<>();
                for (PulseCallback pulseCallback : pulseCallbackList) {
                    pulseCallback.parentReportInfo = pulseCallbackReportInfo;
                    // Keyed by the callback's own id; if two callbacks share an id, the later one
                    // replaces the earlier.
                    pulseCallbackReportInfo.mCallbackMap.put(pulseCallback.getCallbackId(), pulseCallback);
                }
            }

            return pulseCallbackReportInfo;
        }
    }
}
