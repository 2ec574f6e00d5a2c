/*
 * Parses a JSON response into a list of AuthFlowConfig traps plus the time of the next check. The
 * static parse method is the only entry point. It hands the parsed object to the private
 * constructor, which keeps it for toString and fills both fields in one pass. A missing "response"
 * or "traps" key fails the whole parse with JSONException.
 */
package com.yahoo.mobile.client.share.account.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//model of a response holding a list of traps
public final class AccountItemList {

    private static final long DEFAULT_CHECK_INTERVAL = TimeUnit.HOURS.toMillis(24); /* 24 hours */
    private static final long MINIMUM_CHECK_INTERVAL = TimeUnit.HOURS.toMillis(1); /* 1 hour */

    private JSONObject json;
    private List<AuthFlowConfig> traps;
    private Date nextCheck;

    public static AccountItemList parse(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return new AccountItemList(json);
    }

    public final List<AuthFlowConfig> getTraps() {
        return traps;
    }

    public final Date getNextCheck() {
        return nextCheck;
    }

    @Override
    public final String toString() {
        return json.toString();
    }

    private AccountItemList(JSONObject json) throws JSONException {
        this.json = json;
        parseTraps();
    }

    private void parseTraps() throws JSONException {
        JSONObject data = json.getJSONObject("response");

        JSONArray trapsArray = data.getJSONArray("traps");
        int numberofTraps = trapsArray.length();

        traps = new ArrayList<>(numberofTraps);

        for (int i = 0; i < numberofTraps; i++) {
            JSONObject trapObject = trapsArray.getJSONObject(i);
            traps.add(new AuthFlowConfig(trapObject));
        }

        long ts;
        try {
            // The timestamp is in seconds; a missing or non-integer value falls back to 0 here.
            ts = data.getInt("nextCheckTimestamp");
        } catch (JSONException e) {
            ts = 0;
        }
        Date nextCheck;
        // Zero means the server gave no time, so the next check is now plus 24 hours. Otherwise
        // the seconds become milliseconds, e.g. 3600 becomes Date(3,600,000).
        if (ts == 0) {
            long interval = DEFAULT_CHECK_INTERVAL;
            nextCheck = new Date(System.currentTimeMillis() + interval);
        } else {
            nextCheck = new Date(ts * 1000);
        }
        this.nextCheck = nextCheck;
    }
}
