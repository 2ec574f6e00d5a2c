/*
 * Lets the user pick groups for one photo and then either invites the photo to them or, after a
 * confirmation dialog, adds it to each group's pool. onCreate reads the photo id and invite flag
 * from the intent and starts loading the photo if it is not cached. It shows the groups picker
 * only on a fresh start. The picker reports back through onSelectionChanged and
 * onSelectionSubmitted. Additions go through postToGroups, which clears groupPhotoCounts and then
 * sends one pool request per group, each with a ShareProgressCallback that shares one progress
 * dialog and the total group count.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.fragment.GroupsPickerFragment;
import com.yahoo.mobile.client.android.flickr.fragment.PickerType;
import com.yahoo.mobile.client.android.flickr.fragment.SelectionListener;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Collections;
import java.util.HashMap;

/**
 * Adds a photo to groups the user picks, or, for someone else's photo, invites it to them. The
 * picked groups are confirmed first; the outcome for each group is then shown by a
 * ShareToGroupResultFragment.
 */
public class ShareToGroupActivity extends FlickrBaseFragmentActivity implements SelectionListener {

    /**
     * Intent extra keys: createIntent writes them and onCreate reads them back, so both sides must
     * use these same constants.
     */
    private static final String EXTRA_PHOTO_ID = "EXTRA_PHOTO_ID";
    private static final String EXTRA_INVITE_MODE = "EXTRA_INVITE_MODE";

    /** Results come back on other threads and are applied here. */
    final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** Outcome per group name; the results screen opens once every group has reported. */
    final HashMap<String, Integer> groupPhotoCounts = new HashMap<String, Integer>();

    /**
     * Per-user data hub; when it is null, onCreate finishes before any other field is used.
     */
    FlickrDataHub appComponent;
    String photoId;
    /**
     * Stays null until the cache holds the photo; invitations pass whatever value is here at the
     * moment the user submits.
     */
    FlickrPhoto photo;
    private boolean inviteMode;
    /**
     * The confirmation dialog currently open, kept so onPause can dismiss it when the activity
     * leaves the foreground.
     */
    private AlertDialog dialog;

    /**
     * @param inviteMode true to invite someone else's photo to the groups instead of adding it
     */
    public static Intent createIntent(Context context, String photoId, boolean inviteMode) {
        Intent intent = new Intent(context, ShareToGroupActivity.class);
        intent.putExtra(EXTRA_PHOTO_ID, photoId);
        // A missing flag reads as false in onCreate, so adding to groups is the default mode.
        intent.putExtra(EXTRA_INVITE_MODE, inviteMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_group);

        appComponent = FlickrConfig.getLoaderForUser(this);
        photoId = getIntent().getStringExtra(EXTRA_PHOTO_ID);
        inviteMode = getIntent().getBooleanExtra(EXTRA_INVITE_MODE, false);
        // Without a data hub or a photo id there is nothing to share, so the activity closes at
        // once.
        if (appComponent == null || photoId == null) {
            finish();
            return;
        }

        // A cache hit makes the photo available immediately; on a miss the load runs with a
        // callback that holds the activity, and photo may still be null when the user submits.
        photo = appComponent.photoInfoCache.getCachedPhoto(photoId);
        if (photo == null) {
            appComponent.photoInfoCache.getOrLoad(photoId, false, new ShareToGroupPhotoCallback(this));
        }

        // After a restart the fragment manager restores the picker dialog itself, so showing it
        // again would stack a second one.
        if (savedInstanceState == null) {
            GroupsPickerFragment.newInstance(photoId, inviteMode)
                    .show(getSupportFragmentManager(), "GROUPS_PICKER");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The picker closed without a choice.
     */
    @Override
    public final void onSelectionChanged(int selectedItemCount, String[] selectedIds, String[] selectedValues) {
        // A null id array means the picker was dismissed, so the activity ends; a non-null array
        // only reports the current picks and is ignored.
        if (selectedIds == null) {
            finish();
        }
    }

    /**
     * The groups picked in the picker: invitations go out at once, additions are confirmed first.
     */
    public final void onSelectionSubmitted(PickerType type, String[] selectedIds, String[] excludedIds) {
        if (selectedIds == null || selectedIds.length == 0) {
            finish();
            return;
        }
        // Display names fall back to the group id when the group is not cached or has no name,
        // e.g. ids A and B with only A cached give A's name and "B".
        final String[] names = new String[selectedIds.length];
        for (int i = 0; i < selectedIds.length; i++) {
            FlickrGroup group = appComponent.groupCache.getCached(selectedIds[i]);
            names[i] = (group != null && group.getName() != null) ? group.getName() : selectedIds[i];
        }
        // Invite mode sends one InviteHost per group through the group cache and returns without
        // confirmation; names is only used for additions.
        if (inviteMode) {
            for (String groupId : selectedIds) {
                appComponent.groupCache.getOrLoad(groupId, false, new InviteHost(this, photo));
            }
            return;
        }
        // The plural form is chosen by the group count and filled with it, and the listener gets
        // names and ids in the same order, so index i of one matches index i of the other.
        dialog = FavesDialogs.showTextDialog(this, null,
                getResources().getQuantityString(R.plurals.share_to_group_confirm, names.length, names.length),
                null, R.string.ok, R.string.cancel, new ShareToGroupSelectionListener(this, names, selectedIds));
        dialog.show();
    }

    /**
     * Adds the photo to each group; a progress dialog counts the groups that have answered.
     */
    final void postToGroups(String[] names, String[] ids) {
        // A horizontal bar whose max is the group count lets each answered group advance it by
        // one; it cannot be cancelled while requests are pending.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(ids.length);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Cleared before any request goes out so entries from an earlier submission do not count
        // toward this one.
        groupPhotoCounts.clear();
        final String[] photoIds = new String[] {photoId};
        for (int i = 0; i < ids.length; i++) {
            // Each request carries a single-group list, so each callback is tied to exactly one
            // group name.
            appComponent.groupPoolAdder.fetchList(photoId, Collections.singletonList(ids[i]),
                    new ShareProgressCallback(this, names[i], progressDialog, ids.length, photoIds));
        }
    }

    /**
     * Static so that callbacks holding the activity can show the short retry toast.
     */
    static void showLoadError(ShareToGroupActivity activity) {
        UiUtils.showToast(activity, R.string.share_retry_msg, Toast.LENGTH_SHORT);
    }
}
