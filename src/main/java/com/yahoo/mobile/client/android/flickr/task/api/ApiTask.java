/*
 * Subclasses implement callApi, which execute runs, and express each step as a Request that the
 * static call method sends through the shared engine from FlickrFactory. call blocks on a latch
 * that the engine's listener releases after reading the answer or recording the failure, and
 * failureOf sorts failures into sign-in, response and network errors. Because call is public and
 * static, other code can send single requests the same way.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.ErrorCode;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.flickr.task.TaskFailedException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.concurrent.CountDownLatch;

/**
 * Base of the tasks that talk to the Flickr API through the Flickr engine, by server ids. A task
 * sends its requests one after the other from its own thread and waits for each answer, which the
 * engine gives on its own thread; what the task keeps is read from the answer while the engine
 * still holds it. Cancelling the task interrupts the wait, so it ends as cancelled.
 */
public abstract class ApiTask extends BaseTask {

    private static final String LOG_TAG = "ApiTask";

    /** The web API's error code for a call that needs a signed-in user. */
    private static final int API_CODE_NOT_SIGNED_IN = 99;

    /** One engine request of a task. */
    public interface Request {
        /**
         * Sends the request.
         *
         * @return the engine's handle of the call, 0 when it could not be started
         */
        long send(Flickr flickr, FlickrResponseListener response);

        /** Reads what the task keeps from a successful answer (only valid while this runs). */
        void read(FlickrResponseListener response);
    }

    protected ApiTask(APITaskListener listener) {
        this(listener, null);
    }

    /** @param parent the task this one is a part of, null when it runs on its own */
    protected ApiTask(APITaskListener listener, BaseParentTask parent) {
        this(listener, parent, null);
    }

    /** @param taskIdentity what the task is about, for the tasks that the database names */
    protected ApiTask(APITaskListener listener, BaseParentTask parent,
            DatabaseIdentity.AccountItemIdentity taskIdentity) {
        super(null, listener, parent, taskIdentity);
    }

    /** Sends the task's requests and reads their answers. */
    protected abstract void callApi() throws ApiException, InterruptedTaskException;

    @Override
    public void execute() throws TaskFailedException, InterruptedTaskException {
        callApi();
    }

    /**
     * Sends one request and waits for its answer.
     *
     * @throws ApiException when the request could not be sent, or the answer is an error or
     *     could not be read
     * @throws InterruptedTaskException when the task was cancelled while it waited
     */
    public static void call(final Request request) throws ApiException, InterruptedTaskException {
        final CountDownLatch answered = new CountDownLatch(1);
        // A one-slot array lets the listener, an inner class, hand its failure back to the waiting
        // thread; countDown happens-before a successful await, so the write is visible once the
        // wait ends.
        final ApiException[] failure = new ApiException[1];

        FlickrResponseListener response = new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                try {
                    // read runs on the engine's thread while the answer is still held; any runtime
                    // exception it throws, such as a wrapped JSON error, becomes a RESPONSE_ERROR
                    // carrying that exception's message.
                    request.read(this);
                } catch (RuntimeException e) {
                    failure[0] = new ApiException(ErrorCode.RESPONSE_ERROR, e.getMessage(), e);
                } finally {
                    // Released in finally so the waiting task thread is freed even when read or
                    // failureOf throws.
                    answered.countDown();
                }
                return 0;
            }

            @Override
            protected int onFailure(int httpStatus) {
                try {
                    failure[0] = failureOf(this, httpStatus);
                } finally {
                    answered.countDown();
                }
                return 0;
            }
        };

        // A handle of 0 means the engine never started the call, so no answer would come and the
        // wait would never end; the task fails at once as a network error.
        if (request.send(FlickrFactory.getFlickr(), response) == 0) {
            throw new ApiException(ErrorCode.NETWORK_ERROR, "the request could not be started", null);
        }

        try {
            // Waits without a time limit, so a request that never answers keeps the task here
            // until its thread is interrupted.
            answered.await();
        } catch (InterruptedException e) {
            throw new InterruptedTaskException(e);
        }

        // Checked only after the wait, so a failure recorded on the engine's thread is thrown on
        // the task's thread.
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * An answer of the web API with an error is a response error (a sign-in error for a call that
     * needs the user); no answer at all is a network error.
     */
    static ApiException failureOf(FlickrResponseListener response, int httpStatus) {
        String stat = response.getStat();
        String message = response.getMessage();
        Log.d(LOG_TAG, "request failed  http:" + httpStatus + " stat:" + stat + " message:" + message);
        // Only a stat of "fail" counts as an answer from the web API; with it, code 99 gives an
        // ApiAuthException with OAUTH_ERROR and any other code a RESPONSE_ERROR with the server's
        // message.
        if ("fail".equals(stat)) {
            if (response.getCode() == API_CODE_NOT_SIGNED_IN) {
                return new ApiAuthException(ErrorCode.OAUTH_ERROR, message, null);
            }
            return new ApiException(ErrorCode.RESPONSE_ERROR, message, null);
        }
        // Without a fail stat there is no readable answer, so only the HTTP status is reported,
        // for example "http status 503" as a NETWORK_ERROR.
        return new ApiException(ErrorCode.NETWORK_ERROR, "http status " + httpStatus, null);
    }
}
