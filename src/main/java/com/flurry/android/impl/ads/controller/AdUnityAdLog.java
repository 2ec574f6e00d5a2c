package com.flurry.android.impl.ads.controller;

import android.text.TextUtils;

import com.flurry.android.impl.common.FlurryCommonModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Persisted ad event logs for an ad delivered by the server in a response
 *
 */
public class AdUnityAdLog {
    /**
     * Ids start at 1 and are shared by all logs in the process.
     */
    private static int sLogId = 1;  // next log id

    int fIndex;                     // increasing index
    String fAdLogGUID;              // associated with ad unit guid
    long fSessionID;                // session start time (from FlurryCommonModule)
    List<AdLogEvent> fAdEvents;     // list of ad events associated with this log

    /**
     * Leaves every field at its default, including a null event list; the deserializer fills them
     * in.
     */
    AdUnityAdLog() {
        // NEED TO HAVE THIS PACKAGE-PRIVATE METHOD SO THAT THE SERIALIZER CAN CREATE A BLANK OBJECT WITHOUT
        // ASSOCIATING THE LOG WITH THE CURRENT SESSION
    }

    public AdUnityAdLog(String adLogGUID) {
        this.fIndex = sLogId++;    // probably should synchronize
        // Ties the log to the session that was active when it was created.
        this.fSessionID = FlurryCommonModule.getInstance().getSessionStartTime();
        this.fAdLogGUID = adLogGUID;
        this.fAdEvents = new ArrayList<AdLogEvent>();
    }

    public void addEvent(AdLogEvent event) {
        fAdEvents.add(event);
    }

    public int getIndex() {
        return fIndex;
    }

    public String getAdLogGUID() {
        return fAdLogGUID;
    }

    public long getSessionID() {
        return fSessionID;
    }

    public List<AdLogEvent> getAdEvents() {
        return fAdEvents;
    }

    @Override public int hashCode() {
        // The cast keeps only the low 32 bits of the XOR with the session id.
        int result = (int) (fIndex ^ 0x11 ^ fSessionID);
        if (fAdLogGUID != null) {
            result = result ^ fAdLogGUID.hashCode();
        }
        if (fAdEvents != null) {
            result = result ^ fAdEvents.hashCode();
        }
        return result;
    }

    @Override public boolean equals(Object that) {
        if (this == that) return true;
        if (!(that instanceof AdUnityAdLog)) return false;
        AdUnityAdLog thatLog = (AdUnityAdLog) that;
        // Two null event lists count as equal; a null list on this side only equals an identical
        // reference.
        return (this.fIndex == thatLog.fIndex) &&
                (this.fSessionID == thatLog.fSessionID) &&
                (TextUtils.equals(this.fAdLogGUID, thatLog.fAdLogGUID)) && 
                ((this.fAdEvents == thatLog.fAdEvents) || 
                    ((this.fAdEvents != null) && (this.fAdEvents.equals(thatLog.fAdEvents))));
    }
}
