/*
 * Shows a group's rules in a titleless dialog that closes on an outside touch. The group id
 * travels through the newInstance arguments. onAttach takes the session, and onViewCreated binds
 * the rule containers and asks session.groups to load the group, passing groupListener. onDetach
 * removes that listener and drops the session. addRule inflates one row with an icon and text and
 * appends it to a given container.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.SessionProvider;
import com.yahoo.mobile.client.android.flickr.data.Account;
import com.yahoo.mobile.client.android.flickr.data.GroupUpdateListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Dialog for showing group rules
 */
public class GroupRulesDialogFragment extends DialogFragment {

    /**
     * These views are bound in onViewCreated and are null before it.
     */
    ViewGroup safetyContainer, contentContainer, mediaContainer;
    View locationRow;
    TextView throttleMessage;

    private String groupId;
    /**
     * Held from attach to detach, and null outside that span.
     */
    private Account session;

    /**
     * Inflates a rule row with the given text and icon and appends it to the container.
     */
    static void addRule(final GroupRulesDialogFragment fragment, final ViewGroup container, final int textResId,
            final int iconResId) {
        final TextView rule = (TextView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_group_rules_dialog_rule, container, false);
        // The icon goes on the left of the text; 0 leaves the other three sides empty.
        rule.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        rule.setText(textResId);
        container.addView(rule);
    }

    public static GroupRulesDialogFragment newInstance(String groupId) {
        final Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_ID", groupId);
        final GroupRulesDialogFragment fragment = new GroupRulesDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        session = SessionProvider.getSession(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (session != null) {
            // Removing the listener stops group callbacks from reaching the detached fragment.
            session.groups.removeListener(groupId, groupListener);
        }
        session = null;

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getArguments();
        // The id is read in onCreate, before onViewCreated uses it to start the load.
        groupId = extras.getString("EXTRA_GROUP_ID");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_rules_dialog, container, false);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        mediaContainer = (ViewGroup) v.findViewById(R.id.fragment_group_rules_dialog_media_container);
        contentContainer = (ViewGroup) v.findViewById(R.id.fragment_group_rules_dialog_content_container);
        safetyContainer = (ViewGroup) v.findViewById(R.id.fragment_group_rules_dialog_safety_container);
        locationRow = v.findViewById(R.id.fragment_group_rules_dialog_location);
        throttleMessage = (TextView) v.findViewById(R.id.fragment_group_rules_dialog_throttle_message);

        v.findViewById(R.id.fragment_group_rules_dialog_done).setOnClickListener(new DoneClickListener(this));

        // Load the group to populate the rules
        if (session != null && groupId != null) {

            session.groups.loadGroup(groupId, false, groupListener);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature must be requested before content is set, which DialogFragment does only
        // after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Callback that listens for group rules
     */
    private final GroupUpdateListener<FlickrGroup> groupListener = new GroupUpdateHandler(this);
}
