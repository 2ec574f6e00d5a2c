/*
 * Uploads one photo and turns the engine's asynchronous answer into a blocking call. upload starts
 * the transfer, then waitForAnswer polls the progress on the calling thread until the mAnswered
 * latch opens. The latch is opened by readAnswer, which runs from the engine's response listener
 * and parses the XML into the answer fields. upload then maps those fields to one ResultCode for
 * the callback and one exception for the task. cancel may come from any thread: it sets
 * mCancelled, drops the transfer and opens the same latch, so the waiting thread wakes up and
 * reports CANCEL.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.util.Xml;

import com.yahoo.mobile.client.android.flickr.task.ErrorCode;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.flickr.task.api.NewUploadPhotoTask.ResultCode;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.android.flickr.ui.upload.UploadProgressListener;
import com.yahoo.mobile.client.android.flickr.ui.upload.UploadTaskCallback;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

/**
 * Sends the photo of one upload operation, with its title, description, tags, safety level and
 * privacy, to Flickr through the engine, on the thread that calls {@link #execute()}. While the
 * photo goes out the progress listener is told the percentage sent; at the end the callback is
 * told how it ended and, on success, the new photo's server id.
 */
public class UploadTask extends ApiTask {

    private static final String LOG_TAG = "UploadTask";

    /** How often the progress of the transfer is read. */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /** The upload API's error code for an account that has reached its storage limit. */
    private static final int UPLOAD_CODE_STORAGE_LIMIT = 6;

    /** The web API's error code for a call that needs a signed-in user. */
    private static final int API_CODE_NOT_SIGNED_IN = 99;

    private final UploadTaskCallback mCallback;
    private final UploadOperation mOperation;
    private final UploadProgressListener mProgressListener;

    /**
     * Opened by whichever comes first, readAnswer's finally or cancel; a second countDown does
     * nothing, because the count is already zero.
     */
    private final CountDownLatch mAnswered = new CountDownLatch(1);
    /**
     * Volatile because cancel runs on a different thread from upload.
     */
    private volatile boolean mCancelled = false;
    /**
     * Set only for the length of callApi, so getThread returns null before and after the upload.
     */
    private volatile Thread mThread;

    /** What the upload's answer says; written on the engine's thread before mAnswered opens. */
    private boolean mResponseOk;
    /**
     * -1 means no err element was seen; an err code that is not a number is stored as 0, which
     * still counts as an upload error.
     */
    private int mErrorCode = -1;
    private String mPhotoSid;
    private int mHttpStatus;
    private boolean mLocationNotRemoved;

    private UploadTask(UploadTaskCallback callback, UploadOperation operation,
            UploadProgressListener progressListener) {
        // No task listener is passed; the outcome reaches mCallback through finish instead.
        super(null);
        mCallback = callback;
        mOperation = operation;
        mProgressListener = progressListener;
    }

    public static UploadTask create(UploadTaskCallback callback, UploadOperation operation,
            UploadProgressListener progressListener) {
        return new UploadTask(callback, operation, progressListener);
    }

    /** @return the thread that runs the upload, null when it is not running */
    public Thread getThread() {
        return mThread;
    }

    /**
     * Stops the upload: the engine drops the transfer and {@link #execute()} returns at once,
     * telling the callback that the upload was cancelled.
     */
    public void cancel() {
        Log.d(LOG_TAG, "cancel  " + mOperation);
        mCancelled = true;
        // The engine was given the same id when the upload started, so the transfer can be dropped
        // by id, without the handle.
        FlickrFactory.getFlickr().cancelUpload(uploadId());
        // Wakes waitForAnswer without any answer; upload then sees mCancelled and reports CANCEL.
        mAnswered.countDown();
    }

    private int uploadId() {
        return (int) mOperation.operationId;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        mThread = Thread.currentThread();
        try {
            upload();
        } finally {
            // Cleared in finally, so getThread returns null whether the upload ended normally or
            // threw.
            mThread = null;
        }
    }

