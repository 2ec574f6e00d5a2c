/*
 * Opens the batch photo editor in one of three setups chosen from intent extras: adding photos to
 * a group, picking photos from an album, or a plain selection. The static createIntent factories
 * write the extras that onCreate reads back to build the matching EditPhotosFragment, which is
 * added only on a fresh start. onResume reads the same intent to decide whether to log a view of
 * the editor.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.fragment.EditPhotosFragment;

public class EditPhotosActivity extends FlickrBasePullToRefreshActivity {

    /**
     * Keys shared by the factories that write the extras and by onCreate and onResume that read
     * them, so both sides must use these constants.
     */
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_SELECTED_INDEX = "EXTRA_SELECTED_INDEX";
    private static final String EXTRA_DISTANCE_FROM_TOP = "EXTRA_DISTANCE_FROM_TOP";
    private static final String EXTRA_ADD_TO_GROUP = "EXTRA_ADD_TO_GROUP";
    private static final String EXTRA_ALBUM_TITLE = "EXTRA_ALBUM_TITLE";
    private static final String EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID";
    private static final String EXTRA_ALBUM_TYPE = "EXTRA_ALBUM_TYPE";
    private static final String EXTRA_FROM_SCREEN = "EXTRA_FROM_SCREEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the no-title feature is set before any content view
        // is installed, since the platform rejects the request after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        enforcePortrait();

        // On recreation the fragment manager restores the fragment added earlier, so building one
        // only when there is no saved state avoids stacking a second copy.
        if (savedInstanceState == null) {
            final Intent i = getIntent();
            final String userId = i.getStringExtra(EXTRA_USER_ID);
            // Missing extras fall back to -1 for the index and 0 for the offset; the group factory
            // sets neither, and the group branch does not read them.
            final int selectedIndex = i.getIntExtra(EXTRA_SELECTED_INDEX, -1);
            final int distanceFromTop = i.getIntExtra(EXTRA_DISTANCE_FROM_TOP, 0);
            final boolean isAlbum = i.getBooleanExtra(EXTRA_ALBUM_TYPE, false);
            final String groupId = i.getStringExtra(EXTRA_GROUP_ID);

            final EditPhotosFragment fragment;

            // A group id takes precedence over the album flag, so an intent carrying both opens
            // the group editor.
            if (groupId != null) {
                // Edit photos for adding to group.
                fragment = EditPhotosFragment.newGroupInstance(userId, groupId);
            } else if (isAlbum) {
                // Edit photos for selections to add off an album.
                final String albumTitle = i.getStringExtra(EXTRA_ALBUM_TITLE);
                final String albumId = i.getStringExtra(EXTRA_ALBUM_ID);
                fragment = EditPhotosFragment.newAlbumInstance(userId, selectedIndex, distanceFromTop, albumTitle, albumId);
            } else {
                // Edit photos for a plain selection.
                fragment = EditPhotosFragment.newSelectionInstance(userId, selectedIndex, distanceFromTop);
            }

            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The container with this id has to be in the activity's view hierarchy when the
            // transaction runs.
            transaction.add(R.id.activity_generic_fragment_pull_to_refresh_fragment_holder, fragment);
            transaction.show(fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen logs another view; album intents
        // carry ALBUM as the source screen, while group intents set the add-to-group flag and skip
        // logging.
        if (!getIntent().getBooleanExtra(EXTRA_ADD_TO_GROUP, false)) {
            // Not logged when adding to a group.
            final TelemetryScreen fromScreen = (TelemetryScreen) getIntent().getSerializableExtra(EXTRA_FROM_SCREEN);
            AnalyticsTracker.logViewBatchEditor(fromScreen);
        }
    }

    /**
     * Common start of both factories, targeting this activity and storing the user id that every
     * editor setup reads.
     */
    private static Intent createBaseIntent(Context context, String userId) {
        Intent i = new Intent(context, EditPhotosActivity.class);
        i.putExtra(EXTRA_USER_ID, userId);
        return i;
    }

    public static Intent createIntent(Context context, String userId, int selectedIndex,
            int distanceFromTop, String albumTitle, String albumId) {

        final TelemetryScreen fromScreen = TelemetryScreen.ALBUM;

        Intent i = createBaseIntent(context, userId);
        i.putExtra(EXTRA_FROM_SCREEN, fromScreen);
        // The caller's selectedIndex and distanceFromTop are stored; the album editor starts
        // with them.
        i.putExtra(EXTRA_SELECTED_INDEX, selectedIndex);
        i.putExtra(EXTRA_DISTANCE_FROM_TOP, distanceFromTop);
        i.putExtra(EXTRA_ALBUM_TITLE, albumTitle);
        i.putExtra(EXTRA_ALBUM_ID, albumId);
        i.putExtra(EXTRA_ALBUM_TYPE, true);
        return i;
    }

    /**
     * Group launch: the group id makes onCreate choose the group editor, and the add-to-group flag
     * suppresses the view log, so no source screen or index is stored.
     */
    public static Intent createIntent(Context context, String userId, String groupId) {
        Intent i = createBaseIntent(context, userId);
        i.putExtra(EXTRA_GROUP_ID, groupId);
        i.putExtra(EXTRA_ADD_TO_GROUP, true);
        return i;
    }

}
