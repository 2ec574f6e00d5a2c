/*
 * Chooses one of three engine calls from the contact state before and after: remove when the
 * person stops being a contact, edit when they were one and stay one, add when they become one.
 * When they were not and do not become a contact, no request is sent at all.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Sets the user's relation to a person: a contact (with or without the friend and family marks)
 * is added or edited, a contact dropped is removed.
 */
public class EditContactTask extends ApiTask {

    private final String mPeopleId;
    private final boolean mWasContact;
    private final boolean mContact;
    private final boolean mFriend;
    private final boolean mFamily;

    private EditContactTask(APITaskListener listener, String peopleId, boolean wasContact,
            boolean contact, boolean friend, boolean family) {
        super(listener);
        mPeopleId = peopleId;
        mWasContact = wasContact;
        mContact = contact;
        mFriend = friend;
        mFamily = family;
    }

    /** @param wasContact whether the person was a contact before */
    public static EditContactTask create(APITaskListener listener, String peopleId,
            boolean wasContact, boolean contact, boolean friend, boolean family) {
        return new EditContactTask(listener, peopleId, wasContact, contact, friend, family);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        // Neither before nor after a contact, so nothing changes and the task succeeds without a
        // request, whatever the friend and family flags say.
        if (!mContact && !mWasContact) {
            return;
        }
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // For example, wasContact true and contact false removes; true and true edits with
                // the new marks; false and true adds.
                if (!mContact) {
                    // The friend and family flags play no part in removal.
                    return flickr.removeContact(mPeopleId, response);
                }
                // the engine takes the friend mark before the family mark
                return mWasContact ? flickr.editContact(mPeopleId, mFriend, mFamily, response)
                        : flickr.addContact(mPeopleId, mFriend, mFamily, false, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
