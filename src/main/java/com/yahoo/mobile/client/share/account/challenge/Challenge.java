/*
 * Parses the challenge JSON once and then works as a small state machine for the sign-in screens
 * and ChallengeTask. The url, session id, question and channel arrays are fixed in the
 * constructor. Everything that changes (step, picked channel, attempts, pending requests, send
 * counts) is read and written under this object's lock. getNextState picks the first step,
 * selectChannel and getCodeState decide where the code is typed, and setErrorCode and onCodeSent
 * feed request outcomes back in.
 */
package com.yahoo.mobile.client.share.account.challenge;

import com.yahoo.mobile.client.share.threading.ValueUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The second sign-in challenge of an account, as the sign-in reply describes it: the challenge
 * url, the security question (if any), the channels a code can be sent to, the attempts left and
 * the session id. It keeps the step the user is at and the channel the user picked.
 */
public final class Challenge {

    /** How many times a code may be sent to one destination. */
    private static final int MAX_CODE_SENDS = 3;

    private final String url;
    private final String sessionId;
    private final String securityQuestion;
    /**
     * Parallel to channelIds: index i of both arrays describes the same channel.
     */
    private final String[] channelLabels;
    private final String[] channelIds;
    /**
     * setErrorCode decrements this with no floor; getNextState treats zero or less as out of
     * attempts.
     */
    private int attemptsLeft;
    private int errorCode;
    private int pendingRequestCount;
    private ChallengeState state = ChallengeState.SECOND_START;
    private String selectedChannel;
    private ChannelType channelType;
    private String mobileMethod;
    /**
     * Send counts keyed by the selected channel string, checked against MAX_CODE_SENDS by
     * canResendCode.
     */
    private final Map<String, Integer> codeSends = new HashMap<String, Integer>();

    /**
     * @param data the challenge part of the sign-in reply: "url", "sid", "question", "attempts",
     *             "pending" and "channels" (each with "id": sms, voice or aea, and "label")
     */
    public Challenge(JSONObject data) {
        // A missing key gives null here rather than empty text, so later checks use
        // ValueUtils.isEmpty or null tests.
        url = data.optString("url", null);
        sessionId = data.optString("sid", null);
        securityQuestion = data.optString("question", null);
        // Absent counts default to 3 attempts and 1 pending request.
        attemptsLeft = data.optInt("attempts", 3);
        pendingRequestCount = data.optInt("pending", 1);
        JSONArray channels = data.optJSONArray("channels");
        // A missing channels array means zero channels, not an error.
        int count = channels == null ? 0 : channels.length();
        channelLabels = new String[count];
        channelIds = new String[count];
        for (int i = 0; i < count; i++) {
            JSONObject channel = channels.optJSONObject(i);
            // A slot that is not an object gets an empty id and label, so both arrays keep the
            // same indexes.
            channelIds[i] = channel == null ? "" : channel.optString("id");
            channelLabels[i] = channel == null ? "" : channel.optString("label");
        }
    }

    /**
     * @param reply the reply of a sign-in that asks for a second challenge; the challenge is the
     *              JSON object in it
     * @return the challenge, or null when the reply holds none
     */
    public static Challenge parse(String reply) {
        // Text before the first '{' is skipped, so a reply "x{...}" is parsed from the brace; a
        // reply with no brace holds no challenge.
        if (ValueUtils.isEmpty(reply) || reply.indexOf('{') < 0) {
            return null;
        }
        try {
            return new Challenge(new JSONObject(reply.substring(reply.indexOf('{'))));
        } catch (JSONException e) {
            return null;
        }
    }

