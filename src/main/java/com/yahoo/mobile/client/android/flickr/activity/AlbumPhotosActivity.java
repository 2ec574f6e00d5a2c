/*
 * Shows one photo collection (an album, a user's faves, a showcase, most-popular or photos-of set,
 * or a gallery) by reading Intent extras in onCreate and adding the matching AlbumFragment to the
 * pull-to-refresh holder. The static launch methods write those extras, each setting only the keys
 * its own branch in onCreate reads, so key names must match on both sides. For a user-URL faves
 * request no fragment is shown at once: the user id is passed to the person lookup cache with
 * albumCallback, and onDestroy removes that same listener.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;
import com.yahoo.mobile.client.android.flickr.fragment.AlbumFragment;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Activity container to host the AlbumFragment.
 */
public class AlbumPhotosActivity extends FlickrBasePullToRefreshActivity {

    static final String TAG = "AlbumPhotosActivity";

    private String userId;
    private FlickrDataHub dataHub;

    /**
     * Kept as one field instance so the listener passed to the lookup in onCreate is the same
     * object onDestroy removes; a fresh instance there would not match.
     */
    private GroupResultListener albumCallback = new AlbumPhotosLoadListener(this);

    /**
     * Adds and shows the fragment in one committed transaction; it is only called on a fresh run,
     * so a recreated activity does not add a second copy on top of the one the FragmentManager
     * restores.
     */
    void showFragment(Fragment fragment) {
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction transaction = mgr.beginTransaction();
        transaction.add(R.id.activity_generic_fragment_pull_to_refresh_fragment_holder, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enforcePortrait();

        setSessionFlag(true);

        // With no extras there is nothing to choose a collection from, so the activity closes
        // before reading any key.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        Bundle extras;

        // Fragments are only added on a fresh run because the FragmentManager restores them on
        // recreation. userId and dataHub are set only here, so after recreation they stay
        // null and onDestroy skips unregistering.
        if (savedInstanceState == null) { // if fresh run

            extras = getIntent().getExtras();

            String albumId = extras.getString("EXTRA_ALBUM_ID");
            String guestOwner = extras.getString("EXTRA_ALBUM_GUEST_PASS_OWNER");
            String guestCode = extras.getString("EXTRA_ALBUM_GUEST_PASS_CODE");

            boolean isFaves = extras.getBoolean("EXTRA_TYPE_FAVES");
            boolean isPushNotification = isPushNotificationIntent();

            userId = extras.getString("EXTRA_USER_ID");

            String coverPhotoUrl = extras.getString("intent_cover_photo_url");
            int totalPhotos = extras.getInt("intent_total_photos_count");
            String userName = extras.getString("intent_user_name");
            boolean isShowcase = extras.getBoolean("intent_type_showcase");
            boolean isMostPopular = extras.getBoolean("intent_type_most_popular");
            boolean isPhotosOf = extras.getBoolean("intent_type_photos_of");
            String galleryId = extras.getString("intent_gallery_id");

            // The branches are checked in a fixed order, so the first set flag wins: an intent
            // with both EXTRA_TYPE_FAVES and intent_type_showcase opens faves. Only when no flag
            // and no gallery id is present does it fall through to the plain album.
            if (isFaves) {
                // Faves need an owner, so a null or blank user id ends the activity.
                if (TextUtil.isBlank(userId)) {
                    finish();
                    return;
                }

                // Opened from a push notification: decrement the push notification count
                if (isPushNotification) {
                    // The count is read and written back one lower, e.g. 3 becomes 2; if no
                    // profile store is current the count is left as it is.
                    AppPreferences profile = ProfileStoreRegistry.getCurrentStore(this);
                    if (profile != null) {
                        int cnt = profile.getPushNotificationCount();
                        profile.setPushNotificationCount(cnt - 1);
                    }
                }

                boolean isUserUrl = extras.getBoolean("EXTRA_IS_USER_URL", false);
                // launchUserAlbums sets this flag and puts a username under EXTRA_USER_ID; no
                // fragment is added in this branch, and the loading dots are started while the
                // lookup runs.
                if (isUserUrl) {
                    // Special case: user URL, load the member first.
                    dataHub = FlickrConfig.getLoaderForUser(AlbumPhotosActivity.this);
                    // A null loader leaves no way to resolve the username, so the activity
                    // finishes.
                    if (dataHub == null) {
                        finish();
                        return;
                    }

                    dotsView.startLoading();
                    dataHub.personLookupCache.fetch(userId, false, albumCallback);
                } else {
                    showFragment(AlbumFragment.newFaves(userId, true, isPushNotification));
                }
            } else if (isShowcase) {
                showFragment(AlbumFragment.newShowcase(userId, albumId, "intent_type_showcase", coverPhotoUrl, totalPhotos, userName));
            } else if (isMostPopular) {
                // Most-popular and photos-of reuse the showcase fragment with a null album id, and
                // only the type key tells them apart.
                showFragment(AlbumFragment.newShowcase(userId, null, "intent_type_most_popular", coverPhotoUrl, totalPhotos, userName));
            } else if (isPhotosOf) {
                showFragment(AlbumFragment.newShowcase(userId, null, "intent_type_photos_of", coverPhotoUrl, totalPhotos, userName));
            } else if (galleryId != null) {
                // launchGallery sets only the gallery id, so userId is null here.
                showFragment(AlbumFragment.newGallery(userId, galleryId));
            } else {
                // Also reached by launchAlbum, which sets no type flag; guestOwner and guestCode
                // are passed as read and are null when the intent lacks them.
                showFragment(AlbumFragment.newAlbum(albumId, userId, guestOwner, guestCode, isPushNotification));
            }
        }
    }

    /**
     * Returns false when there is no intent, no extras or no EXTRA_PUSH_NOTIFICATION key.
     */
    final boolean isPushNotificationIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent != null ? intent.getExtras() : null;
        return bundle != null ? bundle
                .getBoolean("EXTRA_PUSH_NOTIFICATION", false) : false;
    }

