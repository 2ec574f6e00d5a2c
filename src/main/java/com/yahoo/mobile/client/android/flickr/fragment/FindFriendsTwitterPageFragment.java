/*
 * Twitter variant of the social find-friends page. It fills the icon, header, subheader and
 * empty-list message with Twitter resources and builds its person feed through AdapterFactory with
 * TwitterImportCallbacks. It returns 9 from showList, and the base class uses that id to spot this
 * service among the connected services and in connection-screen results.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.FindFriendsPageType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

public class FindFriendsTwitterPageFragment extends FindFriendsSocialPageFragment {

    /**
     * A blank user id gives null rather than a fragment; otherwise the id is stored in the
     * arguments under EXTRA_USER_ID.
     */
    public static Fragment newInstance(String userId) {
        if (TextUtil.isBlank(userId)) {
            return null;
        }

        final Fragment fragment = new FindFriendsTwitterPageFragment();
        final Bundle args = new Bundle();
        args.putString("EXTRA_USER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    // #################################################################################
    // overrides
    // #################################################################################

    @Override
    protected final int getTitleResId() {
        return FindFriendsPageType.TWITTER;
    }

    @Override
    protected final void bindData() {
        iconView.setImageDrawable(getResources().getDrawable(
                R.drawable.find_friends_toggle_page_twitter));
        headerText.setText(R.string.find_friends_twitter_button_text);
        subheaderText.setText(R.string.find_friends_twitter_description);
    }

    @Override
    protected final void showEmptyState() {
        emptyText.setText(R.string.find_friends_no_twitter_friends_msg);
    }

    @Override
    protected final DiskCacheBackend<FlickrPerson> createFeed(Flickr flickr) {
        // The fetcher id string differs from those used by the Facebook and contacts pages.
        return AdapterFactory.getInstance().getPersonStream("TWITTER_FETCHER_ID", new TwitterImportCallbacks(this, flickr), flickr,
                app.personInfoCache, connectivityManager);
    }

    // #################################################################################
    // protected methods overrides
    // #################################################################################

    @Override
    protected final int showList() {
        // Matched against FlickrService type ids and the service_type_id result extra, so this
        // value decides which connected service belongs to this page.
        return 9;
    }
}
