package com.yahoo.mobile.client.android.flickr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.upload.UploadManager;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.io.File;
import java.util.ArrayList;

/**
 * Responsible for changing user's profile
 */
public class EditProfileActivity extends FlickrBaseFragmentActivity {

    private static final String logTag = "EditProfileActivity";

    /**
     * Purpose of user entering this activity
     */
    private ProfileImageType editMode;

    /* Fields associated to a profile */
    String userId;
    private FlickrPerson person;

    // fields used to update profile
    Uri pendingImageUri = null;
    Bitmap avatarBitmap = null;
    private String photoId = null;
    private int cropX, cropY, cropWidth, cropHeight;
    private boolean isSaving = false;
    boolean isUploading = false;

    /** flag to indicate whether the avatarBitmap is cached/shared with Flickr.java
     * if it is cached, don't recycle avatarBitmap. */
    private boolean iconCached = false;

    /* flag to check if camera is open */
    private boolean isCameraOpen = false;
    /* flag to check if picker (cover photo) is open */
    private boolean isPickerOpen = false;
    private static final String BUNDLE_IS_CAMERA_OPEN = "BUNDLE_IS_CAMERA_OPEN";
    private static final String BUNDLE_IS_PICKER_OPEN = "BUNDLE_IS_PICKER_OPEN";

    /* Other member fields */
    Handler handler = new Handler(Looper.getMainLooper());
    FlickrDataHub flickrContext;

    /* Views */
    FlickrDotsView loadingDots;
    ProgressDialog progressDialog;

    static String getLogTag() {
        return logTag;
    }

