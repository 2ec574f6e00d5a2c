package com.yahoo.mobile.client.share.account.challenge;

import java.util.Map;

/**
 * One request of a second challenge: what it sends and where its reply goes.
 */
public interface ChallengeTaskListener {

    /** @return the fields the request sends besides the challenge's own */
    Map<String, String> getRequestParams();

    /** The server took the request. */
    void onChallengeSuccess();

    /** The server refused the request, or it could not be sent. */
    void onChallengeError(int errorCode, String errorMessage);
}
