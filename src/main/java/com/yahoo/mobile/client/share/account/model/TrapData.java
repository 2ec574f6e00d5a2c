/*
 * Wraps one trap JSON object. noticeType and handlerUrl are required at construction, and the
 * object is kept for id lookup and toString.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrapData {
    private JSONObject json;

    private String noticeType;
    private String handlerUrl;

    public final String getNoticeType() {
        return noticeType;
    }

    public final String getHandlerUrl() {
        return handlerUrl;
    }

    /**
     * @return the id of the notice ("id"), or its type when it has none
     */
    public final String getId() {
        // Falls back to noticeType, so an object without "id" and with noticeType "x" returns "x".
        return json.optString("id", noticeType);
    }

    public TrapData(JSONObject trapData) throws JSONException {
        json = trapData;
        noticeType = trapData.getString("noticeType");
        handlerUrl = trapData.getString("handlerUrl");
    }

    @Override
    public final String toString() {
        return json.toString();
    }

}
