/*
 * Starts a tag search when a tag in the profile's rich text is tapped, provided the fragment has
 * an activity and the tag is not blank.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.activity.TagSearchActivity;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

final class ProfileActivityTagClickListener implements TextClickListener {
    private ProfileActivityFragment activityFragment;

    ProfileActivityTagClickListener(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public void onTextClicked(String tag) {
        if (activityFragment.getActivity() != null && !TextUtil.isBlank(tag)) {
            // The first argument drops the tag's first character while the second keeps the full
            // text; for "#cats" they would be "cats" and "#cats".
            TagSearchActivity.start(activityFragment.getActivity(), tag.substring(1), tag);
        }
    }
}
