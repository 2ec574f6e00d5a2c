/*
 * Builds a timed (non-network) telemetry event on an executor thread from values
 * Telemetry.recordTimedEvent captured. run writes its own small JSON, sends it as a Timeable event
 * and logs it at debug level.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.TelemetryEventType;

import java.util.Map;

import org.json.JSONObject;

/** @hide */
final class TimedEventTask implements Runnable {
    private Telemetry telemetry;
    private boolean ls;
    private String name;
    private long time;
    private String netTy;
    private Map params;

    TimedEventTask(Telemetry pt, String pN, long d, String nwt, Map prs, boolean ls) {
        telemetry = pt;
        name = pN;
        time = d;
        netTy = nwt;
        params = prs;
        this.ls = ls;
    }

    /** @inheritDoc */
    @Override
    public final void run() {
        // called on my own thread
        JSONObject obj = new JSONObject();
        // buildEventJson is not used here, so the event has only ver, name, dur and the optional
        // fields below.
        telemetry.addField(obj, "ver", "4.0.1");
        telemetry.addField(obj, "name", name);
        telemetry.addField(obj, "dur", String.valueOf(time));

        // A null network type leaves nwt out.
        if (netTy != null) {
            telemetry.addField(obj, "nwt", netTy);
        }

        if (params != null) {
            // The raw Map needs casts. Each key gets a c- prefix, so params {"screen": "home"}
            // adds "c-screen": "home".
            for (Object k : params.entrySet()) {
                telemetry.addField(obj, "c-" + ((Map.Entry) k).getKey(), ((Map.Entry) k).getValue());
            }
        }

        if (ls) {
            telemetry.addField(obj, "c-ignore_sampling", true);
        }


        telemetry.sender.logTelemetry(TelemetryEventType.YSNTelemetryEventTypeTimeable, obj.toString());

        Telemetry.log(obj.toString(), Log.DEBUG);
    }
}
