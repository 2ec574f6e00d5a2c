/*
 * Options popup for a group, with a join or leave action, a show-in-feed switch and an add-photo
 * action. onCreate reads the group id and following flag from the arguments, gets the data hub and
 * looks up the cached group. onViewCreated labels the buttons, sets the switch and attaches click
 * listeners. Each listener is given this fragment, so it can read the package-visible isFollowing
 * and listener fields. A pending GroupBatch request in the update queue takes precedence over the
 * cached group when the switch state is chosen.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ShareRequest;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

public class GroupOptionsOverlayFragment extends FlickrOverlayFragment {

    private FlickrDataHub dataStore;
    private String groupId;
    private FlickrGroup group;
    boolean isFollowing;

    GroupOptionsCallback listener;

    public static GroupOptionsOverlayFragment newInstance(boolean isFollowing, String groupId) {
        GroupOptionsOverlayFragment fragment = new GroupOptionsOverlayFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_GROUP_ID", groupId);
        args.putBoolean("BUNDLE_IS_FOLLOWING", isFollowing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_settings, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataStore = FlickrConfig.getLoaderForUser(getActivity());
        // getArguments is used without a null check, so the fragment must be built through
        // newInstance, which always sets both keys.
        groupId = getArguments().getString("BUNDLE_GROUP_ID");
        isFollowing = getArguments().getBoolean("BUNDLE_IS_FOLLOWING");
        group = dataStore.groupCache.getCached(groupId);
        // closeOverlay does nothing if there is no activity or the state is already saved;
        // otherwise it pops the back stack and notifies the dismiss listener. onCreate carries on
        // either way, so group can still be null once the view is created.
        if (group == null) {
            closeOverlay(this.getFragmentManager());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView actionButton = (TextView) view.findViewById(R.id.group_options_join_leave);
        View alertButton = view.findViewById(R.id.group_options_show_in_feed);
        TextView uploadButton = (TextView) view.findViewById(R.id.group_options_add_photo);

        // get current group batch state
        boolean enabled;
        ShareRequest req = dataStore.preferenceUpdateQueue.findRequest("GroupBatch", groupId);
        // With no queued request, the cached group decides the switch, and a null group leaves it
        // off.
        if (req == null) {
            enabled = group != null && group.isGroupBatchEnabled();
        } else {
            // A queued change wins so the switch shows the pending value: priority 1 shows it
            // checked, priority 0 unchecked.
            enabled = (req.getPriority() != 0);
        }

        // Configure views based on state
        actionButton.setText(isFollowing ? R.string.leave_group : R.string.join);
        uploadButton.setText(R.string.add_photo);

        actionButton.setOnClickListener(new GroupOptionsClickListener(this));

        SwitchCompat enabledView =
                (SwitchCompat) view.findViewById(R.id.group_options_show_in_feed_switch);
        enabledView.setChecked(enabled);
        alertButton.setOnClickListener(new GroupOptionsSwitchClickListener(this, enabledView));
        uploadButton.setOnClickListener(new GroupOptionsActionClickListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hub is dropped on destroy; a recreated fragment gets it again in onCreate.
        dataStore = null;
    }

    /**
     * Sets the listener for the group option actions
     */
    public final void setListener(GroupOptionsCallback listener) {
        this.listener = listener;
    }

}
