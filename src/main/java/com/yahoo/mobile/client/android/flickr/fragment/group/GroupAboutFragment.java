/*
 * Shows a group's about page in a GroupAboutView built in code, and turns taps in its rich text
 * into navigation. The group comes from the base class. setGroup stores it and binds it when a
 * view exists, and onGroupLoaded calls setGroup again once a cache load finishes, so the view gets
 * the group whether the view or the data comes first. Link taps go to openUri and text taps go to
 * onTextClicked, and both do nothing without an attached activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.activity.TagSearchActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.fragment.GroupMainFragment;
import com.yahoo.mobile.client.android.flickr.ui.GroupAboutView;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.lang.ref.WeakReference;

/**
 * Fragment for the group about page in the group view
 */
public class GroupAboutFragment extends GroupChildBaseFragment implements UriClickListener, TextClickListener {

    /**
     * Null until onCreateView runs, and setGroup and the scroll methods check for that.
     */
    private GroupAboutView aboutView;

    /**
     * Puts the group id in the arguments, where the base class onCreate reads it.
     */
    public static GroupAboutFragment newInstance(final String groupId) {
        Bundle args = new Bundle();
        args.putString(GroupMainFragment.EXTRA_GROUP_ID, groupId);
        GroupAboutFragment fragment = new GroupAboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // The view is created in code rather than inflated, and it takes the container's context,
        // so it needs a non-null container.
        aboutView = new GroupAboutView(container.getContext());
        // Binds whatever group the base class found in its cache during onCreate. If the group was
        // not cached it is still null here, and the later onGroupLoaded binds it.
        setGroup(group);
        return aboutView;
    }

    @Override
    public final boolean isAtTop() {
        // Returns false while there is no view. Otherwise the page is at the top when the scroll
        // view's vertical offset is zero or less.
        return aboutView != null &&
                aboutView.getScrollView().getScrollY() <= 0;
    }

    /**
     * Sets the group and binds it to the view, if there is one.
     *
     * @param group the group to show
     */
    public final void setGroup(final FlickrGroup group) {
        this.group = group;
        if (aboutView != null) {
            // The URI listener is passed wrapped in a WeakReference, while the text listener is
            // passed directly.
            aboutView.bindGroup(group, new WeakReference<UriClickListener>(this), this);
        }
    }

    @Override
    public final void scrollToTop() {
        if (aboutView != null) {
            aboutView.getScrollView().smoothScrollTo(0, 0);
        }
    }

    @Override
    public final void openUri(final Uri uri) {
        FragmentActivity context = getActivity();
        if (context != null) {
            DeepLinkingActivity.launch(context, uri, TelemetryScreen.GROUP);
        }
    }

    @Override
    public final void onTextClicked(final String text) {
        FragmentActivity context = getActivity();
        if (context != null && !TextUtil.isBlank(text)) {
            // The search term drops the first character of the clicked text, and the full text
            // goes along as well, so "#sunset" searches "sunset". The blank check above means the
            // text has at least one character before substring runs.
            TagSearchActivity.start(context, text.substring(1), text);
        }
    }

    @Override
    protected final void onGroupLoaded() {
        setGroup(group);
    }
}