    private void upload() throws ApiException, InterruptedTaskException {
        Flickr flickr = FlickrFactory.getFlickr();
        // Uses filePath when it is set, and falls back to srcPhotoPath when it is null.
        String path = mOperation.filePath != null ? mOperation.filePath : mOperation.srcPhotoPath;

        // Both outcomes parse the body, since a failure can still carry an XML error, and both
        // outcomes open the latch through readAnswer.
        FlickrResponseListener response = new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                // The success callback gets no status, so 200 is recorded.
                readAnswer(this, 200);
                return 0;
            }

            @Override
            protected int onFailure(int httpStatus) {
                readAnswer(this, httpStatus);
                return 0;
            }
        };

        // The transfer is not started when cancel came first; the handle of 0 then goes to the
        // CANCEL branch, not PREPARE_ERROR, because mCancelled is tested first.
        long handle = mCancelled ? 0 : flickr.uploadFile(response, true, path, mOperation.title,
                mOperation.description, mOperation.tags, safety(mOperation.safetyLevel),
                Flickr.UploadMedia.PHOTO, Flickr.UploadSearchVisibility.DEFAULT,
                mOperation.isFriend ? 1 : 0, mOperation.isFamily ? 1 : 0, mOperation.isPublic,
                uploadId(), true, 0);

        if (mCancelled) {
            finish(ResultCode.CANCEL);
            throw new InterruptedTaskException(null);
        }
        // A handle of 0 from the engine means the upload never started.
        if (handle == 0) {
            finish(ResultCode.PREPARE_ERROR);
            throw new ApiException(ErrorCode.NETWORK_ERROR, "the upload could not be started", null);
        }

        waitForAnswer(flickr, handle);

        // Tested again because cancel opens the latch without any answer; a cancel that arrives
        // after the answer also ends here as CANCEL.
        if (mCancelled) {
            finish(ResultCode.CANCEL);
            throw new InterruptedTaskException(null);
        }
        // Success needs both stat ok and a photo id; ok without an id falls through to
        // RESPONSE_FORMAT_ERROR below.
        if (mResponseOk && mPhotoSid != null) {
            // Progress is held at 99 while waiting, so 100 is sent only here, after the server has
            // confirmed the upload.
            mProgressListener.onProgress(100);
            keepLocationPrivate();
            if (mLocationNotRemoved) {
                finish(ResultCode.FLICKR_INTERNAL_ERROR);
                throw new ApiException(ErrorCode.RESPONSE_ERROR, "the photo's location could not be removed", null);
            }
            finish(ResultCode.SUCCEED);
            return;
        }
        // The known codes are checked before the catch-all, and any err code is checked before
        // mResponseOk; e.g. code 6 gives REACH_STORAGE_LIMIT, 99 gives NOT_AUTH with an
        // ApiAuthException, and 105 gives FLICKR_INTERNAL_ERROR.
        if (mErrorCode == UPLOAD_CODE_STORAGE_LIMIT) {
            finish(ResultCode.REACH_STORAGE_LIMIT);
            throw new ApiException(ErrorCode.RESPONSE_ERROR, "reach storage limit", null);
        }
        if (mErrorCode == API_CODE_NOT_SIGNED_IN) {
            finish(ResultCode.NOT_AUTH);
            throw new ApiAuthException(ErrorCode.OAUTH_ERROR, "not signed in", null);
        }
        if (mErrorCode != -1) {
            finish(ResultCode.FLICKR_INTERNAL_ERROR);
            throw new ApiException(ErrorCode.RESPONSE_ERROR, "upload error " + mErrorCode, null);
        }
        if (mResponseOk) {
            finish(ResultCode.RESPONSE_FORMAT_ERROR);
            throw new ApiException(ErrorCode.RESPONSE_ERROR, "no photo id in the answer", null);
        }
        // With no usable answer at all, the upload is reported as a network failure that carries
        // the recorded HTTP status.
        finish(ResultCode.NET_ERROR);
        throw new ApiException(ErrorCode.NETWORK_ERROR, "http status " + mHttpStatus, null);
    }

    /** Waits for the engine's answer, telling the progress listener how much has been sent. */
    private void waitForAnswer(Flickr flickr, long handle) throws InterruptedTaskException {
        // Starts at -1, so the first percentage computed, even 0, is always sent.
        int lastPercent = -1;
        try {
            // await returns false after each 500 ms that passes without an answer, so progress is
            // polled twice a second until the latch opens.
            while (!mAnswered.await(PROGRESS_INTERVAL_MS, TimeUnit.MILLISECONDS)) {
                long total = flickr.getPostLength(handle);
                // A total of 0 or less means the size is not known yet, so no percentage is sent.
                if (total > 0) {
                    // Computed in long so that large byte counts cannot overflow, and capped at
                    // 99; e.g. 750000 of 1000000 bytes sent gives 75.
                    int percent = (int) Math.min(99L, flickr.getPostProgress(handle) * 100L / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mProgressListener.onProgress(percent);
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt is handled like cancel: the transfer is dropped, CANCEL is reported and
            // the task stops.
            flickr.cancelUpload(uploadId());
            finish(ResultCode.CANCEL);
            throw new InterruptedTaskException(e);
        }
    }

    /**
     * Reads the upload API's XML answer: stat "ok" with the new photo's id, or stat "fail" with
     * an error code.
     */
    private void readAnswer(FlickrResponseListener response, int httpStatus) {
        try {
            // Recorded before anything else, so an answer without a body still leaves its status
            // for the NET_ERROR message.
            mHttpStatus = httpStatus;
            byte[] content = response.getContent();
            if (content == null) {
                return;
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(content), null);
            String tag = null;
            // tag holds the name of the element that is open, so text is taken only inside
            // photoid; it is reset at every end tag.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("rsp".equals(tag)) {
                        // Any stat other than ok leaves mResponseOk false, and later photoid text
                        // is then ignored.
                        mResponseOk = "ok".equals(parser.getAttributeValue(null, "stat"));
                    } else if ("err".equals(tag)) {
                        try {
                            mErrorCode = Integer.parseInt(parser.getAttributeValue(null, "code"));
                        } catch (NumberFormatException e) {
                            mErrorCode = 0;
                        }
                    }
                } else if (event == XmlPullParser.TEXT && "photoid".equals(tag) && mResponseOk) {
                    // Trimmed, because the text can carry whitespace around the id.
                    mPhotoSid = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            // a malformed answer leaves the photo id unset
            Log.e(LOG_TAG, "readAnswer  " + e);
        } finally {
            // In finally, so the waiting thread always wakes, even when parsing throws.
            mAnswered.countDown();
        }
    }

    /**
     * The engine sets who may see a photo's location only for the whole account, so a photo
     * whose location is to stay private has its location taken off instead.
     */
    private void keepLocationPrivate() {
        // Only photos that carry location data and are marked to keep it private need the extra
        // call.
        if (!mOperation.getHasLocationData() || !mOperation.keepLocationPrivate) {
            return;
        }
        try {
            call(new Request() {
                @Override
                public long send(Flickr f, FlickrResponseListener response) {
                    // Uses the server id that readAnswer just parsed, which is why this runs only
                    // after the success check.
                    return f.removePhotoLocation(mPhotoSid, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                }
            });
        } catch (Exception e) {
            // the photo is up; failing to hide its location is reported as an error
            mLocationNotRemoved = true;
            Log.e(LOG_TAG, "keepLocationPrivate  " + e);
        }
    }

    /**
     * Runs on the uploading thread just before the matching exception is thrown; mPhotoSid is null
     * unless an ok answer carried an id.
     */
    private void finish(ResultCode resultCode) {
        Log.d(LOG_TAG, "finish  " + resultCode + " photoSid:" + mPhotoSid);
        mCallback.onUploadFinished(resultCode, mPhotoSid);
    }

    /**
     * The engine takes the default (safe) and the restricted level; a moderate photo goes up as
     * restricted, which keeps it out of safe searches.
     */
    private static Flickr.UploadSafety safety(FlickrAPIConstants.SafetyLevel level) {
        // When no level was chosen, the safety level is left to the server's default.
        if (level == null) {
            return Flickr.UploadSafety.SERVER_DEFAULT;
        }
        return level == FlickrAPIConstants.SafetyLevel.Safe ? Flickr.UploadSafety.DEFAULT
                : Flickr.UploadSafety.RESTRICTED;
    }
}