    @Override
    protected void onDestroy() {
        // Unregister the album callback
        if (dataHub != null && userId != null) {
            // Must use the same userId and listener pair that was passed to personLookupCache.load.
            dataHub.personLookupCache.removeListener(userId, albumCallback);
        }

        // Stops the loading dots, which the user-URL branch starts, before the base class tears
        // down.
        if (dotsView != null) {
            dotsView.stop(true);
        }
        super.onDestroy();
    }

    /**
     * Opens a normal album; the guest pass owner and code are stored as given.
     */
    public static void launchAlbum(Activity activity, String albumId, String userId,
            String guestOwner, String guestCode) {
        Intent intent = new Intent(activity, AlbumPhotosActivity.class);
        intent.putExtra("EXTRA_ALBUM_ID", albumId);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_ALBUM_GUEST_PASS_OWNER", guestOwner);
        intent.putExtra("EXTRA_ALBUM_GUEST_PASS_CODE", guestCode);
        activity.startActivity(intent);
    }

    public static void launchFaves(Activity activity, String userId) {
        Intent intent = new Intent(activity, AlbumPhotosActivity.class);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_TYPE_FAVES", true);
        activity.startActivity(intent);
    }

    public static void launchGallery(Activity activity, String galleryId) {
        Intent intent = new Intent(activity, AlbumPhotosActivity.class);
        intent.putExtra("intent_gallery_id", galleryId);
        activity.startActivity(intent);
    }

    ////////////////////// FOR FLICKR USER URL SHORTCUTS /////////////////

    public static void launchUserAlbums(Activity activity, String flickrUsername) {
        // Routes through the faves branch with EXTRA_IS_USER_URL, so onCreate resolves
        // flickrUsername through the person lookup before showing anything.
        Intent intent = new Intent(activity, AlbumPhotosActivity.class);

        intent.putExtra("EXTRA_IS_USER_URL", true);
        intent.putExtra("EXTRA_USER_ID", flickrUsername);
        intent.putExtra("EXTRA_TYPE_FAVES", true);

        activity.startActivity(intent);
    }

    public static void launchShowcase(Context context, String userId, String showcaseId,
            String coverPhotoUrl, int totalPhotos, String userName) {
        Intent i = new Intent(context, AlbumPhotosActivity.class);
        i.putExtra("EXTRA_USER_ID", userId);
        i.putExtra("EXTRA_ALBUM_ID", showcaseId);
        i.putExtra("intent_type_showcase", true);
        putCoverExtras(coverPhotoUrl, totalPhotos, i);
        i.putExtra("intent_user_name", userName);
        context.startActivity(i);
    }

    /**
     * Shared by the showcase, most-popular and photos-of launchers; onCreate reads both keys in
     * those three branches and gets null and 0 when they are absent.
     */
    private static void putCoverExtras(String coverPhotoUrl, int totalPhotos, Intent i) {
        i.putExtra("intent_cover_photo_url", coverPhotoUrl);
        i.putExtra("intent_total_photos_count", totalPhotos);
    }

    public static void launchMostPopular(Context context, String userId, String coverPhotoUrl,
            int totalPhotos, String userName) {
        Intent i = new Intent(context, AlbumPhotosActivity.class);
        i.putExtra("EXTRA_USER_ID", userId);
        i.putExtra("intent_type_most_popular", true);
        putCoverExtras(coverPhotoUrl, totalPhotos, i);
        i.putExtra("intent_user_name", userName);
        context.startActivity(i);
    }

    public static void launchPhotosOf(Context context, String userId, String coverPhotoUrl,
            int totalPhotos, String userName) {
        Intent i = new Intent(context, AlbumPhotosActivity.class);
        i.putExtra("EXTRA_USER_ID", userId);
        i.putExtra("intent_type_photos_of", true);
        putCoverExtras(coverPhotoUrl, totalPhotos, i);
        i.putExtra("intent_user_name", userName);
        context.startActivity(i);
    }
}
