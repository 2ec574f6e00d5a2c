package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Groups fetch task builder.
 */
public final class GroupsFetchBuilder {

    Context context;
    String userId;
    /**
     * Null is allowed; the task then reports nothing.
     */
    GroupsCallback callback;

    /**
     * @param context Context for the SDK.
     */
    public GroupsFetchBuilder(@NonNull Context context) {
        this.context = context;
    }

    /**
     * @param userId User ID of the user making the request.
     * @return Builder to add parameters to.
     */
    public GroupsFetchBuilder setUserId(String userId) {
        // A null user ID makes the task return empty at once, and the callback gets error 2999.
        this.userId = userId;
        return this;
    }

    /**
     * @param resCb Response callback.
     * @return Builder to add parameters to.
     */
    public GroupsFetchBuilder setCallback(GroupsCallback resCb) {
        this.callback = resCb;
        return this;
    }

    /**
     * @return Executable task for the API request.
     */
    public GroupsFetchTask build() {
        // Each build creates a new task, and an AsyncTask can run only once.
        return new GroupsFetchTask(this);
    }
}
