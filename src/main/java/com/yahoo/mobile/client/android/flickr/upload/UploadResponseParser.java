/*
 * Parses the XML reply to one upload attempt and hands the outcome to the task's handler.
 * startUpload builds one per attempt, carrying the attempt number and the delay for any retry.
 * Whether the request succeeds or fails, the body is pulled for the response status, the error
 * code, and the photo, ticket or duplicate photo id. Then the task's final byte counts are read,
 * postId is cleared and an UploadResultRunnable is posted that decides success, retry or failure.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.util.Xml;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;

final class UploadResponseParser extends FlickrRequestTelemetry {
    /**
     * Null means the reply held no err element under a failed rsp; -1 marks a code that could not
     * be parsed.
     */
    Integer errorCode;
    String photoId, ticketId;
    final PhotoUploadTask owner;

    int attempt;
    int timeoutMs;

    boolean responseOk;

    public UploadResponseParser(PhotoUploadTask uploadTask, int pollAttempt, int backoffMs) {
        super(uploadTask.flickr, "FlickrUpload",
                uploadTask.connectivityManager.getActiveNetworkInfo(), pollAttempt);
        owner = uploadTask;
        attempt = pollAttempt;
        timeoutMs = backoffMs;
    }

    @Override
    protected final int onSuccess() {
        parseResponse(HttpURLConnection.HTTP_OK);
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(int httpStatus) {
        parseResponse(httpStatus);
        return super.onFailure(httpStatus);
    }

    private void parseResponse(int httpStatus) {
        byte[] responseBytes = getContent();
        if (responseBytes != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(responseBytes);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(stream, null);
                int eventType = parser.getEventType();
                String currentTagName = null;
                String currentStatus = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // The err element only counts after an rsp whose stat was "fail", since
                    // currentStatus is set only from rsp.
                    if (eventType == XmlPullParser.START_TAG) {
                        currentTagName = parser.getName();

                        if (currentTagName != null) {
                            if (currentTagName.equals("rsp")) {
                                currentStatus = parser.getAttributeValue(null, "stat");
                                if (currentStatus != null && currentStatus.equals("ok")) {
                                    responseOk = true;
                                }
                            } else if (currentTagName.equals("err")) {
                                if (currentStatus != null && currentStatus.equals("fail")) {
                                    try {
                                        errorCode = Integer.parseInt(parser.getAttributeValue(null,
                                                "code"));
                                    } catch (Exception e) {
                                        // A missing or non-numeric code attribute becomes -1,
                                        // which UploadResultRunnable reports as CLIENT_ERROR.
                                        errorCode = -1;
                                    }
                                }
                            }
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        // Text counts only inside photoid or ticketid under an ok reply, or inside
                        // duplicate_photo_id under a failed one; the duplicate id shares the
                        // photoId field.
                        if (currentTagName != null && currentTagName.equals("photoid")
                                && currentStatus != null && currentStatus.equals("ok")) {
                            photoId = TextUtil.trimToNull(parser.getText());
                        } else if (currentTagName != null && currentTagName.equals("ticketid")
                                && currentStatus != null && currentStatus.equals("ok")) {
                            ticketId = TextUtil.trimToNull(parser.getText());
                        } else if (currentTagName != null
                                && currentTagName.equals("duplicate_photo_id")
                                && currentStatus != null && currentStatus.equals("fail")) {
                            photoId = TextUtil.trimToNull(parser.getText());
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Clearing the tag name on each closing tag keeps whitespace between
                        // elements from being read as an id.
                        currentTagName = null;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // a malformed response leaves the parsed values unset
            }
        }

        // updateProgress must run before postId is cleared, because it does nothing once postId is
        // 0; clearing it then stops later progress queries on a finished post.
        boolean fileReadFailed = isRequestFailedFileRead();
        owner.updateProgress();
        synchronized (owner) {
            owner.postId = 0;
        }
        owner.handler.post(new UploadResultRunnable(this,
                httpStatus, fileReadFailed));
    }
}
