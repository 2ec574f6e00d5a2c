package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.GroupMainFragment;
import com.yahoo.mobile.client.android.flickr.fragment.group.GroupAboutFragment;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Overlay for a group about fragment. Will optionally show yes and no action buttons
 */
public class GroupAboutOverlayFragment extends FlickrOverlayFragment {

    private GroupAboutFragment aboutFragment;
    private FlickrGroup group;

    OverlayActionListener membershipListener;

    /**
     * The arguments bundle keeps the group id and action flag, so they are available again after
     * the fragment is recreated.
     */
    public static GroupAboutOverlayFragment newInstance(String groupId, boolean showAction) {
        Bundle b = new Bundle();
        b.putString(GroupMainFragment.EXTRA_GROUP_ID, groupId);
        b.putBoolean(GroupMainFragment.EXTRA_GROUP_SHOW_ACTION, showAction);
        GroupAboutOverlayFragment fragment = new GroupAboutOverlayFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager has already restored the about fragment, so
        // it is not added again. The action buttons are wired on every new view.
        aboutFragment = (GroupAboutFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_group_overlay_container);

        Bundle b = getArguments();
        if (b != null && b.getBoolean(GroupMainFragment.EXTRA_GROUP_SHOW_ACTION)) {
            view.findViewById(R.id.fragment_group_overlay_bottom_bar).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragment_group_overlay_no_button)
                    .setOnClickListener(new GroupAboutSecondaryClickListener(this));
            view.findViewById(R.id.fragment_group_overlay_yes_button)
                    .setOnClickListener(new GroupAboutPrimaryClickListener(this));
        }
        if (aboutFragment == null) {
            if (b != null) {
                String groupId = b.getString(GroupMainFragment.EXTRA_GROUP_ID);
                aboutFragment = GroupAboutFragment.newInstance(groupId);
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fragment_group_overlay_container, aboutFragment).commit();
            }
        }

        // A group handed to setGroup before the view existed is passed on now. If there were no
        // arguments, aboutFragment is still null here.
        if (group != null) {
            aboutFragment.setGroup(group);
        }
    }

    /**
     * Set the flickr group, held until the about fragment exists
     */
    public final void setGroup(FlickrGroup g) {
        // Once the about fragment exists, the group goes to it directly and the held group is not
        // updated.
        if (aboutFragment != null) {
            aboutFragment.setGroup(g);
        } else {
            // if not yet attached, we hold it for when frag is added
            group = g;
        }
    }

    /**
     * Set the membership action listener
     */
    public final void setMembershipListener(OverlayActionListener listener) {
        this.membershipListener = listener;
    }
}
