/*
 * Downloads one image URL on a background task and decodes the whole response into a Bitmap that
 * the listener can read through getBitmap. execute makes up to four attempts, 5 seconds apart.
 * Before each request it registers the request through setHttpRequest, so flagCancel on another
 * thread can abort it while it is in flight. mHttpRequest is the only state that execute and the
 * cancel path share, and the synchronized methods guard it. Cancellation ends the task with
 * BaseTaskCancelException. Other failures are wrapped in DownloadTaskExecuteException, using a
 * network error code for connection-level exceptions and a generic code otherwise.
 */
package com.yahoo.mobile.client.android.flickr.task.downloadtask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.util.NetUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.nio.channels.ClosedByInterruptException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Downloads an image from a URL and decodes it into a Bitmap, retrying on
 * failure.
 */
public class URLDownloadTask extends BaseTask implements CancelController {
    private static final String LOG_TAG = "MapImageDownloadTask";

    public static final int INPUTSTREAM_BUFFER_SIZE = 8 * 1024;

    public static final int BLOCK_SIZE = 1024;

    public static final int RESPONSE_CODE_OK = 200;
    
    public static final int SO_TIMEOUT = 10 * 1000;

    public static final String RESPONSE_HEADER_CONTENT_LENGTH = "Content-Length";

    /**
     * Counts retries, not attempts: the first try plus three retries means the fourth failure is
     * the one that gives up.
     */
    private static final int RETRY_MAX_NUM = 3;

    /**
     * In milliseconds; the sleep happens only before a retry, never before the first attempt.
     */
    private static final int RETRY_INTERVAL = 5000;

    // output
    Bitmap mBitmap;

    String mUrl;

    /**
     * Holds the request of the current attempt and is replaced on each retry; it is read and
     * written only while holding this object's lock.
     */
    private HttpGet mHttpRequest;

    @Override
    public synchronized void abortHttpRequest() {
        // Null until execute registers its first request, in which case there is nothing to abort.
        if (mHttpRequest != null) {
            mHttpRequest.abort();
        }
    }

    @Override
    public synchronized void setHttpRequest(HttpGet request) {
        mHttpRequest = request;
        // Covers a cancel that arrived before this request existed: flagCancel found nothing to
        // abort, so the new request is aborted at once.
        if (hasBeenCanceled()) {
            request.abort();
        }
    }

    @Override
    public synchronized boolean needCancel() {
        return hasBeenCanceled();
    }

    @Override
    public synchronized void flagCancel() {
        Log.d(LOG_TAG, "flagCancel  " + toString());
        // The flag is set before the abort, so any later setHttpRequest sees it. The abort makes a
        // blocked httpclient.execute fail, and the catch below then reports a cancel instead of
        // retrying.
        super.flagCancel();
        abortHttpRequest();
    }

    protected URLDownloadTask(Context context, BaseTaskListener taskListener, BaseParentTask baseAdapterParentTask,
            DatabaseIdentity.AccountItemIdentity taskIdentity, String url) {
        super(context, taskListener, baseAdapterParentTask, taskIdentity);

        mUrl = url;        
    }

    /**
     * Same as calling the constructor; it adds no setup of its own.
     */
    public static URLDownloadTask create(
            Context context,
            BaseTaskListener taskListener,
            BaseParentTask baseAdapterParentTask,
            DatabaseIdentity.AccountItemIdentity taskIdentity,
            String url) {
        URLDownloadTask ret = new URLDownloadTask(
                context, taskListener, baseAdapterParentTask, taskIdentity, url);

        return ret;
    }

