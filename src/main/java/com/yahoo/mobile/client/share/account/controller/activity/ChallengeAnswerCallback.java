/*
 * Listener for one challenge-answer request. It supplies the answer and the method as the
 * request's fields. On success it marks the login session of the activity's yid as SUCCESS and
 * reports login success with the answer; on failure it passes the code and message to
 * onLoginError.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountResult;
import com.yahoo.mobile.client.share.account.challenge.ChallengeTaskListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the answer to a second challenge and tells the sign-in screen how it went; a taken answer
 * ends the sign-in of the account.
 */
final class ChallengeAnswerCallback implements ChallengeTaskListener {

    private final BaseLoginActivity activity;
    private final String answer;
    private final String method;

    ChallengeAnswerCallback(BaseLoginActivity activity, String answer, String method) {
        this.activity = activity;
        this.answer = answer;
        this.method = method;
    }

    @Override
    public final Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("answer", answer);
        params.put("method", method);
        return params;
    }

    @Override
    public final void onChallengeSuccess() {
        // The status is set first, so the session already reads SUCCESS when onLoginSuccess runs.
        activity.accountManager.getLoginSession(activity.yid).setLoginStatus(AccountResult.SUCCESS);
        activity.onLoginSuccess(answer);
    }

    @Override
    public final void onChallengeError(int errorCode, String errorMessage) {
        activity.onLoginError(errorCode, errorMessage);
    }
}
