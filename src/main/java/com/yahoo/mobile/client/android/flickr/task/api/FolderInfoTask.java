/*
 * Fetches one album's details and keeps them as a folder item plus its creation time. The
 * request's send asks for the set by the album's id. read builds the item, puts in the owner given
 * to create when the answer names none, and stores it with the creation time for the getters.
 * Until read has run, getFolderInfo returns null and getDateCreated returns 0.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetches the details of an album: title, description, counts and when it was created.
 */
public class FolderInfoTask extends ApiTask {

    private final DataSourceFactory mSource;
    private final DataItem.PeopleCommonDataItem mOwner;
    /**
     * Set only by read, so it stays null until the task has succeeded.
     */
    private DataItem.FolderDataItem mFolderInfo;
    private long mDateCreated;

    private FolderInfoTask(APITaskListener listener, DataSourceFactory source,
            DataItem.PeopleCommonDataItem owner) {
        super(listener);
        mSource = source;
        mOwner = owner;
    }

    /**
     * @param source the album, as the source of its photos
     * @param owner the album's owner, kept when the answer does not name the owner
     */
    public static FolderInfoTask create(APITaskListener listener, DataSourceFactory source,
            DataItem.PeopleCommonDataItem owner) {
        return new FolderInfoTask(listener, source, owner);
    }

    public DataItem.FolderDataItem getFolderInfo() {
        return mFolderInfo;
    }

    /** @return when the album was created, in seconds since the epoch; 0 when unknown */
    public long getDateCreated() {
        return mDateCreated;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPhotosetInfo(mSource.id, null, null, null, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrPhotoSet set = response.getPhotoset();
                // Passes the given owner's id when there is one, else the owner the source
                // carries.
                DataItem.FolderDataItem info = ApiItems.folder(set,
                        mOwner != null ? mOwner.id : mSource.owner);
                // Rebuilds the item with every field copied from the first one and only the owner
                // swapped for mOwner, so the album still shows an owner when the answer leaves it
                // out. With no mOwner, the item from ApiItems.folder is kept as it is.
                if (set.getOwner() == null && mOwner != null) {
                    info = new DataItem.FolderDataItem(info.dataSource, info.title, info.description,
                            mOwner, info.photoCount, info.videoCount, info.viewCount,
                            info.commentCount, info.commentPermission);
                }
                mFolderInfo = info;
                mDateCreated = set.getDateCreate();
            }
        });
    }
}