    /**
     * The extra keys must match the ones read in onCreate. The edit mode travels as a Serializable
     * extra.
     */
    public static Intent createIntent(Context context, String userId,
            ProfileImageType editMode) {
        Intent intent = new Intent();
        intent.putExtra("intent_extra_user_id", userId);
        intent.putExtra("intent_extra_edit_mode", editMode);
        intent.setClass(context, EditProfileActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the flags stops a recreated activity from launching the camera or picker a
        // second time while the first one is still open.
        if (savedInstanceState != null) {
            isCameraOpen = savedInstanceState.getBoolean(BUNDLE_IS_CAMERA_OPEN, false);
            isPickerOpen = savedInstanceState.getBoolean(BUNDLE_IS_PICKER_OPEN, false);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        enforcePortrait();

        setContentView(R.layout.activity_edit_profile);
        loadingDots = (FlickrDotsView) findViewById(R.id.activity_edit_profile_loading_dots);

        Intent startIntent = getIntent();
        // Without extras there is no user id to edit. The activity closes without calling
        // setResult, so the caller gets RESULT_CANCELED.
        if (startIntent.getExtras() == null) {
            finish();
            return;
        }

        userId = startIntent.getExtras().getString("intent_extra_user_id");
        flickrContext = FlickrConfig.getLoaderForUser(this);
        if (userId == null || flickrContext == null) {
            finish();
            return;
        }
        person = flickrContext.personInfoCache.getCachedPerson(userId);
        if (person == null) {
            // no need to recreate a FlickrPerson here. if for some reason the
            // FlickrPerson object is not in memory, quit.
            finish();
            return;
        }

        editMode = (ProfileImageType) startIntent.getSerializableExtra("intent_extra_edit_mode");
        // Request codes are 1000 for the camera, 2000 for the edit screen and 3000 for the cover
        // picker. onActivityResult dispatches on these numbers, so both places must change
        // together.
        if (editMode == ProfileImageType.BUDDY_ICON && !isCameraOpen) {
            Intent avatarIntent = FlickrCameraActivity.createAvatarIntent(this);
            this.startActivityForResult(avatarIntent, 1000);
            // The flag is set after launching so that onSaveInstanceState records it. It is
            // cleared in onActivityResult when the flow ends.
            isCameraOpen = true;
            AnalyticsTracker.logViewSetAvatar(TelemetryScreen.MY_PROFILE);
        } else if (editMode == ProfileImageType.COVER_PHOTO && !isPickerOpen) {
            Intent i = EditCoverPhotoActivity.createIntent(this, userId);
            this.startActivityForResult(i, 3000);
            isPickerOpen = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancel from any of the three launched screens ends this activity with RESULT_CANCELED.
        // It is checked before requestCode, so none of the branches below ever sees a cancel.
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // if come back from camera, try to edit/crop
        if (requestCode == 1000) {

            if(result != null && result.hasExtra("RESULT_INTENT_EXTRA_KEY_PHOTO_LIST")) {
                final ArrayList<EditableMedia> photos = result
                        .getParcelableArrayListExtra("RESULT_INTENT_EXTRA_KEY_PHOTO_LIST");
                if(photos != null && photos.size() > 0) {
                    final EditableMedia photo = photos.get(0);

                    if(photo != null) {
                        // Returning here leaves isCameraOpen true, because the avatar flow goes on
                        // in the edit screen under code 2000.
                        startActivityForResult(EditPixelActivity.newAvatarIntent(this, photo.getUri(), photo.isLocal()),
                                2000);
                        return;
                    }
                }
            }

            // in case the photos returned is null.
            isCameraOpen = false;
        } else if (requestCode == 2000) {
            if (result != null && result.hasExtra("RESULT_URI")) {
                final Uri pendingImageUri = result.getParcelableExtra("RESULT_URI");
                if (pendingImageUri != null && userId != null) {
                    // save the edited buddy icon in the background
                    new SaveBuddyIconTask(this, this, pendingImageUri).execute();
                    AnalyticsTracker.logSetAvatar(TelemetryScreen.MY_PROFILE);
                    isCameraOpen = false;
                }
            }
        } else if (requestCode == 3000) {
            // The crop fields are filled only on RESULT_OK with data. Missing extras default to 0.
            // Otherwise photoId keeps its earlier value, null at first, and submitChanges finishes
            // without a cover request.
            if (resultCode == RESULT_OK && result != null) {
                // get photo id and crop coordinates
                photoId = result.getStringExtra("intent_extra_key_photo_id");
                cropX = result.getIntExtra("intent_extra_key_x", 0);
                cropY = result.getIntExtra("intent_extra_key_y", 0);
                cropWidth = result.getIntExtra("intent_extra_key_w", 0);
                cropHeight = result.getIntExtra("intent_extra_key_h", 0);
            }
            // submit changes whether user gets here by back button or success
            // in getting cover photo from user
            submitChanges();
            isPickerOpen = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only when submitChanges has not put it in the shared icon cache.
        // Recycling a cached bitmap would break the other holders of that cache.
        if (avatarBitmap != null && !avatarBitmap.isRecycled() && !iconCached) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
        if(loadingDots != null) {
            loadingDots.stopAnimation(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_IS_CAMERA_OPEN, isCameraOpen);
        outState.putBoolean(BUNDLE_IS_PICKER_OPEN, isPickerOpen);
    }

    /**
     * Commits the pending avatar and cover photo changes. If no network
     * request is needed, sets the result and finishes right away.
     */
    final void submitChanges() {

        Intent resultIntent = new Intent();

        // user uploaded image. save it if not canceled
        if (pendingImageUri != null && avatarBitmap != null) {
            // queue the new avatar for upload (turn image URI into a file first)
            File file = new File(pendingImageUri.getPath());
            UploadManager.getInstance(this)
                    .getUploader(userId)
                    .checkExists(pendingImageUri, pendingImageUri, file.lastModified() * 1000000, file.getName(),
                             (int) (file.lastModified() / 1000), null);

            // commit to memory cache
            FlickrFactory.getFlickr().addIconCache(userId, avatarBitmap);
            // This marks the bitmap as shared, so onDestroy will not recycle it.
            iconCached = true;

            resultIntent.putExtra("intent_extra_avatar_change", true);
        }

        // user modified cover photo location
        if (!TextUtil.isBlank(photoId)) {
            // Once this is set, the else branch below is skipped. This method then never calls
            // finishWithResult, and the activity stays open with the loading dots running.
            isUploading = true;

            flickrContext.accountCoverManager.requestAccountCover(photoId, cropX, cropY, cropWidth,
                    cropHeight,
                    new EditProfileUpdateListener(this, resultIntent));
        }

        // show loading only if we are making a network request
        if (isUploading) {
            // Loading dots are shown only while a network request is pending.
            loadingDots.startAnimation();
        } else {
            // otherwise no network request is made, so we can finish up
            finishWithResult(resultIntent);
        }
    }

    final void finishWithResult(Intent result) {
        setResult(RESULT_OK, result);
        finish();
    }

}
