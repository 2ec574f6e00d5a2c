/*
 * Carries one network request's values from Telemetry.recordNetworkEvent to an executor thread.
 * run builds the event JSON through buildEventJson, including any custom params. It marks events
 * that bypassed sampling, sends the result through Telemetry's sender as a network-communication
 * event and logs it at debug level.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.TelemetryEventType;

import java.util.Map;

import org.json.JSONObject;

/** @hide */
final class NetworkEventTask implements Runnable {
    private Telemetry telemetry;

    private boolean ls;
    private String sid;
    private String rid;
    private String name;
    private long stms;
    private long dur;
    private String url;
    private long bts;
    private String statCode;
    private int retries;
    private String netTy;
    private Map params;

    /**
     * prs is the shallow copy made by copyParams, or null when the caller gave null or an empty
     * map. Later changes to the caller's map therefore do not reach this task.
     */
    NetworkEventTask(Telemetry pt,
                     String pS, String pR,
                     String pN,
                     long stms, long dur,
                     String pUrl, long bts,
                     String statCode, int pRetries,
                     String nwt, Map prs, boolean isSpecialEvent) {
        telemetry = pt;
        sid = pS;
        rid = pR;
        name = pN;
        this.stms = stms;
        this.dur = dur;
        url = pUrl;
        this.bts = bts;
        this.statCode = statCode;
        retries = pRetries;
        netTy = nwt;
        params = prs;
        ls = isSpecialEvent;
    }

    /** @inheritDoc */
    @Override
    public final void run() {
        // called on my own thread
        JSONObject obj = telemetry.buildEventJson(sid, rid, name, stms, dur, url,
                                            bts, statCode,
                                            retries, netTy, params);

        // Set only for signal events, the same flag that let shouldSend skip the dice roll.
        if (ls) {
            telemetry.addField(obj, "c-ignore_sampling", true);
        }

        telemetry.sender
            .logTelemetry(TelemetryEventType.YSNTelemetryEventTypeNetworkComm, obj.toString());

        // Prints only when DebugLog.logLevel is at most DEBUG.
        Telemetry.log(obj.toString(), Log.DEBUG);
    }
}
