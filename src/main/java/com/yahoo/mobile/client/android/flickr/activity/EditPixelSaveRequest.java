package com.yahoo.mobile.client.android.flickr.activity;

import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.util.Xml;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.flickr.util.FindFriendsCard;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Edit Pixel save request.
 */
final class EditPixelSaveRequest extends FlickrRequestTelemetry
{
    /** A reference to current activity. */
    final EditPixelActivity activity;

    /** A card controlling the progress. */
    private FindFriendsCard progressTracker;

    /** The request Id. */
    final int requestId;

    /** The photo id. */
    final String photoId;

    /** The bitmap to save */
    final Bitmap bitmap;

    /** The user id. */
    final String userId;

    /**
     * Initializing request params.
     * @param currentActivity the current activity.
     * @param flickr the current Flickr instance.
     * @param method the current HTTP method.
     * @param info the network info.
     * @param requestCode the request code to identify this request.
     * @param currentProgressTracker the progress tracker of this request.
     * @param currentRequestId the internal request id of this fragment instance.
     * @param currentPhotoId the photo ID.
     * @param bitmap the bitmap to save.
     * @param currentUserId the user ID.
     */
    EditPixelSaveRequest(final EditPixelActivity currentActivity,
            final Flickr flickr,
            final String method,
            final NetworkInfo info,
            final int requestCode,
            final FindFriendsCard currentProgressTracker,
            final int currentRequestId,
            final String currentPhotoId,
            final Bitmap bitmap, final String currentUserId)
    {
        super(flickr, method, info, 0);
        activity = currentActivity;
        progressTracker = currentProgressTracker;
        requestId = currentRequestId;
        photoId = currentPhotoId;
        this.bitmap = bitmap;
        userId = currentUserId;
    }

    /**
     * A null body yields -1. A parse error keeps -1, or whatever was set before the error.
     * Example: an 'err' element with code 5 gives 5, and a document with no 'err' gives 0.
     */
    @Override
    public final int onSuccess()
    {
        // Result code: -1 if there is no body or it cannot be parsed, the API error code if the
        // body holds an 'err' element, 0 otherwise
        final byte [] content = getContent();
        int errcode = -1;
        if(content != null)
        {
            // a parser is needed to interpret error response in the flickr XML schema
            final XmlPullParser parser = Xml.newPullParser();
            final InputStream in = new ByteArrayInputStream(content);
            try
            {
                parser.setInput(in, null);

                // go through document looking for attribute 'code' on element 'err'
                int event = parser.getEventType();
                while(event != XmlPullParser.END_DOCUMENT)
                {
                    // look for the 'err' start element
                    if(event == XmlPullParser.START_TAG)
                    {
                        final String name = parser.getName();
                        if(name != null && name.equals("err"))
                        {
                            // get the error code the API gives us
                            final String code = parser.getAttributeValue(null, "code");
                            // parseInt throws on a missing or non-numeric code. The catch below
                            // then leaves errcode at -1.
                            errcode = Integer.parseInt(code);
                            break;
                        }
                    }
                    event = parser.next();
                }
                // Reached with END_DOCUMENT only when the loop ran out without a break, so a found
                // 'err' code is kept.
                if(event == XmlPullParser.END_DOCUMENT)
                {
                    // the whole document was read without finding an 'err' element
                    errcode = 0;
                }
            }
            catch (final Exception e)
            {
                // unparsable response, keep the current code
            }

            try
            {
                // The stream is closed whether or not parsing succeeded.
                in.close();
            }
            catch (final IOException e)
            {
                // nothing to do
            }
        }
        // The finisher treats only 0 as success.
        postResult(errcode);
        return super.onSuccess();
    }

    @Override
    public final int onFailure(final int errorCode)
    {
        // Transport failures pass their error code on. Any nonzero value takes the failure path.
        postResult(errorCode);
        return super.onFailure(errorCode);
    }

    /**
     * Closes progress tracker and post the result to the main thread to handle. Can be called on
     * any thread.
     * @param code the result code.
     */
    private void postResult(final int code)
    {
        progressTracker.cancel();
        // The finisher must run on the main thread, because it touches views and fragments.
        activity.mainHandler.post(new EditPixelSaveFinisher(this, code));
    }
}
