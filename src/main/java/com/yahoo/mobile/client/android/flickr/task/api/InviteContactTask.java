/*
 * Sends an invitation by delegation. execute packs the email, the name and the friend and family
 * choices, together with the active account's id, into a send-invite identity. It then runs a
 * YahooTask.SendInviteTask built on this task's context.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskCancelException;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;

/**
 * Invites someone by email to Flickr, and to be the user's friend or family contact, through the
 * Yahoo invitation call of {@link YahooTask.SendInviteTask} for the active account.
 */
public class InviteContactTask extends BaseTask {

    private final String mEmail;
    private final String mName;
    private final boolean mFriend;
    private final boolean mFamily;

    private InviteContactTask(APITaskListener listener, String email, String name, boolean friend,
            boolean family) {
        // Only the listener is handed to BaseTask; its other arguments are left null.
        super(null, listener, null, null);
        mEmail = email;
        mName = name;
        mFriend = friend;
        mFamily = family;
    }

    public static InviteContactTask create(APITaskListener listener, String email, String name,
            boolean friend, boolean family) {
        return new InviteContactTask(listener, email, name, friend, family);
    }

    @Override
    public void execute() throws BaseTaskExecuteException, BaseTaskCancelException {
        // The active account is looked up when execute runs, not when create is called.
        DatabaseIdentity.SendInviteIdentity identity = DatabaseIdentity.SendInviteIdentity.create(
                FlickrApplication.getInstance().getActiveAccountId(), mEmail, mName, mFriend, mFamily);
        // The inner task's execute is called directly from within this execute.
        YahooTask.SendInviteTask.create(getContext(), null, null, identity).execute();
    }
}
