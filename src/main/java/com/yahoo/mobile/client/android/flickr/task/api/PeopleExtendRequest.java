/*
 * Fetches a person and keeps the profile fields beyond name and icon. send asks for the person by
 * id with the two status flags. read keeps the raw person in mPerson for subclasses, builds
 * mExtendData from it and puts that item into ExtendCache. create turns both flags off, while
 * PeopleInfoRequest passes its own.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.ExtendCache;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetches what the profile shows about a person beyond the name and icon: the real name, how many
 * photos they have, whether they are pro, and whether the user has them as a contact, friend or
 * family.
 */
public class PeopleExtendRequest extends ApiTask {

    protected final String mPeopleId;
    private final boolean mFetchStatus;
    private final boolean mFetchFollowerStatus;
    /**
     * Protected and set by read, so a subclass can build more items from the same answer without a
     * second request.
     */
    protected FlickrPerson mPerson;
    private DataItem.PeopleExtendDataItem mExtendData;

    protected PeopleExtendRequest(APITaskListener listener, String peopleId, boolean fetchStatus,
            boolean fetchFollowerStatus) {
        super(listener);
        mPeopleId = peopleId;
        mFetchStatus = fetchStatus;
        mFetchFollowerStatus = fetchFollowerStatus;
    }

    public static PeopleExtendRequest create(APITaskListener listener, String peopleId) {
        return new PeopleExtendRequest(listener, peopleId, false, false);
    }

    public DataItem.PeopleExtendDataItem getExtendData() {
        return mExtendData;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPerson(mPeopleId, mFetchStatus, mFetchFollowerStatus, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrPerson p = response.getPerson();
                mPerson = p;
                // Pro becomes a boolean through == 1, so only 1 counts as pro. Contact, friend and
                // family stay numbers narrowed to bytes, so the values the answer gives are kept
                // rather than reduced to true or false.
                mExtendData = new DataItem.PeopleExtendDataItem(p.getNsid(), p.getRealName(),
                        p.getPhotosCount(), p.getIsPro() == 1, (byte) p.getIsContact(),
                        (byte) p.getIsFriend(), (byte) p.getIsFamily());
                // The item is cached as soon as it is built, inside read, before callApi returns.
                ExtendCache.getInstance().put(mExtendData);
            }
        });
    }
}
