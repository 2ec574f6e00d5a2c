/*
 * Listens to one code request of the second challenge and is tied to that request's
 * ChallengeRequest record. It supplies the request's method as a parameter and marks the record
 * done or failed when the reply comes. Either way it logs an analytics event. On success it then
 * moves the challenge into its code-entry state and reprocesses the screen; on failure it hands
 * the error to the activity's sign-in error handling.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.challenge.Challenge;
import com.yahoo.mobile.client.share.account.challenge.ChallengeState;
import com.yahoo.mobile.client.share.account.challenge.ChallengeTaskListener;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a code request of the second challenge. Once the code is sent the screen moves to the
 * step where the user types it; a refused request shows its error.
 */
final class ChallengeCallback implements ChallengeTaskListener {

    private final Login2ndChallengeActivity activity;
    private final ChallengeRequest request;

    ChallengeCallback(Login2ndChallengeActivity activity, ChallengeRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Without a method the request is sent with no parameters at all.
        if (request.method != null) {
            params.put("method", request.method);
        }
        return params;
    }

    @Override
    public final void onChallengeSuccess() {
        request.setStatus(1);
        // Success is logged as error 0.
        logRequest(0);
        Challenge challenge = activity.challengeSession.getChallenge();
        // When the session holds no challenge nothing more happens, although the status and the
        // log still record success.
        if (challenge == null) {
            return;
        }
        challenge.onCodeSent();
        ChallengeState codeState = challenge.getCodeState();
        // The state is set and the old error cleared only when the state changes, so a resend made
        // while already on the code step keeps the current message.
        if (activity.challengeState != codeState) {
            challenge.setState(codeState);
            activity.errorMessage = null;
        }
        activity.processLoginState();
    }

    @Override
    public final void onChallengeError(int errorCode, String errorMessage) {
        request.setStatus(0);
        logRequest(errorCode);
        activity.onLoginError(errorCode, errorMessage);
    }

    private void logRequest(int errorCode) {
        // Each event records the method, the error code and the pending count captured when the
        // request was made.
        AnalyticsParams params = new AnalyticsParams();
        params.put("a_method", request.method);
        params.put("a_err", errorCode);
        params.put("a_nitems", request.pendingCount);
        EventLogger.logEvent("asdk_2lc_request", true, params);
    }
}
