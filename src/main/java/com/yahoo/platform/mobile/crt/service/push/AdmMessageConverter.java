/*
 * Turns an ADM message bundle into a JSON object and stamps it with message id, topic and user id
 * metadata that the base class getters read from that same object. parseBundleToJson always yields
 * a non-null object, which addMetaInfo then fills in place.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdmMessageConverter extends PubImplBase {
  AdmMessageConverter(Context context) {
    super(context);
  }

  /**
   * Returns null both for a missing payload and for text that is not valid JSON, so the two cases
   * look the same to the caller.
   */
  private static JSONObject parsePayload(String payload) {
    if (payload == null) {
      return null;
    }
    JSONObject jsonPayload = null;
    try {
      jsonPayload = new JSONObject(payload);
    } catch (JSONException e) {
    }
    return jsonPayload;
  }

  @Override
  final JSONObject addMetaInfo(JSONObject jsonPayload) {
    // A JSONException stops the remaining puts, and the object is returned with whatever keys were
    // added before it.
    try {
      jsonPayload.put("MSGSDK_META_MID", this.getMid(jsonPayload));
      jsonPayload.put("MSGSDK_META_TOPIC", this.getTopic(jsonPayload));
      jsonPayload.put("MSGSDK_META_YID", this.getYid(jsonPayload));
    } catch (JSONException e) {
    }

    return jsonPayload;
  }

  @Override
  final JSONObject parseBundleToJson(Bundle bundle) {
    // At verbose level every extra is logged, not just the payload.
    if (Logger.logLevel <= Log.VERBOSE) {
      for (String key : bundle.keySet()) {
        Logger.v("ADMPubImpl", key + " = " + bundle.get(key));
      }
    }

    JSONObject payload = parsePayload(bundle.getString("payload"));

    // A missing or malformed "payload" extra gives an empty object, so callers never receive null
    // here.
    if (payload == null) {
      payload = new JSONObject();
    }

    return payload;
  }

  @Override
  final String getPayloadMessage(Bundle bundle) {
    // Always null for ADM, so the content is only reachable through the JSON from
    // parseBundleToJson.
    return null;
  }
}
