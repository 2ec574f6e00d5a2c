/*
 * Adds the person item that lists show, built from the same single request. callApi runs the
 * parent's request first, then combines the raw person with the extend item.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;

/**
 * Fetches a person: the name and icon that lists show, with what the profile shows beyond them.
 */
public class PeopleInfoRequest extends PeopleExtendRequest {

    private DataItem.PeopleDataItem mPeopleData;

    private PeopleInfoRequest(APITaskListener listener, String peopleId, boolean fetchStatus,
            boolean fetchFollowerStatus) {
        super(listener, peopleId, fetchStatus, fetchFollowerStatus);
    }

    /**
     * @param fetchStatus whether the answer tells the person's status
     * @param fetchFollowerStatus whether the answer tells whether the person follows the user
     */
    public static PeopleInfoRequest create(APITaskListener listener, String peopleId,
            boolean fetchStatus, boolean fetchFollowerStatus) {
        return new PeopleInfoRequest(listener, peopleId, fetchStatus, fetchFollowerStatus);
    }

    public DataItem.PeopleDataItem getPeopleData() {
        return mPeopleData;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        super.callApi();
        // Relies on super.callApi having run the request's read, which sets mPerson and the extend
        // item; getPeopleData stays null until this line has run.
        mPeopleData = new DataItem.PeopleDataItem(ApiItems.person(mPerson), getExtendData());
    }
}
