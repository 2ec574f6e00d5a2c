/*
 * Hosts a fragment for writing a new discussion topic in one group and turns a submitted subject
 * and message into a queued GroupTopicData. Back and the fragment's cancel both go through
 * handleExit, which asks for confirmation only when the fragment reports content. The dataHub is
 * set in onCreate only when a session with a user id exists, and onSubmit needs it. Any dialog
 * shown is kept in one field so onPause can dismiss it.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.GroupTopicData;
import com.yahoo.mobile.client.android.flickr.fragment.GroupTopicCreateFragment;
import com.yahoo.mobile.client.android.flickr.fragment.TopicCreateListener;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;

import java.util.Date;

/**
 * Arguments needed to launch this activity:
 * <p>
 * extras-group-id: (String) the group ID
 * <p>
 * 
 */
public class GroupTopicCreateActivity extends FlickrBaseFragmentActivity implements
        TopicCreateListener {

    /**
     * Stays null when onCreate found no session or no user id; onSubmit then ignores the request.
     */
    private FlickrDataHub dataHub;
    private String groupId;
    /**
     * Last dialog shown by onSubmit or handleExit; onPause dismisses and clears it so it does not
     * stay attached to a paused screen.
     */
    private AlertDialog dialog;

    /**
     * The extra key must match the one onCreate reads, or groupId comes back null.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupTopicCreateActivity.class);
        intent.putExtra("extras-group-id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_topic_create);

        FlickrSession account = AuthManager.getInstance(this).getSession();
        if (account != null && account.getUserId() != null) {
            dataHub = FlickrConfig.getLoader(this, account.getUserId());
        }

        groupId = getIntent().getExtras()
                .getString("extras-group-id");

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one into the same container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_group_topic_container,
                            GroupTopicCreateFragment.newInstance(groupId)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public final void onCancel() {
        handleExit();
    }

    @Override
    public final void onSubmit(final String subject, final String message) {
        if (dataHub == null) { // We haven't been authorized. Ignore the request.
            return;
        }

        // A null or empty subject or message shows an OK-only dialog and keeps the activity open
        // so the user can finish typing.
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(message)) {
            dialog = FavesDialogs.showTextDialog(this, null,
                    getString(R.string.group_topic_create_missing_fields_message), null, R.string.ok, 0, null);
            dialog.show();
            return;
        }

        // The topic, stamped with the current time, is handed to the data hub's sync queue rather
        // than sent here, which is why the activity can finish right after enqueueing.
        GroupTopicData topic = GroupTopicData.create(groupId, subject, message, new Date());
        dataHub.syncQueue.enqueue(topic);

        finish();
    }

    /**
     * Finds the fragment through the container id used in onCreate; with unsaved content it shows
     * an OK/Cancel confirmation whose choice GroupTopicCreateListener handles, otherwise it
     * finishes at once.
     */
    private void handleExit() {
        GroupTopicCreateFragment fragment = (GroupTopicCreateFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_group_topic_container);
        if (fragment != null && fragment.hasContent()) {
            dialog = FavesDialogs.showTextDialog(
                    this,
                    null,
                    getString(R.string.unsaved_changes_cancel_confirmation_message),
                    null,
                    R.string.ok, R.string.cancel, new GroupTopicCreateListener(this));
            dialog.show();
        } else {
            finish();
        }
    }
}
