/*
 * Joins a group, or asks to be let in, with a single request whose send picks the call by
 * mRequestToJoin. read takes nothing from the answer, so the task yields no data.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Joins a group, accepting its rules; a group that takes members by invitation only is asked to
 * let the user in instead.
 */
public class JoinGroupRequest extends ApiTask {

    private final String mGroupId;
    /**
     * Set by the caller, not read from the group; it alone decides which call send makes.
     */
    private final boolean mRequestToJoin;
    private final String mMessage;

    private JoinGroupRequest(APITaskListener listener, String groupId, boolean requestToJoin,
            String message) {
        super(listener);
        mGroupId = groupId;
        mRequestToJoin = requestToJoin;
        mMessage = message;
    }

    /**
     * @param requestToJoin true for a group that takes members by invitation only
     * @param message what the request tells the group's admins; may be null
     */
    public static JoinGroupRequest create(APITaskListener listener, String groupId,
            boolean requestToJoin, String message) {
        return new JoinGroupRequest(listener, groupId, requestToJoin, message);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                if (mRequestToJoin) {
                    // A null message is sent as an empty string, so the join request always
                    // carries some text.
                    return flickr.joinGroupRequest(mGroupId, true, mMessage != null ? mMessage : "",
                            response);
                }
                // A plain join takes no message, so mMessage is not used on this path.
                return flickr.joinGroup(mGroupId, true, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