    @Override
    public DatabaseIdentity.AccountItemIdentity getTaskIdentity() {
        return mTaskIdentity;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        try {
            int retryCount = 0;
            while (true) {

                try {
                    if (retryCount != 0) {
                        Thread.sleep(RETRY_INTERVAL);
                    }

                    // A new client is built for every attempt, with SO_TIMEOUT (10 000 ms) passed
                    // to NetUtil.
                    HttpClient httpclient = NetUtil.createHttpClient(SO_TIMEOUT);

                    HttpGet method = new HttpGet(mUrl);

                    // Must come before httpclient.execute so that a cancel during the blocking
                    // call can abort this exact request.
                    setHttpRequest(method);

                    HttpResponse resp = httpclient.execute(method);

                    int code = resp.getStatusLine().getStatusCode();
                    Log.v(LOG_TAG, "downloadIcon response code:" + code);

                    // A non-200 status is treated like any other failure: it is caught below and
                    // retried.
                    if (code != RESPONSE_CODE_OK) {
                        throw new DownloadTaskExecuteException(
                                TaskConstants.DOWNLOADTASKEXECUTE_NET_ERROR,
                                "response code ok", null);
                    }

                    // The Content-Length value is only logged; it stays 0 when the header is
                    // missing or not a number, and the read loop does not depend on it.
                    long totalLength = 0;
                    Header[] lengthHeaders = resp.getHeaders(RESPONSE_HEADER_CONTENT_LENGTH);

                    if (lengthHeaders.length == 0) {
                        String info = "the response should has a CONTENT_LENGTH header";
                        Log.e(LOG_TAG, info);
                    }
                    else {
                        try {
                            String valueString = lengthHeaders[0].getValue();
                            totalLength = Long.parseLong(valueString);
                        }
                        catch (NumberFormatException e) {
                            String info = "The CONTENT_LENGTH header's values is not valid";
                            Log.e(LOG_TAG, info);
                        }
                        Log.v(LOG_TAG, "the downloading photo size is " + totalLength);
                    }

                    InputStream in = resp.getEntity().getContent();

                    // receive response as inputStream
                    BufferedInputStream bis = new BufferedInputStream(in, INPUTSTREAM_BUFFER_SIZE);

                    // read the response body
                    ByteArrayBuffer baf = new ByteArrayBuffer(INPUTSTREAM_BUFFER_SIZE);
                    // Reads up to 1024 bytes per call and appends them to a growable buffer until
                    // read returns -1, so the whole body is held in memory before decoding.
                    byte[] block = new byte[BLOCK_SIZE];
                    int current = 0;
                    while ((current = bis.read(block)) != -1) {
                        baf.append(block, 0, current);
                    }

                    // got the entire body
                    byte[] data = baf.toByteArray();

                    in.close();
                    bis.close();

                    // decodeByteArray returns null when the bytes are not a decodable image, which
                    // the next check turns into a decode error.
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);

                    if (mBitmap == null) {
                        throw new DownloadTaskExecuteException(
                                TaskConstants.DOWNLOADTASKEXECUTE_DECODE_PHOTO_ERROR, null);
                    }

                    // Reached only after a successful decode; every failure above jumps to the
                    // catch instead.
                    break;
                }
                catch (Throwable exception) {
                    // Checking the cancel flag first keeps an aborted request from being retried
                    // or reported as a network error.
                    if (needCancel()) {
                        // cancel one
                        Log.e(LOG_TAG, "this one has been cancel");
                        throw new BaseTaskCancelException(exception);
                    }
                    else {
                        Log.v(LOG_TAG, "download MapImageDownloadTask retryCount:" + retryCount);
                        // After the fourth failed attempt the last failure is thrown out to the
                        // outer handler, which decides the error code.
                        if (retryCount == RETRY_MAX_NUM) {
                            Log.v(LOG_TAG, "download MapImageDownloadTask retryCount reach RETRY_MAX_NUM:" + RETRY_MAX_NUM);
                            throw (IOException)exception;
                        }
                        retryCount++;
                    }
                }
            }

        }
        catch (Throwable e) {
            // Cancellation passes through unchanged so that callers can tell it apart from a
            // failure.
            if (e instanceof BaseTaskCancelException) {
                throw (BaseTaskCancelException) e;
            }
            // connection-level failures are reported as network errors
            if(e instanceof InterruptedIOException
                    || e instanceof ClosedByInterruptException
                    || e instanceof ClientProtocolException
                    || e instanceof SocketException) {
                throw new DownloadTaskExecuteException(
                        TaskConstants.DOWNLOADTASKEXECUTE_NET_ERROR, e);
            } else {
                // Every other failure, including a bad status or an undecodable body after the
                // last retry, gets the generic error code with the original kept as the cause.
                throw new DownloadTaskExecuteException(
                        TaskConstants.DOWNLOADTASKEXECUTE_ERROR, e);
            }
        }
    }

    /**
     * Builds a task for account 2 and a fixed small-size photo URL with no parent task, then hands
     * it to the dispatcher to run asynchronously.
     */
    public static void test(Context context) throws Throwable {
        long accountID = 2L;
        String url = "http://farm7.static.flickr.com/6192/6126068297_6d68ac1d09_m.jpg";

        DatabaseIdentity.AccountItemIdentity accountItemIdentity = DatabaseIdentity.AccountItemIdentity.create(accountID);
        BaseTaskListener tasklistener = new BaseTaskListener() {

            @Override
            public void onElementFinish(BaseTask aChildTask) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onAllFinish(BaseTask aBaseTask) {
                // Logs only when the finished task reports success; failures and cancels are
                // silent.
                if (aBaseTask.getResult().isSuccessful()) {
                    Log.d(LOG_TAG, "onAllFinish");
                }
            }
        };

        URLDownloadTask task = new URLDownloadTask(context, tasklistener, null, accountItemIdentity, url);
        TaskDispatcher.getInstance().addAsyncTask(task);
    }
}