    public final String getUrl() {
        return url;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final synchronized ChallengeState getState() {
        return state;
    }

    public final synchronized void setState(ChallengeState state) {
        this.state = state;
    }

    /**
     * @return the step that follows the current one: a new challenge goes to the security
     * question when the account has one, else to the code channels (straight to the alternate
     * email when that is the only one); any other step stays as it is
     */
    public final synchronized ChallengeState getNextState() {
        // Only the start step is worked out here; any other step is returned as its own next step.
        if (state != ChallengeState.SECOND_START) {
            return state;
        }
        // The checks run in order, so with 0 attempts left the result is SECOND_FAILED even when a
        // question exists.
        if (attemptsLeft <= 0) {
            return ChallengeState.SECOND_FAILED;
        }
        if (!ValueUtils.isEmpty(securityQuestion)) {
            return ChallengeState.SECOND_SQ_VERIFY;
        }
        // A lone "aea" channel is picked here as a side effect, with its label as the destination
        // and no mobile method.
        if (channelIds.length == 1 && "aea".equals(channelIds[0])) {
            selectChannel(ChannelType.AEA, channelLabels[0], null);
            return ChallengeState.SECOND_ONLY_AEA;
        }
        return ChallengeState.SECOND_CHOOSE_AEA_SMS;
    }

    /** @return the step where the user types the code of the picked channel */
    public final synchronized ChallengeState getCodeState() {
        if (channelType == ChannelType.AEA) {
            return ChallengeState.SECOND_AEA_CODE_VERIFY;
        }
        if (channelType == ChannelType.MOBILE) {
            // Any mobile method other than "sms", including null, counts as voice.
            return "sms".equals(mobileMethod) ? ChallengeState.SECOND_SMS_CODE_VERIFY
                    : ChallengeState.SECOND_VOICE_CODE_VERIFY;
        }
        return ChallengeState.SECOND_START;
    }

    public final String getSecurityQuestion() {
        return securityQuestion;
    }

    /** @return where the code goes: the channel the user picked */
    public final synchronized String getDestination() {
        return selectedChannel;
    }

    public final synchronized String getSelectedChannel() {
        return selectedChannel;
    }

    public final synchronized ChannelType getChannelType() {
        return channelType;
    }

    /** @return "sms" or "voice" for a mobile channel */
    public final synchronized String getMobileMethod() {
        return mobileMethod;
    }

    /** Picks the channel the code is sent to. */
    public final synchronized void selectChannel(ChannelType type, String channel, String method) {
        channelType = type;
        selectedChannel = channel;
        mobileMethod = method;
    }

    /** @return the labels of the channels a code can be sent to */
    public final String[] getDefaultLabels() {
        return channelLabels;
    }

    /** @return the ids (sms, voice, aea) of the channels, in the order of their labels */
    public final String[] getPendingCodes() {
        return channelIds;
    }

    /** @return how many channels the account offers */
    public final int getItemCount() {
        return channelIds.length;
    }

    /** @return how many requests must still go to the server before a code can be typed */
    public final synchronized int getPendingRequestCount() {
        return pendingRequestCount;
    }

    public final synchronized int getErrorCode() {
        return errorCode;
    }

    /** Notes the outcome of a request; a wrong answer or code uses up an attempt. */
    public final synchronized void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        // Only these three codes use up an attempt, one for each call; any other code, success
        // included, just replaces errorCode.
        if (errorCode == 2301 || errorCode == 2303 || errorCode == 2306) {
            attemptsLeft--;
        }
    }

    /** A code went to the picked channel. */
    public final synchronized void onCodeSent() {
        // Floors at zero, so extra sends never make it negative.
        if (pendingRequestCount > 0) {
            pendingRequestCount--;
        }
        Integer sends = codeSends.get(selectedChannel);
        // Counts per selected channel; a third send to one number sets its count to 3, after which
        // canResendCode refuses it.
        codeSends.put(selectedChannel, sends == null ? 1 : sends + 1);
    }

    /** @return whether another code may be sent to the given phone number */
    public final synchronized boolean canResendCode(String destination) {
        Integer sends = codeSends.get(destination);
        // A destination that has never been sent a code is always allowed.
        return sends == null || sends < MAX_CODE_SENDS;
    }

    /** @return whether another code may be sent to the given email address */
    public final boolean canResendEmailCode(String destination) {
        // Email and phone destinations share the same counter map and limit.
        return canResendCode(destination);
    }

    /** @return the fields every request of this challenge sends */
    final synchronized Map<String, String> getRequestParams() {
        // Builds a fresh map on each call, so callers can add to it without changing this
        // challenge.
        Map<String, String> params = new HashMap<String, String>();
        if (sessionId != null) {
            params.put("sid", sessionId);
        }
        if (channelType != null) {
            // AEA sends "aea"; a mobile channel sends the method given to selectChannel.
            params.put("channel", channelType == ChannelType.AEA ? "aea" : mobileMethod);
        }
        return params;
    }
}
