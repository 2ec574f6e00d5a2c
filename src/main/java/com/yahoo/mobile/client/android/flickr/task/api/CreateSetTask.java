/*
 * Runs one create request whose answer gives the new album's server id, then stores that id on the
 * saved added set, first in memory and then through MultipleUploadDBHelper. The primary photo must
 * already be uploaded, since its server id is sent with the album title. A failed request throws
 * before anything is saved, leaving the set without a server id.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDBHelper;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Creates on the server an album that was added during an upload, with the uploaded photo as its
 * primary photo, and keeps the new album's server id with the saved set, so the next photos of
 * the queue are added to it instead of creating it again.
 */
public class CreateSetTask extends ApiTask {

    private static final String LOG_TAG = "CreateSetTask";

    private final MultipleUploadDataStructure.SavedAddedSet mSavedAddedSet;
    private final String mPhotoId;
    /**
     * Stays null when the answer has no photoset; that null is still written to the saved set.
     */
    private String mPhotosetSID = null;

    private CreateSetTask(APITaskListener listener,
            MultipleUploadDataStructure.SavedAddedSet savedAddedSet, String photoId) {
        super(listener);
        mSavedAddedSet = savedAddedSet;
        mPhotoId = photoId;
    }

    public static CreateSetTask create(APITaskListener listener,
            MultipleUploadDataStructure.SavedAddedSet savedAddedSet, String photoId) {
        return new CreateSetTask(listener, savedAddedSet, photoId);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // The description is sent as null; only the saved set's title names the album.
                return flickr.createPhotoSet(mSavedAddedSet.getSetTitle(), null, mPhotoId, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrPhotoSet set = response.getPhotoset();
                // Set on the engine's thread and visible here once call returns.
                mPhotosetSID = set == null ? null : set.getId();
            }
        });

        Log.v(LOG_TAG, "photoset sid:" + mPhotosetSID);
        // The saved set is updated in memory before it is written, so it holds the server id
        // even if the write fails; a failed write is only logged.
        mSavedAddedSet.mServerSideID = mPhotosetSID;
        boolean ret = MultipleUploadDBHelper.setSIDForSavedAddedSet(getContext(), mSavedAddedSet);
        if (!ret) {
            Log.e(LOG_TAG, "update the sid of the saved set fail");
        }
    }
}
