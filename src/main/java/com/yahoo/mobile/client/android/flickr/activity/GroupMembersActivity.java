package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yahoo.mobile.client.android.flickr.fragment.group.GroupMembersFragment;

/**
 * An activity used to launch users directly into a members list tied to a
 * single group.
 * 
 */
public class GroupMembersActivity extends FlickrBaseFragmentActivity {

    /**
     * The same key is written in createIntent and read in onCreate, so both must keep using this
     * one field.
     */
    private static String EXTRA_GROUP_ID = "intent_group_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enforcePortrait();
        setSessionFlag(true);

        // Without extras there is no group id to load, so the activity closes before any fragment
        // is added, and the return skips the rest of onCreate.
        if (getIntent().getExtras() == null) {
            this.finish();
            return;
        }

        // Only add the fragment on first creation; otherwise it is restored.
        if (savedInstanceState == null) {
            // Setup the members list fragment.
            GroupMembersFragment membersFragment = GroupMembersFragment.newInstance(getIntent()
                    .getExtras().getString(EXTRA_GROUP_ID));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // android.R.id.content is the activity's root view, so no layout is set and the
            // fragment fills the screen.
            transaction.add(android.R.id.content, membersFragment);
            transaction.show(membersFragment);
            transaction.commit();
        }
    }

    /**
     * Use when wanting to launch the members list activity for a group.
     * 
     * @param activity Activity used to build the intent.
     * @param groupId The id of the group to load members for.
     * @return Intent that will be used to launch {@link GroupMembersActivity}.
     */
    public static Intent createIntent(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupMembersActivity.class);
        // A null groupId is stored as-is, and the fragment then receives null.
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }
}
