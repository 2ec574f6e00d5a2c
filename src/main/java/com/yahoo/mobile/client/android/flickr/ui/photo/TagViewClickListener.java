/*
 * Acts on a click on a tag label in PeopleTagActivity, only for a tag that is still pending.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.PeopleTagItem;

/** A tap on the label of a tag that is not saved yet takes the tag away again. */
class TagViewClickListener implements View.OnClickListener {
    private final PeopleTagActivity activity;
    private final PeopleTagItem tag;

    TagViewClickListener(PeopleTagActivity activity, PeopleTagItem tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // Both checks must pass: the tag is in pendingTags and access$6100 returns true for it;
        // only then is access$5200 called with it.
        if (activity.pendingTags.contains(tag) && PeopleTagActivity.access$6100(activity, tag)) {
            PeopleTagActivity.access$5200(activity, tag);
        }
    }
}
