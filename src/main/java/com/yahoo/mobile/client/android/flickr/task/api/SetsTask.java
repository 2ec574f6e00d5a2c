/*
 * Fetches the signed-in user's albums as folder items. callApi reads the user's id once, asks the
 * engine for the first page of that user's photo sets, and the Request's read turns each set into
 * a FolderDataItem in mSets. getSets then returns that list.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the albums of the signed-in user.
 */
public class SetsTask extends ApiTask {

    /** All of the user's albums come in one page of this size. */
    private static final int PAGE_SIZE = 500;

    /**
     * Filled by read, and getSets returns this same list, so it is complete only after the task
     * has succeeded.
     */
    private final List<DataItem.FolderDataItem> mSets = new ArrayList<DataItem.FolderDataItem>();

    private SetsTask(APITaskListener listener) {
        super(listener);
    }

    public static SetsTask create(APITaskListener listener) {
        return new SetsTask(listener);
    }

    /** @return the user's albums; empty until the task has succeeded */
    public List<DataItem.FolderDataItem> getSets() {
        return mSets;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        // Read once into a final local, so send and read use the same user id and each built
        // folder carries it.
        final String userId = FlickrApplication.getInstance().getUserNsid();
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // Only page 1 is asked for, so any albums beyond PAGE_SIZE are not fetched.
                return flickr.getPhotoSetList(userId, 1, PAGE_SIZE, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrPhotoSet[] sets = response.getPhotoSetList();
                // A missing list leaves mSets empty instead of failing the task.
                if (sets != null) {
                    for (FlickrPhotoSet set : sets) {
                        // Each set becomes a folder through ApiItems.folder, with the owner's id
                        // passed alongside.
                        mSets.add(ApiItems.folder(set, userId));
                    }
                }
            }
        });
    }
}
