/*
 * Same flow as a plain network event task, built by Telemetry.recordNetworkEventWithState. It also
 * records whether the app was in the foreground when the request happened. Values are captured
 * here and read later on an executor thread. run builds the JSON through buildEventJson, adds
 * app_state and the sampling flag, sends it as a network-communication event and logs it at debug
 * level.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.TelemetryEventType;

import java.util.Map;

import org.json.JSONObject;

/** @hide */
final class NetworkStateEventTask implements Runnable {
    private Telemetry telemetry;

    private boolean fgr;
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
     * Session and request ids may be null, as the simple variant passes. buildEventJson then omits
     * sid and rid.
     */
    NetworkStateEventTask(Telemetry pt,
                          String sid, String rid,
                          String name,
                          long stms, long dur,
                          String url, long bts,
                          String statCode, int retries,
                          String nwt, Map params,
                          boolean wasFGR,
                          boolean isSpecialEvent) {
        telemetry = pt;
        this.sid = sid;
        this.rid = rid;
        this.name = name;
        this.stms = stms;
        this.dur = dur;
        this.url = url;
        this.bts = bts;
        this.statCode = statCode;
        this.retries = retries;
        netTy = nwt;
        this.params = params;
        fgr = wasFGR;
        ls = isSpecialEvent;
    }

    /** @inheritDoc */
    @Override
    public final void run() {
        // called on my own thread
        JSONObject obj = telemetry.buildEventJson(this.sid, this.rid, this.name, this.stms, this.dur, this.url,
                                            this.bts, this.statCode,
                                            this.retries, this.netTy, this.params);

        // The boolean becomes text: wasFGR true gives "app_state": "foreground", false gives
        // "background".
        telemetry.addField(obj, "app_state", fgr ? "foreground" : "background");

        // ls holds the caller's signalEvent; when true, shouldSend never sampled this event out.
        if (ls) {
            telemetry.addField(obj, "c-ignore_sampling", true);
        }

        // obj.toString() runs twice, once for sending and once for the debug log.
        telemetry.sender
            .logTelemetry(TelemetryEventType.YSNTelemetryEventTypeNetworkComm, obj.toString());

        Telemetry.log(obj.toString(), Log.DEBUG);
    }
}
