/*
 * Holds the values of one detailed network request and, when run, turns them into a telemetry JSON
 * event. Telemetry.recordDetailedNetworkEvent builds it only after shouldSend passes and hands it
 * to its executor. run therefore happens later on a pool thread, using the values captured here.
 * It starts from buildEventJson, adds upload and timing fields, sends the JSON through Telemetry's
 * sender as a network-communication event, then logs it at debug level.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.TelemetryEventType;

import org.json.JSONObject;

/** @hide */
final class DetailedNetworkEventTask implements Runnable {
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

    private long btsend;
    private long ssl;
    private long dns;
    private long con;
    private long fb;
    private long up;
    private String serverIP;

    /**
     * The arguments come in a different order from the fields: bytes sent, ssl, dns, connect,
     * first byte and upload follow the network type, and isSpecialEvent comes last.
     */
    DetailedNetworkEventTask(Telemetry pt,
                     String pS, String pR,
                     String pN,
                             long stms, long dur,
                     String pUrl, long bts,
                     String statCode, int pRetries,
                     String nwt,
                             long btsend, long ssl,
                             long dns, long con,
                             long fb, long up,
                     String serverIP, boolean isSpecialEvent) {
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
        this.btsend = btsend;
        this.ssl = ssl;
        this.dns = dns;
        this.con = con;
        this.fb = fb;
        this.up = up;
        this.serverIP = serverIP;
        ls = isSpecialEvent;
    }

    @Override
    public final void run() {
        // Null params means detailed events carry no c- prefixed custom fields.
        JSONObject obj = telemetry.buildEventJson(sid, rid, name, stms, dur, url, bts, statCode,
                retries, netTy, null);

        // Each number is stored as a string, so a 35 ms DNS lookup becomes "dns": "35".
        telemetry.addField(obj, "bytes_sent", String.valueOf(btsend));
        telemetry.addField(obj, "ssl", String.valueOf(ssl));
        telemetry.addField(obj, "dns", String.valueOf(dns));
        telemetry.addField(obj, "con", String.valueOf(con));
        telemetry.addField(obj, "fb", String.valueOf(fb));
        telemetry.addField(obj, "up", String.valueOf(up));
        // A null server address leaves sip out of the JSON entirely.
        if (serverIP != null) {
            telemetry.addField(obj, "sip", serverIP);
        }

        // Set only when the caller's signalEvent was true, which also made shouldSend skip the
        // sampling dice roll.
        if (ls) {
            telemetry.addField(obj, "c-ignore_sampling", true);
        }

        telemetry.sender
            .logTelemetry(TelemetryEventType.YSNTelemetryEventTypeNetworkComm, obj.toString());

        Telemetry.log(obj.toString(), Log.DEBUG);
    }
}
