/*
 * Handles one reply on the queue's handler and decides its outcome. A stat of ok finishes with
 * code 0; fail finishes with the server code, except 105 and 106, which retry until 1500 ms after
 * the first attempt. Any other stat falls through to a network check that retries only connected
 * failures with error -1 or 500 to 599, and only when the request's retry flag is false.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class ResponseRunnable implements Runnable {
    private ResponseHandler response;
    private String stat;
    private FlickrCursor cursor;
    private Object result;
    private int code;
    private String msg;
    private int errorCode;

    ResponseRunnable(final ResponseHandler runnable, final String checkStat,
                      final FlickrCursor cursor, final Object result, final int checkCode,
                      final String checkMsg, final int interval) {
        response = runnable;
        stat = checkStat;
        this.cursor = cursor;
        this.result = result;
        code = checkCode;
        msg = checkMsg;
        errorCode = interval;
    }

    @Override
    public final void run() {
        // A state not marked expired means this reply is stale or already handled, so it is
        // dropped; clearing the flag lets the next attempt execute.
        if (!response.state.expired) {
            return;
        }

        response.state.expired = false;
        if (stat != null) {
            if (stat.equals("ok")) {
                // Success stamps the current time and passes no event, so the monitor gets
                // onRefresh.
                response.owner.finish(response.request, response.state, new Date(), cursor, result,
                        0, null);

                return;
            }

            if (stat.equals("fail")) {
                new StringBuilder("Flickr server error: ")
                        .append(code)
                        .append(": ")
                        .append(msg);

                // All codes listed up to 116 break out and fail with their own code below; 96, 98
                // and 100 fail the same way, and the default differs only for code 0.
                switch (code) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 17:
                    case 18:
                    case 97:
                    case 99:
                    case 111:
                    case 112:
                    case 114:
                    case 115:
                    case 116:
                        break;

                    case 96:
                    case 98:
                    case 100:
                        response.owner.finish(response.request, response.state, null, null, null, code,
                                new NetworkState(code, errorCode, false, false,
                                        response.owner.connectivityManager.getActiveNetworkInfo()));

                        return;

                    case 105:
                    case 106:
                        // Example: first attempt at t, a 105 at t+400 reschedules, another at
                        // t+1600 finishes with 105.
                        if (SystemClock.elapsedRealtime() - response.state.timestamp >= 1500L) {
                            response.owner.finish(response.request, response.state, null, null, null, code,
                                    new NetworkState(code, errorCode, false, false,
                                            response.owner.connectivityManager.getActiveNetworkInfo()));

                            return;
                        }

                        // Reusing this attempt's interval means an interval of 50 waits 50 ms and
                        // gives the next attempt 100.
                        RequestQueue.rescheduleRequest(response.owner, response.request, response.startTime2);
                        return;

                    default:
                        // Codes not listed above fail at once; a zero code is reported as -1.
                        final int failureCode = code == 0 ? -1 : code;
                        response.owner.finish(response.request, response.state, null, null, null, failureCode,
                                new NetworkState(failureCode, errorCode, false, false,
                                        response.owner.connectivityManager.getActiveNetworkInfo()));

                        return;
                }

                response.owner.finish(response.request, response.state, null, null, null, code,
                        new NetworkState(code, errorCode, false, false,
                                response.owner.connectivityManager.getActiveNetworkInfo()));

                return;
            }
        }

        // Reached when stat is null or neither ok nor fail, so the outcome is judged from the
        // network and errorCode.
        final NetworkInfo NetworkInfo = response.owner.connectivityManager.getActiveNetworkInfo();
        final boolean connected = NetworkInfo != null && NetworkInfo.isConnected();
        // Example: 503 on a connected network is retryable; 404, or any code while offline, is
        // not.
        final boolean retryable = connected && (errorCode == -1 || errorCode >= 500 && errorCode <= 599);
        final NetworkState event = new NetworkState(-1, errorCode, false,
                false, NetworkInfo);

        // The request's retry flag, taken from shouldCache, makes even retryable errors finish
        // with code -1.
        if (!retryable || response.retry) {
            response.owner.finish(response.request, response.state, null, null, null,
                    -1, event);
        } else {
            RequestQueue.rescheduleRequest(response.owner, response.request, response.startTime2);
        }
    }
}
