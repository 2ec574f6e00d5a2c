/*
 * Fills the photo owner label with the loaded person's display name, which TextUtil formats for
 * the label's current text size.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class ShareDetailPersonCallback implements ResultListener {
    private ShareDetailActivity activity;

    ShareDetailPersonCallback(ShareDetailActivity shareDetailActivity) {
        activity = shareDetailActivity;
    }

    // ResultListener
    @Override
    public final void onResult(Object result, int error) {
        FlickrPerson person = (FlickrPerson)result;

        // On an error or a null person, the label keeps its current text.
        if (error == 0 && person != null) {
            CharSequence personName = TextUtil.getPersonDisplayName(
                    activity, activity.photoOwnerView.getTextSize(), person);
            // A null display name also leaves the label unchanged.
            if (personName != null) {
                activity.photoOwnerView.setText(personName);
            }
        }
    }
}
