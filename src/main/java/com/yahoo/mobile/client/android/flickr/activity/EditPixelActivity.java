/*
 * Hosts the image editor for three jobs chosen by the MODE extra: editing a picture before upload,
 * editing an avatar, and a nondestructive edit of an online photo that is first downloaded into a
 * working file. onCreate either installs the editor at once for a local input uri, or starts that
 * download behind a placeholder and a progress dialog. As the EditStreamHost it opens the input,
 * opens an output working file or ends early when nothing changed, and in configure passes the
 * written file on by mode. Working files it owns are deleted in onDestroy once it is finishing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.yahoo.mobile.client.android.editsdk.EditStreamHost;
import com.yahoo.mobile.client.android.editsdk.ImageEditorFragment;
import com.yahoo.mobile.client.android.editsdk.InputStreamHolder;
import com.yahoo.mobile.client.android.editsdk.OutputStreamHolder;
import com.yahoo.mobile.client.android.editsdk.model.EditState;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ShareAction;
import com.yahoo.mobile.client.android.flickr.application.CameraFileManager;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.camera.widget.CameraMode;
import com.yahoo.mobile.client.android.flickr.fragment.ProgressDialogFragment;
import com.yahoo.mobile.client.android.flickr.fragment.ProgressListener;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.ui.drawable.AlphaFillDrawable;
import com.yahoo.mobile.client.android.flickr.util.FindFriendsCard;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPixelActivity extends FlickrBaseFragmentActivity implements EditStreamHost, ProgressListener {
    static final String TAG = "EditPixelActivity";

    /**
     * Source image opened by getInput; null when the intent gave none, in which case onCreate
     * downloads from PHOTO_URL instead.
     */
    Uri inputUri;
    /**
     * Working file the edited image is written to, created by the first writing call to getOutput
     * and reused after that. configure clears it once the file is handed to the upload screen or
     * the avatar caller, so onDestroy deletes it only when it was not handed on.
     */
    private Uri outputUri;
    private boolean outputWriteFailed;
    private boolean inputUriTemporary;

    private EditMode mode;
    private String editMetaJson;
    private ImageEditorFragment editorFragment;

    private ConnectivityManager connectivityManager;
    /**
     * True when the input did not come from the intent, meaning this activity created the file and
     * must delete it on finish; cleared whenever the original is handed on unedited.
     */
    private boolean ownInputUri;
    /**
     * When true, getOutput never takes the unchanged-image shortcut and always writes an output
     * file.
     */
    private boolean skipFileCreateCheck;
    /**
     * Incremented by onSaveStarted, kept across recreation under the SAVE_DIALOG_ID key, and
     * passed to the save request.
     */
    int saveAttempts;
    Uri downloadUri;
    /**
     * Set when instance state is saved and cleared again at the start of onCreate.
     */
    boolean saveRequested;
    /**
     * Metadata JSON built by reset and sent with the pixel edit in configure; it stays null if
     * reset has not run.
     */
    private String editStateJson;
    /**
     * Edit state loaded from the photo's stored metadata, used by getOutput as the baseline to
     * detect that nothing changed.
     */
    private EditState editState;
    private boolean firstLaunch;
    boolean fragmentAdded;

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Tag of the pending photo download, or -1 when none is running; onDestroy cancels by it.
     */
    int downloadTag = -1;

    public static Intent newNondestructiveEditIntent(Context context, String photoId, String photoUrl, String photoEditMeta, float ratio) {
        Intent i = new Intent(context, EditPixelActivity.class);
        i.putExtra("MODE", EditMode.NONDESTRUCTIVE_EDIT);
        i.putExtra("PHOTO_ID", photoId);
        i.putExtra("PHOTO_URL", photoUrl);
        i.putExtra("PHOTO_EDIT_META", photoEditMeta);
        i.putExtra("ASPECT_RATIO", ratio);
        return i;
    }

    public static Intent newUploadIntent(Context context, Uri inputUri, boolean inputUriTemporary, Location location, CameraMode cameraMode, boolean skipFileCreateCheck) {
        Intent i = new Intent(context, EditPixelActivity.class);
        i.putExtra("MODE", EditMode.UPLOAD);
        i.putExtra("INPUT_URI", inputUri);
        i.putExtra("INPUT_URI_TEMPORARY", inputUriTemporary);
        i.putExtra("GEO_LOCATION", location);
        i.putExtra("MEDIA_ORIGIN", cameraMode);
        i.putExtra("SKIP_FILE_CREATE_CHECK", skipFileCreateCheck);
        return i;
    }

    public static Intent newAvatarIntent(Context context, Uri inputUri, boolean inputUriTemporary) {
        Intent i = new Intent(context, EditPixelActivity.class);
        i.putExtra("MODE", EditMode.AVATAR);
        i.putExtra("INPUT_URI", inputUri);
        i.putExtra("INPUT_URI_TEMPORARY", inputUriTemporary);
        return i;
    }

    /**
     * Case-insensitive match on three MIME types: "IMAGE/PNG" passes, while "image/gif" and null
     * do not.
     */
    public static boolean isSupportedImageType(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        return mimeType.equalsIgnoreCase("image/jpeg") || mimeType.equalsIgnoreCase("image/png") || mimeType.equalsIgnoreCase("image/webp");
    }

    @Override
    public final void onSaveStarted() {
        this.saveAttempts++;
    }

    /**
     * Looks the system service up once and caches it for the download and save requests.
     */
    private ConnectivityManager getConnectivityManager() {
        if (this.connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return this.connectivityManager;
    }

    /**
     * Stored metadata seeds the editor only when its platform field is "android"; a missing key or
     * malformed JSON throws inside the try, leaving no initial state and editState unset.
     */
    final void setupEditorFragment() {
        EditState initialState = null;
        if (this.editMetaJson != null) {
            boolean b = false;
            String stateJson = null;
            try {
                JSONObject editMetaJsonObj = new JSONObject(this.editMetaJson);
                String platform = editMetaJsonObj.getString("platform");
                if (platform != null && platform.equals("android")) {
                    b = true;
                }
                if (b) {
                    stateJson = editMetaJsonObj.getString("state");
                }
            } catch (JSONException e) {
            }
            if (stateJson != null) {
                // Parsed twice from the same JSON: one result is kept as the baseline for the
                // no-change check in getOutput, and the other seeds the editor.
                this.editState = EditState.fromJson(stateJson);
                initialState = EditState.fromJson(stateJson);
            }
        }
        int saveText = R.string.edit_pixel_save;
        // Only avatar and nondestructive edits get a save label; every other mode passes 0.
        if (this.mode != EditMode.AVATAR && this.mode != EditMode.NONDESTRUCTIVE_EDIT) {
            saveText = 0;
        }
        this.editorFragment = ImageEditorFragment.newInstance(this.mode == EditMode.AVATAR, 2, 0, initialState, saveText);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, this.editorFragment);
        transaction.commit();
        // Removes the placeholder background that onCreate sets while the editor has not yet been
        // added.
        findViewById(android.R.id.content).setBackground(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FindFriendsCard poller = null;
        boolean fragmentPending = false;
        long downloadStartTime = 0;
        // Both fresh and restored starts begin with no pending save request.
        this.saveRequested = false;
        Intent i = getIntent();
        if (savedInstanceState != null) {
            this.inputUri = (Uri) savedInstanceState.getParcelable("INPUT_URI");
            this.outputUri = (Uri) savedInstanceState.getParcelable("OUTPUT_URI");
            this.fragmentAdded = savedInstanceState.getBoolean("FRAGMENT_ADDED");
            this.ownInputUri = savedInstanceState.getBoolean("OWN_INPUT_URI");
            this.saveAttempts = savedInstanceState.getInt("SAVE_DIALOG_ID");
            this.skipFileCreateCheck = savedInstanceState.getBoolean("SKIP_FILE_CREATE_CHECK", false);
        } else {
            this.firstLaunch = true;
            this.inputUri = (Uri) i.getParcelableExtra("INPUT_URI");
            if (this.inputUri != null) {
                this.ownInputUri = false;
            } else {
                // With no input in the intent, the input will be a file this activity creates, so
                // it is marked for deletion on finish.
                this.ownInputUri = true;
            }
            this.skipFileCreateCheck = i.getBooleanExtra("SKIP_FILE_CREATE_CHECK", false);
        }
        // Read from the intent on every start rather than from saved state; intents without this
        // extra, such as nondestructive edits, count as temporary.
        this.inputUriTemporary = i.getBooleanExtra("INPUT_URI_TEMPORARY", true);
        this.editMetaJson = i.getStringExtra("PHOTO_EDIT_META");
        this.mode = (EditMode) i.getSerializableExtra("MODE");
        // When there is an input, a first pass adds the editor after super.onCreate, and a
        // recreation looks up the editor that was already added.
        if (this.inputUri != null) {
            if (!this.fragmentAdded) {
                fragmentPending = true;
            } else {
                this.editorFragment = (ImageEditorFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            }
        } else {
            // With no input, PHOTO_URL is downloaded into a new working jpeg and
            // EditPixelDownloadRequest is given that uri; with no URL or no working file there is
            // nothing to edit, so the activity ends. If inputUri was still null when state was
            // saved, recreation lands here again and starts a fresh download, because onDestroy
            // cancels the old one.
            String photoUrl = i.getStringExtra("PHOTO_URL");
            if (photoUrl != null) {
                this.downloadUri = CameraFileManager.getInstance(getApplicationContext()).createWorkingFileUri("image/jpeg", true);
                if (this.downloadUri != null) {
                    Uri workingUri = this.downloadUri;
                    poller = new FindFriendsCard();
                    EditPixelDownloadRequest request = new EditPixelDownloadRequest(this, FlickrFactory.getFlickr(), "FlickrEditPixelDownload", getConnectivityManager().getActiveNetworkInfo(), 0, poller, workingUri);
                    this.downloadTag = FlickrHelper.getInstance().generateTag();
                    downloadStartTime = FlickrFactory.getFlickr().downloadPhoto(photoUrl, Integer.MAX_VALUE, workingUri.getPath(), this.downloadTag, request);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        super.onCreate(savedInstanceState);
        // The transaction is committed only after super.onCreate has set up the fragment manager.
        if (fragmentPending) {
            setupEditorFragment();
            this.fragmentAdded = true;
        }
        // Until the editor is added, the download layout is shown with a placeholder background
        // drawn with the photo's aspect ratio, or 1.0 when that extra is missing.
        if (!this.fragmentAdded) {
            setContentView(R.layout.activity_edit_pixel);
            float ratio = i.getFloatExtra("ASPECT_RATIO", 1.0f);
            findViewById(android.R.id.content).setBackground(new AlphaFillDrawable(2133798707, ratio));
        }
        // A positive start time means a download began in this onCreate. Any progress dialog
        // restored from before recreation is dismissed first so only one shows, and the poller
        // ties the new dialog to the download.
        if (downloadStartTime > 0) {
            Fragment progressDialog = getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG");
            if (progressDialog instanceof ProgressDialogFragment) {
                ((ProgressDialogFragment) progressDialog).dismiss();
            }
            ProgressDialogFragment progressDialog2 = ProgressDialogFragment.newDownloadDialog(true, 0L, 700L, R.layout.dialog_download_edit, R.id.edit_progress_bar);
            progressDialog2.show(getSupportFragmentManager(), "PROGRESS_DIALOG");
            if (poller != null) {
                poller.setStartTime(downloadStartTime);
                progressDialog2.setPoller(poller);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SKIP_FILE_CREATE_CHECK", this.skipFileCreateCheck);
        outState.putBoolean("FRAGMENT_ADDED", this.fragmentAdded);
        outState.putBoolean("OWN_INPUT_URI", this.ownInputUri);
        outState.putInt("SAVE_DIALOG_ID", this.saveAttempts);
        if (this.inputUri != null) {
            outState.putParcelable("INPUT_URI", this.inputUri);
        }
        if (this.outputUri != null) {
            outState.putParcelable("OUTPUT_URI", this.outputUri);
        }
        this.saveRequested = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending download is cancelled even on a configuration change, so its working uri is
        // dropped as well.
        if (this.downloadTag != -1) {
            FlickrFactory.getFlickr().cancelGetPhoto(this.downloadTag);
            this.downloadTag = -1;
            this.downloadUri = null;
        }
        // Files are removed only when the activity is really ending: the input only if this
        // activity owns it, and the output only if configure has not handed it on.
        if (isFinishing()) {
            if (this.inputUri != null && this.ownInputUri) {
                CameraFileManager.getInstance(getApplicationContext()).removeWorkingFile(this.inputUri, null);
                this.inputUri = null;
                this.ownInputUri = false;
            }
            if (this.outputUri != null) {
                CameraFileManager.getInstance(getApplicationContext()).removeWorkingFile(this.outputUri, null);
                this.outputUri = null;
            }
        }
    }

    /**
     * Opens the current input as a stream; a missing uri or any failure to open gives null instead
     * of an exception.
     */
    @Override
    public final InputStreamHolder getInput() {
        InputStream inputStream;
        if (this.inputUri == null) {
            return null;
        }
        try {
            inputStream = getContentResolver().openInputStream(this.inputUri);
        } catch (Exception e) {
            e.toString();
            inputStream = null;
        }
        if (inputStream != null) {
            InputStreamHolder result = new InputStreamHolder();
            result.stream = inputStream;
            return result;
        }
        return null;
    }

    /**
     * Closes the stream held by the holder it receives and ignores errors while closing.
     */
    @Override
    public final void setInput(InputStreamHolder holder) {
        if (holder != null) {
            try {
                holder.stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null both when an unchanged image is passed on without writing and when the output
     * file cannot be opened.
     */
    @Override
    public final OutputStreamHolder getOutput(boolean saving) {
        // With skipFileCreateCheck off, two cases count as unchanged: a call with saving false
        // when there is no stored state or only an identity one, or an editor state equal to the
        // stored baseline. For example, with no edit metadata a call with saving false uploads the
        // original, while a call with saving true needs a stored state for the second case and so
        // writes an output file.
        if (!this.skipFileCreateCheck && ((!saving && (this.editState == null || this.editState.isIdentity())) || (this.editState != null && this.editorFragment != null && this.editState.equals(this.editorFragment.getEditorState())))) {
            if (this.mode == EditMode.UPLOAD) {
                startUpload(this.inputUri, this.inputUriTemporary, false);
                // The original now belongs to the upload screen, so onDestroy must not delete it.
                this.ownInputUri = false;
                AnalyticsTracker.logEditPhotoFinished(ShareAction.UPLOAD_NO_EDIT);
                return null;
            } else if (this.mode == EditMode.AVATAR) {
                Intent result = new Intent();
                result.putExtra("RESULT_URI", this.inputUri);
                this.ownInputUri = false;
                setResult(RESULT_OK, result);
                finish();
                AnalyticsTracker.logEditPhotoFinished(ShareAction.AVATAR_NO_EDIT);
                return null;
            } else if (this.mode == EditMode.NONDESTRUCTIVE_EDIT) {
                // The online photo is unchanged, so nothing is sent.
                finish();
                AnalyticsTracker.logEditPhotoFinished(ShareAction.NDE_NO_EDIT);
                return null;
            }
        }
        OutputStream outputStream = null;
        // Reset on each write so a failed close from an earlier attempt does not fail this one.
        outputWriteFailed = false;
        if (this.outputUri == null) {
            this.outputUri = CameraFileManager.getInstance(getApplicationContext()).createWorkingFileUri("image/jpeg", true);
        }
        try {
            outputStream = getContentResolver().openOutputStream(this.outputUri);
        } catch (Exception e) {
            e.toString();
        }
        if (outputStream != null) {
            OutputStreamHolder holder = new OutputStreamHolder();
            holder.stream = outputStream;
            return holder;
        }
        return null;
    }

    /**
     * A failed close means the data may not have reached the file; configure reads this flag and
     * treats the save as failed.
     */
    @Override
    public final void setOutput(OutputStreamHolder holder) {
        if (holder != null) {
            try {
                holder.stream.close();
            } catch (IOException e) {
                outputWriteFailed = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // firstLaunch is set only when there is no saved state, so the begin event is logged once
        // per session and not on later resumes or rotations.
        if (this.firstLaunch) {
            AnalyticsTracker.logEditPhotoBegan();
            this.firstLaunch = false;
        }
    }

    /**
     * Builds the metadata stored with a nondestructive edit: the editor state as a JSON string
     * plus build and platform fields, where platform matches what setupEditorFragment checks on
     * load. For nondestructive edits it also shows the save dialog that configure later attaches
     * its poller to.
     */
    @Override
    public final void reset() {
        if (this.editorFragment != null && this.editorFragment.getEditorState() != null) {
            String editStateJson = this.editorFragment.getEditorState().toJson();
            if (editStateJson != null) {
                JSONObject editMetaJsonObj = new JSONObject();
                try {
                    editMetaJsonObj.put("state", editStateJson);
                    editMetaJsonObj.put("build", FlickrApplication.getInitCode());
                    editMetaJsonObj.put("platform", "android");
                    this.editStateJson = editMetaJsonObj.toString();
                } catch (JSONException e) {
                }
            }
        }
        if (this.mode == EditMode.NONDESTRUCTIVE_EDIT) {
            ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(false, 400L, 0L, R.layout.dialog_save_edit, R.id.edit_progress_bar, R.id.edit_saving, R.id.edit_finalizing);
            progressDialog.show(getSupportFragmentManager(), "PROGRESS_DIALOG");
        }
    }

    /**
     * Wraps the image as a one-item jpeg list, with geo location and media origin taken from the
     * upload intent extras; onActivityResult matches request code 1.
     */
    private void startUpload(Uri uri, boolean temporary, boolean modified) {
        EditableMedia media = new EditableMedia(uri, temporary, "image/jpeg", 0L, 0L);
        media.setModified(modified);
        ArrayList<EditableMedia> uploadItems = new ArrayList<>(1);
        uploadItems.add(media);
        Intent incoming = getIntent();
        Intent filterIntent = FilterUploadActivity.createIntent(this, uploadItems, (Location) incoming.getParcelableExtra("GEO_LOCATION"), (CameraMode) incoming.getSerializableExtra("MEDIA_ORIGIN"));
        startActivityForResult(filterIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the upload screen; RESULT_OK ends this activity too.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void configure(boolean success, boolean singleMode) {
        // A reported success still fails if closing the output failed, and any failure just ends
        // the activity, so onDestroy deletes the output.
        success = success && !outputWriteFailed;
        if (success) {
            if (this.mode == EditMode.UPLOAD) {
                // The edited file goes to the upload screen marked as modified according to
                // singleMode, and outputUri is cleared so onDestroy leaves the file alone.
                startUpload(this.outputUri, this.inputUriTemporary, singleMode);
                this.outputUri = null;
                AnalyticsTracker.logEditPhotoFinished(ShareAction.UPLOAD_EDIT);
            } else if (this.mode == EditMode.AVATAR) {
                Intent result = new Intent();
                result.putExtra("RESULT_URI", this.outputUri);
                this.outputUri = null;
                setResult(RESULT_OK, result);
                finish();
                AnalyticsTracker.logEditPhotoFinished(ShareAction.AVATAR_EDIT);
            } else if (this.mode == EditMode.NONDESTRUCTIVE_EDIT) {
                Bitmap previewBitmap = this.editorFragment != null ? this.editorFragment.getEditedBitmap() : null;
                Intent incoming = getIntent();
                String authToken = AuthManager.getInstance(this).getSession().getToken();
                String photoId = incoming.getStringExtra("PHOTO_ID");
                // Without a photo id no request is sent, but the finish event below is still
                // logged. The file is sent under its last path segment with the metadata from
                // reset, and the poller lets the dialog shown by reset follow progress.
                if (photoId != null) {
                    ConnectivityManager connectivityManager = getConnectivityManager();
                    Flickr flickrInstance = FlickrFactory.getFlickr();
                    FindFriendsCard poller = new FindFriendsCard();
                    EditPixelSaveRequest request = new EditPixelSaveRequest(this, flickrInstance, "FlickrEditPhotoPixel", connectivityManager.getActiveNetworkInfo(), 0, poller, this.saveAttempts, photoId, previewBitmap, authToken);
                    if (this.outputUri != null) {
                        long startTime = flickrInstance.photoPixelEdit(this.outputUri.getPath(), this.outputUri.getLastPathSegment(), photoId, this.editStateJson, -1, request);
                        poller.setStartTime(startTime);
                        Fragment progressDialog = getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG");
                        if (progressDialog instanceof ProgressDialogFragment) {
                            ((ProgressDialogFragment) progressDialog).setPoller(poller);
                        }
                    }
                }
                EditState currentState = this.editorFragment != null ? this.editorFragment.getEditorState() : null;
                // Returning to an identity state counts as a revert, and any other state,
                // including none, counts as an edit.
                if (!(currentState != null && currentState.isIdentity())) {
                    AnalyticsTracker.logEditPhotoFinished(ShareAction.NDE_EDIT);
                } else {
                    AnalyticsTracker.logEditPhotoFinished(ShareAction.NDE_REVERT);
                }
            }
        } else {
            finish();
        }
    }
}
