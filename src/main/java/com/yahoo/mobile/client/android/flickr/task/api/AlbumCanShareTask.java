/*
 * Asks the engine which services can share an album and reduces their answers to one yes or no,
 * kept for the caller after the task succeeds. The album's web page address is built from the
 * owner and album ids and sent with the album id in one request through ApiTask.call.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.Locale;

/**
 * Finds out whether an album may be shared: it can be when at least one of the services that
 * the API offers for sharing the album allows it.
 */
public class AlbumCanShareTask extends ApiTask {

    private final String mSetId;
    private final String mOwnerId;
    /**
     * Null until a successful answer has been read, so callers read it only after the task ends
     * without failure.
     */
    private DataItem.PhotoCanShareDataItem mCanShareInfo;

    private AlbumCanShareTask(APITaskListener listener, String setId, String ownerId) {
        super(listener);
        mSetId = setId;
        mOwnerId = ownerId;
    }

    public static AlbumCanShareTask create(APITaskListener listener, String setId, String ownerId) {
        return new AlbumCanShareTask(listener, setId, ownerId);
    }

    public DataItem.PhotoCanShareDataItem getCanShareInfo() {
        return mCanShareInfo;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        // Locale.US keeps the formatting fixed whatever the device's language; for owner "o1" and
        // album "s2" the address ends in /photos/o1/sets/s2/.
        final String url = String.format(Locale.US, "https://www.flickr.com/photos/%s/sets/%s/",
                mOwnerId, mSetId);
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getServicesToShare(mSetId, "", url, Flickr.ShareType.ALBUM, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                // Any one service that allows sharing makes the album shareable: services
                // answering false then true give true, and a missing list leaves it false.
                boolean canShare = false;
                FlickrService[] services = response.getServicesList();
                if (services != null) {
                    for (FlickrService service : services) {
                        canShare |= service.canShare();
                    }
                }
                mCanShareInfo = new DataItem.PhotoCanShareDataItem(mSetId, canShare);
            }
        });
    }
}
