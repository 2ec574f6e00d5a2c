/*
 * Publisher for messages from the push agent: both the message text and the JSON payload come from
 * the "notification" extra. It reports listener additions and removals to an Agent, which counts
 * active listeners (see onStart and onStop in RtPushImpl). Unlike the GCM publisher, its info
 * object holds only the three meta fields.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/* package */final class PubImpl extends PubImplBase {

    private Agent agent;

    PubImpl(Context context, Agent agent) {
        super(context);
        this.agent = agent;
    }

    @Override
    public final boolean addListener(final PushSubscription subscription, final MessageCallback c,
            Looper looper) {
        boolean success = super.addListener(subscription, c, looper);
        // onStart is called only for a new registration, so a duplicate callback and looper pair
        // does not raise the agent's count.
        if (success) {
            agent.onStart();
        }
        return success;
    }

    @Override
    public final int removeListener(PushSubscription subscription, MessageCallback c) {
        int numerOfStoppedListener = super.removeListener(subscription, c);
        // Called even when nothing was removed, passing 0; the agent's count drops by the number
        // of entries removed, matching the one-per-entry increments made in addListener.
        agent.onStop(numerOfStoppedListener);
        return numerOfStoppedListener;
    }

    @Override
    final String getPayloadMessage(Bundle extras) {
        return extras.getString("notification");
    }

    @Override
    final JSONObject parseBundleToJson(Bundle extras) {
        JSONObject payload = null;
        String payloadJson = extras.getString("notification");
        if (payloadJson != null) {
            try {
                payload = new JSONObject(payloadJson);
            } catch (JSONException e) {
                if (Logger.logLevel <= Log.INFO) {
                    Logger
                        .logInfo("PubImpl", "JSONException while getting JSON payload, " +
                            e.getMessage());
                }
            }
        }
        // A missing or unparsable extra yields an empty object, so callers never receive null; the
        // meta lookups then return null.
        if (payload == null) {
            payload = new JSONObject();
        }
        return payload;
    }

    @Override
    final JSONObject addMetaInfo(JSONObject info) {
        // A fresh object: callbacks receive only mid, topic and yid rather than the whole payload,
        // and any of them that is null is left out by put.
        JSONObject newInfo = new JSONObject();
        try {
            newInfo.put("MSGSDK_META_MID", getMid(info));
            newInfo.put("MSGSDK_META_TOPIC", getTopic(info));
            newInfo.put("MSGSDK_META_YID", getYid(info));
        } catch (JSONException e) {
        }
        return newInfo;
    }
}
