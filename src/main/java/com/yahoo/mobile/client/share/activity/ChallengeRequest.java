/*
 * Plain record shared by the screen and ChallengeCallback: the method and pending count are fixed
 * when it is made, while the status starts at 0 and is set by the callback on each reply.
 */
package com.yahoo.mobile.client.share.activity;

/**
 * One request of the second challenge that sends a code (a channel pick or a resend): its method
 * for the analytics, the requests still pending when it was made, and its status (1 done, 0 not).
 */
final class ChallengeRequest {

    final String method;
    final int pendingCount;
    private int status;

    ChallengeRequest(String method, int pendingCount) {
        this.method = method;
        this.pendingCount = pendingCount;
    }

    final void setStatus(int status) {
        this.status = status;
    }

    final int getStatus() {
        return status;
    }
}
