/*
 * Collects metadata for a queue of photos before upload, or edits one existing photo's metadata
 * when the "intent_edit_detail" extra is true. loadIntentData picks selectedIndex and loads
 * uploadOperation: index 0 is a merged operation built from the whole queue, with diffState
 * marking the fields that disagree, and index k is queue entry k-1. Editor text is written back
 * only by saveFieldsToOperations, which runs before each thumbnail switch, submit or return to the
 * image editor, while picker screens write straight into uploadOperation through onActivityResult.
 * Upload mode ends in submitUpload, which starts MultipleUploadService with the queue; edit mode
 * ends in submitEdit, which compares the edited operation with operationCopy, a snapshot taken at
 * load.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleTagInfo;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoDetailDataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.FetchShareAccountsTask;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask.ShareServiceAccount;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.mobile.client.android.flickr.task.jobs.PhotoEditTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrOverlapTopBarActivity;
import com.yahoo.mobile.client.android.flickr.ui.misc.PhoneContactListActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.DeletePhotoDialog;
import com.yahoo.mobile.client.android.flickr.ui.photo.PeopleTagActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.RotatePhotoActivity;
import com.yahoo.mobile.client.android.flickr.ui.share.FacebookLoginHelper;
import com.yahoo.mobile.client.android.flickr.ui.share.ServiceConnectActivity;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.SelectedSNS;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperation;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperationQueue;
import com.yahoo.mobile.client.android.flickr.ui.upload.venue.AddVenueActivity;
import com.yahoo.mobile.client.android.flickr.ui.upload.venue.FlickrLocalityVenueResponse;
import com.yahoo.mobile.client.android.flickr.ui.upload.venue.FlickrNeighbourhoodVenueResponse;
import com.yahoo.mobile.client.android.flickr.ui.upload.venue.FoursquareVenueResponse;
import com.yahoo.mobile.client.android.flickr.ui.upload.venue.VenueDataItem;
import com.yahoo.mobile.client.android.flickr.ui.widget.ActivityFeedCommentEditor;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactFilterView;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactSelectListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrHorizontalListView;
import com.yahoo.mobile.client.android.flickr.ui.widget.KeyboardDismissListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.MentionEditListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.MentionEditText;
import com.yahoo.mobile.client.android.flickr.ui.widget.ResizeAwareFrameLayout;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.CommaListBuilder;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Most rows reach onClick, which finds the tapped row by comparing the view with the stored
 * fields, so a new clickable row needs both a setOnClickListener(this) call in initViews and a
 * branch in onClick. The venue row, the editors, the thumbnail strip and the dialogs use separate
 * handler objects constructed with this activity instead.
 */
public class EditInfoActivity extends FlickrOverlapTopBarActivity implements View.OnClickListener {
    private static final String TAG = "EditInfoActivity";

    /**
     * Id for the managed delete dialog; onCreateDialog builds the dialog for it and deletePhoto
     * shows it.
     */
    private static final int ACTIVITY_DIALOG_DELETEPHOTO = 1;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, and a result
     * whose code is not listed here falls through to the active Facebook Session.
     */
    private static final int REQUEST_CODE_SELECT_SETS = 1001;
    private static final int REQUEST_CODE_SELECT_GROUPS = 1002;
    private static final int REQUEST_CODE_SELECT_TAGS = 1003;
    private static final int REQUEST_CODE_SELECT_VENUE = 1004;
    private static final int REQUEST_CODE_SELECT_CONTACTS = 1005;
    private static final int REQUEST_CODE_CONNECT_WEBSERVICE = 1006;
    private static final int REQUEST_CODE_ROTATE_PHOTO = 1007;
    private static final int REQUEST_CODE_SELECT_PEOPLE = 1008;

    /**
     * Result code handed back to the caller after a rotation, with the rotated photo under
     * "photo_common_data"; 1000 differs from both RESULT_OK (-1) and RESULT_CANCELED (0), so the
     * caller can tell this outcome apart.
     */
    private static final int RESULT_EDIT_PHOTO = 1000;

    /**
     * Every view in this list has its bitmap handed to BitmapRecycler in onDestroy through
     * releaseThumbnails.
     */
    final ArrayList<ImageView> thumbnailViews = new ArrayList<ImageView>();// allocated with 0 items
    /**
     * Read from the "upload parameter" extra. Its operations list drives the thumbnails, the
     * merged view and the analytics, and the whole queue, including selectedSnsList and
     * newAddedSetList, is what submitUpload sends to the service and returnToImageEditor passes
     * back to ImageEditor.
     */
    private UploadOperationQueue uploadQueue = null;
    /**
     * The operation the fields display and edit. At selectedIndex 0 in upload mode it is a fresh
     * merged object that is not in the queue, so its changes reach the queue only through
     * saveFieldsToOperations; otherwise it is the queue entry itself and changes land in the queue
     * directly.
     */
    UploadOperation uploadOperation = null;
    /**
     * Read in onCreate before initViews, which shows the rotate row only when this is
     * MediaType.PHOTO in edit mode.
     */
    private MediaType mediaType;
    /**
     * Passed to every picker under "photo"; its id is what deletePhoto and submitEdit use, and a
     * rotation result replaces it in onActivityResult.
     */
    private PhotoCommonDataItem photo;
    /**
     * Optional details of an existing photo; when present and it has a locality, getCurrentVenue
     * builds a venue from it for any slot that has none.
     */
    private PhotoDetailDataItem photoDetail;

    int selectedIndex = 0;// 0 global info, 1 the first one, 2 the second one......

    private FlickrHorizontalListView thumbnailScroller = null;
    private ThumbnailAdapter thumbnailAdapter = null;
    /**
     * Path handed to the pickers for their preview: the filtered copy of the selected photo if one
     * exists on disk, else its source path, with filterPathIsSource telling which. It starts from
     * the "intent_filter_path" extra and is recomputed by resetPhotoFilterPath on each thumbnail
     * switch.
     */
    private String filterPath = null;
    private boolean filterPathIsSource = false;
    /**
     * True when editing an existing photo; it chooses the action button and its handler, which
     * rows initViews shows, and whether loadSelectedOperation keeps a snapshot for submitEdit.
     */
    boolean editDetail = false;
    /**
     * Snapshot of uploadOperation made by a Parcel round trip in loadSelectedOperation; submitEdit
     * passes it alongside the edited operation so PhotoEditTask can tell what changed.
     */
    private UploadOperation operationCopy = null;
    private LinearLayout rotateContainer;
    /**
     * Rotated photo from RotatePhotoActivity; it also becomes photo and the preview, and is
     * returned to the caller with RESULT_EDIT_PHOTO.
     */
    private PhotoCommonDataItem updatedPhoto = null;
    /*
     * Global info button views
     */
    PreviewImageView previewImage;
    ImageView facebookIcon;
    private ImageView twitterIcon;
    private ImageView tumblrIcon;
    private ImageView emailIcon;
    private TextView privacyDescription;
    private ImageView privacyIcon;
    /**
     * Null until accounts are loaded; updateShareIcons shows all four share icons disabled while
     * it is null, and the share-icon branches of onClick and collectShareAccounts iterate it.
     */
    List<ShareServiceAccount> shareAccounts = null;
    private TextView setsDescription;
    private TextView setsCount;
    private TextView groupsDescription;
    private TextView groupsCount;
    private TextView peopleDescription;
    private TextView peopleCount;
    private TextView tagsDescription;
    private TextView tagsCount;
    private TextView safetyLevelLabel;
    private ImageView safetyIcon;
    private TextView safetyDescription;
    private View locationPrivacyView;
    private TextView locationPrivacyDescription;
    private TextView deletePhotoButton;
    private TextView venueDescription;

    /*
     * Activity views
     */
    private TextView advancedButton;
    private LinearLayout advancedLayout;
    /**
     * Whether the advanced section is open; it starts true in edit mode, where the toggle button
     * is hidden, and false in upload mode, where onClick flips it.
     */
    private boolean advancedExpanded;
    View thumbnailSelectAllView;
    View loadingProgress;
    InputMethodManager inputMethodManager;
    ActivityFeedCommentEditor titleEditor;
    ActivityFeedCommentEditor descriptionEditor;

    /**
     * Instance built in onCreateDialog; deletePhoto sets the photo id and media type on it after
     * showing it.
     */
    DeletePhotoDialog deleteDialog = null;

    /**
     * Per-field disagreement flags for the merged view, rebuilt each time slot 0 is loaded in
     * upload mode. Every reader tests selectedIndex == 0 first, so the flags are never read while
     * a single photo is shown, when this may be null or left over from an earlier merge.
     */
    EditDiffState diffState = null;

    /**
     * Current email recipients from PhoneContactListActivity, kept as three parallel arrays. They
     * stay null until the first contact result, each result replaces or keeps them as a set, and
     * collectShareAccounts joins contactEmails into the recipient string when the email icon is
     * selected.
     */
    long[] contactIds = null;
    String[] contactNames = null;
    String[] contactEmails = null;
    /**
     * Facebook login helper created by openShareFlow; onStart resumes it and onStop pauses it
     * while it exists.
     */
    private FacebookLoginHelper shareFlow;
    private ScrollView scrollView;
    private ResizeAwareFrameLayout frameLayout;
    /**
     * Placeholder view made visible together with the contact list in showContactFilter and hidden
     * again in resetContactFilter.
     */
    View contactFilterStub;

    ContactFilterView contactFilterView;
    /**
     * Chosen venue per slot, sized in loadIntentData to the queue size plus one so selectedIndex
     * indexes it directly: slot 0 belongs to the merged view, slot k to queue entry k-1. A null
     * slot makes getCurrentVenue fall back to photoDetail.
     */
    private VenueDataItem[] venues;
    /**
     * Mention and keyboard handlers created once and bound to titleEditor in onCreate, and again
     * by rebindListeners after each thumbnail switch.
     */
    final ContactSelectListener contactSelectListener = new ContactSelectHandler(this);
    final KeyboardDismissListener keyboardDismissListener = new KeyboardDismissHandler(this);
    final MentionEditListener mentionEditListener = new MentionEditHandler(this);

    /**
     * From the "go back camera" extra; it is only passed on to ImageEditor by returnToImageEditor.
     */
    private boolean goBackToCamera = false;

    /**
     * Whether the most recent sets or groups picker reported a search through its "search" extra;
     * read only for the info value of the sets and groups analytics events.
     */
    private boolean searchedSets = false;
    private boolean searchedGroups = false;

    /**
     * Builds the dialog for an id on behalf of showDialog. The managed-dialog API calls this only
     * the first time an id is shown and reuses the dialog after that, so deleteDialog keeps
     * pointing at that one instance; an unknown id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case ACTIVITY_DIALOG_DELETEPHOTO:
            deleteDialog = new DeletePhotoDialog(this);
            deleteDialog.setOnDismissListener(new DeletePhotoDismissListener(this));
            dialog = deleteDialog;
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    /**
     * Shows the delete dialog, then hands it the photo id and media type. showDialog has to come
     * first because the first call is what makes onCreateDialog fill deleteDialog. A null photo
     * leaves the ids unset, and a photo without an id is logged and nothing is set.
     */
    private void deletePhoto() {
        Analytics.trackActivity(this);

        showDialog(ACTIVITY_DIALOG_DELETEPHOTO);
        if (deleteDialog != null && photo != null) {
            if (photo.getPhotoId() == null) {
                Log.e(TAG, "delete  cannot get Photo id");
                return;
            }
            deleteDialog.setPhotoIds(photo.getPhotoId(), photo.mediaType);
        }
    }

    /**
     * Returns the safety level with the lowest ordinal among all queued operations, or null for an
     * empty queue. For example, operations whose levels have ordinals 2, 0 and 1 give the level at
     * ordinal 0. updateShareIcons enables the share icons from this single result, so the whole
     * queue shares one decision.
     */
    SafetyLevel computeSafetyLevel() {
        SafetyLevel level = null;
        for (UploadOperation op : uploadQueue.operations) {
            if (level == null)
                level = op.safetyLevel;
            else if (op.safetyLevel.ordinal() < level.ordinal())
                level = op.safetyLevel;
        }
        return level;
    }

    /**
     * The order matters: editDetail and mediaType are read before initViews because initViews
     * branches on both, and loadIntentData runs after initViews because it fills the views that
     * initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_info);

        Intent intent = getIntent();
        photo = (PhotoCommonDataItem) intent.getParcelableExtra("photo");
        photoDetail = (PhotoDetailDataItem) intent.getParcelableExtra("photo_des");
        editDetail = getIntent().getBooleanExtra("intent_edit_detail", false);
        if (editDetail) // in edit mode
        {
            setActionTitle(R.string.menu_edit_photo);
            setActionButton(R.string.button_text_done, new DoneClickListener(this));
        } else {
            setActionTitle(R.string.menu_details);
            setActionButton(R.string.share_item_button_upload, new UploadClickListener(this));
        }

        mediaType = (MediaType) getIntent().getSerializableExtra("intent_media_type");
        initViews();

        loadIntentData();

        if (editDetail) {
            Analytics.trackPage("_edit_photo_detail");
            Analytics.trackSource("editexisting");
        } else {
            // upload
            Analytics.trackPage("_add_details");
            Analytics.trackSource("editupload");
        }

        // Mention support on the title, with the contact list attached to it, is wired only in
        // upload mode; rebindListeners repeats the same four bindings after every thumbnail
        // switch.
        if (!editDetail) {
            // add mention support to the title
            Analytics.trackEditor(this, titleEditor);
            titleEditor.setOnMentionEditListener(mentionEditListener);
            contactFilterView.setMentionEditor(titleEditor);
            contactFilterView.setOnSelecteContactListener(contactSelectListener);
            titleEditor.setOnKeyboardDismissListener(keyboardDismissListener);
        }
    }

    /**
     * Resumes the Facebook login helper when one exists, pairing with the pause in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (null != shareFlow) {
            shareFlow.resume();
        }
    }

    /**
     * Pauses the Facebook login helper and closes any open contact list, so neither the list nor a
     * half-typed mention is still active when the screen returns.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (null != shareFlow) {
            shareFlow.pause();
        }

        resetContactFilter();
    }

    /**
     * Recycles the thumbnail bitmaps through BitmapRecycler when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseThumbnails();
        Analytics.trackActivity(this);
    }

    /*
     * Delete files located in the filter directory;
     */
    private void deleteTempFiles() {
        String FilterDirectory = ImageEditor.getFilterDirectory();
        File file = new File(FilterDirectory);
        // A missing path, or one that is not a directory, means there is nothing to delete; a null
        // listing is treated the same way.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        } else {
            String[] tempList = file.list();
            if (tempList == null) {
                return;
            }
            for (int i = 0; i < tempList.length; i++) {
                // Each child path is built by plain string concatenation, which yields the child's
                // path only when the directory string ends with a separator. Entries are not
                // recursed into, File.delete returns false on a directory that still has contents,
                // and each outcome is only logged.
                File myFile = new File(FilterDirectory + tempList[i]);
                if (myFile != null) {
                    boolean success = myFile.delete();
                    Log.d(TAG, "delete success:" + success);
                }
            }
        }

    }

    /**
     * Points filterPath at the file the pickers should preview for the thumbnail at position.
     * Position 0, the merged view, uses the first queued operation, while position 3 uses
     * operation 2. When the cached filtered file for that operation's source and filter type
     * exists it is used, otherwise the source path. A position past the end of the queue is logged
     * and filterPath keeps its previous value.
     */
    private void resetPhotoFilterPath(int position) {
        String FilterDirectory = ImageEditor.getFilterDirectory();
        int operationIndex;
        if (position == 0) {
            operationIndex = 0;// at the selected index 0, just use the head operation to handle the filter path
        } else {
            operationIndex = position - 1;// at the selected index other than 0, use the operation(0 to n - 1) at that
                                          // index to handle the filter path
        }
        if (operationIndex > (uploadQueue.operations.size() - 1)) {
            Log.e(TAG, "reset photo filter path index error");
        } else {
            UploadOperation op = uploadQueue.operations.get(operationIndex);

            // The name is "." + srcPhotoPath.hashCode() + filterType.hashCode(), with the two ints
            // concatenated as text. For example, hash codes 12 and -7 give ".12-7". Two different
            // files whose hashes concatenate to the same text would share this path.
            File file = new File(FilterDirectory + "." + op.srcPhotoPath.hashCode() + op.filterType.hashCode());

            if (file.exists()) {
                filterPath = file.getAbsolutePath();
                filterPathIsSource = false;
            } else {
                filterPath = op.srcPhotoPath;
                filterPathIsSource = true;
            }
        }
    }

    /**
     * Switches the screen to another thumbnail; re-tapping the selected one returns at once. The
     * order is required: the editor text is saved while selectedIndex still names the old
     * operation, so it lands there, and only then does the index change and the new operation get
     * loaded and shown. The tapped tile is then highlighted, the preview path recomputed and the
     * title editor refocused with its mention listeners rebound.
     */
    final void onThumbnailSelected(AdapterView<?> parent, View view, int position) {
        if (selectedIndex == position) {
            return;
        }
        saveFieldsToOperations();
        selectedIndex = position;
        loadSelectedOperation();
        refreshFields();

        thumbnailAdapter.setSelectedView(parent);
        view.setBackgroundResource(R.color.red);
        view.invalidate();

        resetPhotoFilterPath(position);

        titleEditor.requestFocus();

        // need to rebind listeners
        rebindListeners();
    }

    /**
     * In the merged view with disagreeing privacy, the locked icon and the "multiple" text are
     * shown. Otherwise isPublic wins over the family and friend flags; every non-public case uses
     * the locked icon and picks its text from the family/friend pair, so isFamily and isFriend
     * both true give the family-and-friends text.
     */
    final void updatePrivacyLabel() {
        if (selectedIndex == 0 && diffState.privacyDiffers) {
            privacyIcon.setBackgroundResource(R.drawable.icn_security_locked);
            privacyDescription.setText(R.string.edit_info_multiple_privacy);
        } else if (uploadOperation.isPublic) {
            privacyIcon.setBackgroundResource(R.drawable.icn_security_unlocked);
            privacyDescription.setText(R.string.photo_additionalinfo_photo_privacy_all);
        } else {
            if (uploadOperation.isFamily && uploadOperation.isFriend) {
                privacyDescription.setText(R.string.photo_additionalinfo_photo_privacy_family_friends);
            } else if (uploadOperation.isFriend) {
                privacyDescription.setText(R.string.photo_additionalinfo_photo_privacy_friends);
            } else if (uploadOperation.isFamily) {
                privacyDescription.setText(R.string.photo_additionalinfo_photo_privacy_family);
            } else {
                privacyDescription.setText(R.string.photo_additionalinfo_photo_privacy_you);
            }
            privacyIcon.setBackgroundResource(R.drawable.icn_security_locked);
        }
    }

    /**
     * Sets the four share icons' visibility, enabled state and, below Safe, their selection. Edit
     * mode hides them. While accounts are loading they show but stay disabled. Once loaded, all
     * are disabled and then re-enabled from computeSafetyLevel: Safe enables all four, Moderate
     * only email, Restricted none. Moderate and Restricted also clear the selection of each icon
     * they disable, so collectShareAccounts will not add it. Any other result, including null for
     * an empty queue, leaves all four disabled.
     */
    final void updateShareIcons() {
        if (editDetail) {
            facebookIcon.setVisibility(View.INVISIBLE);
            twitterIcon.setVisibility(View.INVISIBLE);
            tumblrIcon.setVisibility(View.INVISIBLE);
            emailIcon.setVisibility(View.INVISIBLE);

            return;
        }

        if (shareAccounts == null) // loading account
        {
            facebookIcon.setVisibility(View.VISIBLE);
            twitterIcon.setVisibility(View.VISIBLE);
            tumblrIcon.setVisibility(View.VISIBLE);
            emailIcon.setVisibility(View.VISIBLE);

            facebookIcon.setEnabled(false);
            twitterIcon.setEnabled(false);
            tumblrIcon.setEnabled(false);
            emailIcon.setEnabled(false);
        } else {
            facebookIcon.setVisibility(View.VISIBLE);
            twitterIcon.setVisibility(View.VISIBLE);
            tumblrIcon.setVisibility(View.VISIBLE);
            emailIcon.setVisibility(View.VISIBLE);

            facebookIcon.setEnabled(false);
            twitterIcon.setEnabled(false);
            tumblrIcon.setEnabled(false);
            emailIcon.setEnabled(false);

            // enable the icon
            // use the most privacy safetylevel for enable & select
            SafetyLevel maxprivacy = computeSafetyLevel();

            if (SafetyLevel.Safe.equals(maxprivacy)) {
                facebookIcon.setEnabled(true);
                twitterIcon.setEnabled(true);
                tumblrIcon.setEnabled(true);
                emailIcon.setEnabled(true);
            } else if (SafetyLevel.Moderate.equals(maxprivacy)) {
                facebookIcon.setEnabled(false);
                facebookIcon.setSelected(false);
                twitterIcon.setEnabled(false);
                twitterIcon.setSelected(false);
                tumblrIcon.setEnabled(false);
                tumblrIcon.setSelected(false);
                emailIcon.setEnabled(true);
            } else if (SafetyLevel.Restricted.equals(maxprivacy)) {
                facebookIcon.setEnabled(false);
                facebookIcon.setSelected(false);
                twitterIcon.setEnabled(false);
                twitterIcon.setSelected(false);
                tumblrIcon.setEnabled(false);
                tumblrIcon.setSelected(false);
                emailIcon.setEnabled(false);
                emailIcon.setSelected(false);
            }
        }
    }

    /**
     * In the merged view with disagreeing sets the "multiple" placeholder replaces the number;
     * otherwise the number comes from the operation's selectedSets. The groups and tags labels
     * below follow the same pattern with their own diffState flags.
     */
    private void updateSetsCount() {
        if (selectedIndex == 0 && diffState.setsDiffer) {
            setsCount.setText(R.string.edit_info_multiple_tag);
        } else {
            int count = uploadOperation.selectedSets.getCount();
            setsCount.setText(Integer.toString(count));
        }
    }

    private void updateGroupsCount() {
        if (selectedIndex == 0 && diffState.groupsDiffer) {
            groupsCount.setText(R.string.edit_info_multiple_tag);
        } else {
            int count = uploadOperation.idList.size();
            groupsCount.setText(Integer.toString(count));
        }
    }

    /**
     * People tags belong to single photos only, so the merged view shows an empty count;
     * openPeopleTag refuses to open there as well.
     */
    private void updatePeopleCount() {
        if (selectedIndex == 0) {
            peopleCount.setText("");
        } else {
            int count = uploadOperation.peopleTagInfo.size();
            peopleCount.setText(Integer.toString(count));
        }
    }

    /**
     * The count is the number of entries CommaListBuilder reads from the operation's tags string.
     */
    private void updateTagsCount() {
        if (selectedIndex == 0 && diffState.tagsDiffer) {
            tagsCount.setText(R.string.edit_info_multiple_tag);
        } else {
            int count = new CommaListBuilder(uploadOperation.tags).size();
            tagsCount.setText(Integer.toString(count));
        }
    }

    /*
     * Updates the venue label; always returns true, so the location privacy row is shown
     */
    private boolean updateVenueLabel() {
        // With disagreeing venues in the merged view the "multiple venue" text is shown; otherwise
        // the name of the slot's venue, or of one built from photoDetail, or the "add venue"
        // prompt when neither exists.
        if (selectedIndex == 0 && diffState.venueDiffers) {
            venueDescription.setText(R.string.edit_info_multiple_venue);
        }
        else {
            VenueDataItem venue = getCurrentVenue();
            if (null != venue) {
                venueDescription.setText(venue.getName());
            } else {
                venueDescription.setText(R.string.photo_additionalinfo_add_venue);
            }
        }
        return true;
    }

    /**
     * The merged view with disagreeing levels shows the "multiple" text and leaves the icon as it
     * was. A level other than the three handled here changes neither the icon nor the text.
     */
    final void updateSafetyLevel() {
        if (selectedIndex == 0 && diffState.safetyLevelDiffers) {
            safetyDescription.setText(R.string.edit_info_safety_level_moderate);
            safetyDescription.setText(R.string.edit_info_multiple_tag);
        } else if (uploadOperation.safetyLevel.equals(SafetyLevel.Safe)) {
            safetyIcon.setBackgroundResource(R.drawable.icn_privacy_public);
            safetyDescription.setText(R.string.edit_info_safety_level_safe);
        } else if (uploadOperation.safetyLevel.equals(SafetyLevel.Moderate)) {
            safetyIcon.setBackgroundResource(R.drawable.icn_privacy_friends_family);
            safetyDescription.setText(R.string.edit_info_safety_level_moderate);
        } else if (uploadOperation.safetyLevel.equals(SafetyLevel.Restricted)) {
            safetyIcon.setBackgroundResource(R.drawable.icn_privacy_private);
            safetyDescription.setText(R.string.edit_info_safety_level_restricted);
        }
    }

    /**
     * Shows or hides the location privacy row and, when shown, picks its text from the operation's
     * flags bits in a fixed priority: bit 2, then bit 4, then bits 16 and 8 together, then bit 8,
     * then bit 16, else the "you" text. For example flags 6 has bits 2 and 4 set and shows the
     * bit-2 text, while flags 24 shows the family-and-friends text. showLocationPrivacyDialog and
     * reportMetadataAnalytics test the bits in the same order.
     */
    final void setLocationPrivacyVisible(boolean visible) {

        if (visible) {
            locationPrivacyView.setVisibility(View.VISIBLE);
            if (selectedIndex == 0 && diffState.locationPrivacyDiffers) {
                locationPrivacyDescription.setText(R.string.edit_info_multiple_tag);
            } else if ((uploadOperation.flags & 2) != 0) {
                locationPrivacyDescription.setText(R.string.photo_additionalinfo_location_privacy_all);
            } else if ((uploadOperation.flags & 4) != 0) {
                locationPrivacyDescription.setText(R.string.photo_additionalinfo_location_privacy_contacts);
            } else if (((uploadOperation.flags & 16) != 0) && ((uploadOperation.flags & 8) != 0)) {
                locationPrivacyDescription.setText(R.string.photo_additionalinfo_photo_privacy_family_friends);
            } else if ((uploadOperation.flags & 8) != 0) {
                locationPrivacyDescription.setText(R.string.photo_additionalinfo_photo_privacy_friends);
            } else if ((uploadOperation.flags & 16) != 0) {
                locationPrivacyDescription.setText(R.string.photo_additionalinfo_photo_privacy_family);
            } else {
                locationPrivacyDescription.setText(R.string.photo_additionalinfo_photo_privacy_you);
            }
        } else {
            locationPrivacyView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current operation into every widget. In the merged view a disagreeing title or
     * description is shown as empty text with a plural hint, so saveFieldsToOperations later reads
     * an empty string and leaves each photo's own value alone. The cursor goes to the end of the
     * title, and updateVenueLabel's result decides whether the location privacy row shows.
     */
    private void refreshFields() {
        // set operation fields to the IHM
        if (selectedIndex == 0 && diffState.titleDiffers) {
            titleEditor.setText(null);
            titleEditor.setHint(R.string.edit_info_multiple_titles);
        } else {
            titleEditor.setText(uploadOperation.title);
            titleEditor.setHint(R.string.edit_info_title);
        }
        titleEditor.setSelection(titleEditor.getText().length());

        if (selectedIndex == 0 && diffState.descriptionDiffers) {
            descriptionEditor.setText(null);
            descriptionEditor.setHint(R.string.edit_info_multiple_des);
        } else {
            descriptionEditor.setText(uploadOperation.description);
            descriptionEditor.setHint(R.string.edit_info_description_title);
        }

        updatePrivacyLabel();
        updateSetsCount();
        updateGroupsCount();
        updatePeopleCount();
        updateTagsCount();
        updateSafetyLevel();
        boolean hasLocationData = updateVenueLabel();
        setLocationPrivacyVisible(hasLocationData);
    }

    /**
     * Writes the editor text back into the current operation, storing an empty trimmed title or an
     * empty description as null. In the merged view it then pushes values to every queued
     * operation: title and description only when non-empty, and each other field group only when
     * its diffState flag is false. A flag is false either because the queue agreed at load time or
     * because a picker result cleared it in onActivityResult, so a value picked in the merged view
     * overrides every photo.
     */
    @SuppressLint("NewApi")
    private void saveFieldsToOperations() {
        // save IHM fields to operations
        String titleString = titleEditor.getUnformattedString().trim();
        String descriptionString = descriptionEditor.getFormattedStringToCommit();
        uploadOperation.title = titleString.isEmpty() ? null : titleString;
        uploadOperation.description = descriptionString.isEmpty() ? null : descriptionString;

        // the fields in global info should set to all the operations
        if (selectedIndex == 0) {
            for (UploadOperation op : uploadQueue.operations) {
                if (!Analytics.isNullOrEmpty(titleString)) {
                    op.title = titleString;
                }

                if (!Analytics.isNullOrEmpty(descriptionString)) {
                    op.description = descriptionString;
                }

                if (!diffState.privacyDiffers) {
                    op.isPublic = uploadOperation.isPublic;
                    op.isFamily = uploadOperation.isFamily;
                    op.isFriend = uploadOperation.isFriend;
                }

                if (!diffState.venueDiffers) {
                    op.venueName = uploadOperation.venueName;
                    op.venueId = uploadOperation.venueId;
                    op.venueType = uploadOperation.venueType;
                    op.latitude = uploadOperation.latitude;
                    op.longitude = uploadOperation.longitude;
                }

                // selectedSets here and idList below are assigned by reference, so afterwards
                // every operation holds the merged object itself rather than its own copy.
                if (!diffState.setsDiffer) {
                    op.selectedSets = uploadOperation.selectedSets;
                }

                if (!diffState.groupsDiffer) {
                    op.idList = uploadOperation.idList;
                }

                if (!diffState.tagsDiffer) {
                    op.tags = uploadOperation.tags;
                }

                if (!diffState.safetyLevelDiffers) {
                    op.safetyLevel = uploadOperation.safetyLevel;
                }

                if (!diffState.locationPrivacyDiffers) {
                    op.flags = uploadOperation.flags;
                }
            }
            // Once the merged slot has a venue it is copied into every slot, so switching to a
            // single photo shows the same venue; a null merged slot leaves the per-photo venues
            // untouched.
            if (venues[0] != null)
                Arrays.fill(venues, venues[0]);
        }
    }

    /**
     * Sizes the contact list to fill the scroll view below the bound editor: the visible height
     * minus the editor's bottom measured from the current scroll position. For example, a scroll
     * view 800 px high, an editor bottom of 300 and scrollY 100 give 800 - (300 - 100) = 600. The
     * manufacturer check below shrinks it further by the top bar height, and only for the title
     * editor.
     */
    private void adjustContactFilterHeight() {
        MentionEditText editor = contactFilterView.getMentionEditor();
        contactFilterView.getLayoutParams().height = scrollView.getHeight() - (editor.getBottom() - scrollView.getScrollY());
        // for HTC devices
        if (Build.MANUFACTURER.equalsIgnoreCase("HTC") && contactFilterView.getMentionEditor() == titleEditor) {
            contactFilterView.getLayoutParams().height -= getTopBarHeight();
        }
    }

    /**
     * Shows or hides the contact list for the bound editor, but only while the input method is
     * active and an editor is bound; otherwise the call does nothing. Before showing it for the
     * description editor while the view is scrolled above the title's bottom edge, the scroll view
     * is moved to bring the description to the top, and only then is the list height computed.
     */
    final void showContactFilter(boolean isShown) {
        Log.d(TAG, "showContactFilter: " + isShown);

        MentionEditText editor = contactFilterView.getMentionEditor();
        // show contact filter+reset scrolling
        if (inputMethodManager.isActive() && editor != null) {
            if (isShown) {
                contactFilterStub.setVisibility(View.VISIBLE);
                if (editor == descriptionEditor && scrollView.getScrollY() < titleEditor.getBottom())
                    scrollView.smoothScrollTo(0, descriptionEditor.getTop());
                adjustContactFilterHeight();
            }
            contactFilterView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the list and its placeholder and ends any mention the bound editor has open, so a
     * partial mention does not stay active after the list closes.
     */
    final void resetContactFilter() {
        Log.d(TAG, "resetContactFilter");
        contactFilterView.setVisibility(View.GONE);
        contactFilterStub.setVisibility(View.GONE);

        // close previous mention
        MentionEditText editor = contactFilterView.getMentionEditor();
        if (editor != null)
            editor.resetAtPosition();
    }

    /**
     * Makes the title editor the mention target again after a thumbnail switch, closing any open
     * list first; these are the same bindings onCreate makes in upload mode.
     */
    final void rebindListeners() {
        resetContactFilter();
        titleEditor.setOnMentionEditListener(mentionEditListener);
        contactFilterView.setMentionEditor(titleEditor);
        contactFilterView.setOnSelecteContactListener(contactSelectListener);
        titleEditor.setOnKeyboardDismissListener(keyboardDismissListener);
    }

    /*
     * init the edit info views
     */
    private void initViews() {
        // Activity views
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // From here every view is looked up and its rows set per mode: upload mode hides the
        // rotate row and delete button, wires the share icons and collapses the advanced section
        // behind its toggle, while edit mode hides the share icons and the toggle and keeps the
        // advanced section open. It relies on onCreate having set editDetail and mediaType
        // already.
        frameLayout = (ResizeAwareFrameLayout) findViewById(R.id.edit_info_framelayout);
        frameLayout.setOnSizeChangedListener(new SizeChangedListener(this));

        /*
         * preview image
         */
        previewImage = (PreviewImageView) findViewById(R.id.edit_info_image_preview);

        /*
         * Title/Description fields
         */
        titleEditor = (ActivityFeedCommentEditor) findViewById(R.id.edit_info_title_text);
        descriptionEditor = (ActivityFeedCommentEditor) findViewById(R.id.edit_info_description);
        scrollView = (ScrollView) findViewById(R.id.edit_info_scroll_view);

        titleEditor.setOnTouchListener(new TitleTouchListener(this));
        descriptionEditor.setOnTouchListener(new DescriptionTouchListener(this));

        /*
         * Rotate button
         */
        rotateContainer = (LinearLayout) findViewById(R.id.rotatephoto_container);
        if (!editDetail) {
            rotateContainer.setVisibility(View.GONE);
        } else {
            // Rotation is offered only for photos, and only in edit mode.
            if (mediaType == MediaType.PHOTO) {
                rotateContainer.setVisibility(View.VISIBLE);
                rotateContainer.setOnClickListener(this);
            } else {
                rotateContainer.setVisibility(View.GONE);
            }
        }

        /*
         * privacy ui
         */
        privacyIcon = (ImageView) findViewById(R.id.privacy_icon);
        privacyIcon.setOnClickListener(this);
        privacyDescription = (TextView) findViewById(R.id.privacy_description);
        privacyDescription.setOnClickListener(this);

        /*
         * Share icons
         */
        facebookIcon = (ImageView) findViewById(R.id.facebook_icon);
        twitterIcon = (ImageView) findViewById(R.id.twitter_icon);
        tumblrIcon = (ImageView) findViewById(R.id.tumblr_icon);
        emailIcon = (ImageView) findViewById(R.id.email_icon);
        if (!editDetail) {
            facebookIcon.setOnClickListener(this);
            twitterIcon.setOnClickListener(this);
            tumblrIcon.setOnClickListener(this);
            emailIcon.setOnClickListener(this);
        } else {
            facebookIcon.setVisibility(View.GONE);
            twitterIcon.setVisibility(View.GONE);
            tumblrIcon.setVisibility(View.GONE);
            emailIcon.setVisibility(View.GONE);
        }

        /*
         * Advanced button
         */
        advancedButton = (TextView) findViewById(R.id.advanced_button);
        advancedLayout = (LinearLayout) findViewById(R.id.edit_advanced_layout);
        if (!editDetail) {
            advancedButton.setOnClickListener(this);
            advancedLayout.setVisibility(View.GONE);
            advancedExpanded = false;
        } else {
            advancedButton.setVisibility(View.GONE);
            advancedLayout.setVisibility(View.VISIBLE);
            advancedExpanded = true;
        }

        /*
         * Sets
         */
        setsDescription = (TextView) findViewById(R.id.sets_description);
        setsDescription.setOnClickListener(this);
        setsCount = (TextView) findViewById(R.id.sets_count);
        setsCount.setOnClickListener(this);

        /*
         * Groups
         */
        groupsDescription = (TextView) findViewById(R.id.groups_description);
        groupsDescription.setOnClickListener(this);
        groupsCount = (TextView) findViewById(R.id.groups_count);
        groupsCount.setOnClickListener(this);

        /*
         * People
         */
        peopleDescription = (TextView) findViewById(R.id.people_description);
        // The people row's label differs between editing an existing photo and tagging during
        // upload.
        if (editDetail) {
            peopleDescription.setText(getResources().getString(R.string.photo_additionalinfo_people));
        } else {
            peopleDescription.setText(getResources().getString(R.string.photo_people_tag_person));
        }
        peopleDescription.setOnClickListener(this);
        peopleCount = (TextView) findViewById(R.id.people_count);
        peopleCount.setOnClickListener(this);

        /*
         * Tags
         */
        tagsDescription = (TextView) findViewById(R.id.tags_description);
        tagsDescription.setOnClickListener(this);
        tagsCount = (TextView) findViewById(R.id.tags_count);
        tagsCount.setOnClickListener(this);

        /*
         * Safety Level
         */
        safetyLevelLabel = (TextView) findViewById(R.id.safetylevel_description);
        safetyLevelLabel.setOnClickListener(this);
        safetyIcon = (ImageView) findViewById(R.id.safety_icon);
        safetyIcon.setOnClickListener(this);
        safetyDescription = (TextView) findViewById(R.id.safety_description);
        safetyDescription.setOnClickListener(this);

        /*
         * Location Privacy
         */
        locationPrivacyView = findViewById(R.id.location_privacy);
        locationPrivacyView.setOnClickListener(this);
        locationPrivacyDescription = (TextView) findViewById(R.id.location_privacy_description);

        /*
         * Delete Photo button
         */
        deletePhotoButton = (TextView) findViewById(R.id.delete_photo);
        deletePhotoButton.setOnClickListener(this);
        if (!editDetail)
            deletePhotoButton.setVisibility(View.GONE);

        /*
         * Venue button
         */
        venueDescription = (TextView) findViewById(R.id.add_venue_description);
        // The venue row uses its own listener rather than going through onClick.
        venueDescription.setOnClickListener(new AddVenueClickListener(this));

        /*
         * Bottom
         */
        loadingProgress = (LinearLayout) findViewById(R.id.lower_loading_progress);
        // The progress row stays hidden until submitEdit dispatches a task.
        loadingProgress.setVisibility(View.GONE);

        /*
         * Contact select view
         */
        contactFilterView = (ContactFilterView) findViewById(R.id.activity_feed_contact_filter);
        // Configured with showListOnly here; its visibility is then toggled by showContactFilter
        // and resetContactFilter.
        contactFilterView.showListOnly();
        contactFilterStub = findViewById(R.id.edit_info_stubview);
    }

    /**
     * Recycle allocated bitmaps via BitmapRecycler
     */
    private void releaseThumbnails() {
        // Recycle bitmaps
        final int count = thumbnailViews.size();
        for (int i = 0; i < count; i++) {
            ImageView view = thumbnailViews.get(i);
            // The recycler is given the view itself rather than a bitmap taken from it.
            BitmapRecycler.getInstance().recycle(view);
        }
    }

    /*
     * Parse the upload parameter, and get the uri's of the photo
     */
    private void loadIntentData() {
        // parameter of the upload operation list
        Intent intent = getIntent();
        // Reads the queue and mode extras and sets the starting slot: edit mode and a single-photo
        // upload start on photo 1, a multi-photo upload on the merged slot 0. The order matters:
        // venues must exist before loadSelectedOperation reads slot 1 from it, and the operation
        // must be loaded before refreshFields shows it. Share accounts are loaded only in upload
        // mode, where the share icons are shown.
        filterPath = intent.getStringExtra("intent_filter_path");
        uploadQueue = intent.getParcelableExtra("upload parameter");

        int size = uploadQueue.operations.size();
        // One slot per photo plus slot 0 for the merged view, so three photos give four slots.
        venues = new VenueDataItem[size + 1];
        if (editDetail) {
            selectedIndex = 1;// edit info mode
        } else {// normal add info mode
            if (size == 1) {// one photo, go to the sole photo detail
                selectedIndex = 1;
            } else {// several photos, go to the global set
                selectedIndex = 0;
            }
        }

        goBackToCamera = intent.getBooleanExtra("go back camera", false);

        previewImage.setPreviewImage(getIntent());

        setupThumbnails();
        loadSelectedOperation();
        refreshFields();
        if (!editDetail)
            loadShareServices();
    }

    /**
     * Initializes the thumbnail bar.
     */
    private void setupThumbnails() {
        // Builds the thumbnail strip from the queue and inflates the select-all tile, whose number
        // is the queue size. The strip's container is made visible only for two or more photos;
        // with one it keeps the visibility the layout gives it.
        final List<UploadOperation> ops = uploadQueue.operations;

        thumbnailScroller = (FlickrHorizontalListView) findViewById(R.id.edit_info_thumbnail_hscrollView);

        // add the select all view
        thumbnailSelectAllView = LayoutInflater.from(this).inflate(R.layout.edit_info_select_all, thumbnailScroller,
                false);
        TextView number = (TextView) thumbnailSelectAllView.findViewById(R.id.edit_info_select_all_num);
        number.setText(String.valueOf(ops.size()));

        thumbnailAdapter = new ThumbnailAdapter(this, this, uploadQueue, thumbnailScroller);
        thumbnailScroller.setAdapter(thumbnailAdapter);
        titleEditor.requestFocus();
        thumbnailScroller.setOnItemClickListener(new ThumbnailClickListener(this));
        View scroller = findViewById(R.id.edit_info_thumbnail_scrollView);
        if (ops.size() > 1)
            scroller.setVisibility(View.VISIBLE);
    }

    /*
     * Get selected upload operation from uploadQueue
     */
    private void loadSelectedOperation() {
        // Makes uploadOperation match selectedIndex. Edit mode takes queue entry selectedIndex - 1
        // and snapshots it for submitEdit. In upload mode a positive index takes that queue entry
        // directly and leaves operationCopy as it was, while index 0 rebuilds the merged operation
        // and diffState from scratch.
        if (editDetail) {
            uploadOperation = uploadQueue.operations.get(selectedIndex - 1);
            // Writing the operation into a Parcel and reading it back yields a separate
            // UploadOperation object, so later edits to uploadOperation do not show in
            // operationCopy for any field the parcel form carries.
            Parcel p = Parcel.obtain();
            p.writeParcelable(uploadOperation, 0);
            p.setDataPosition(0);
            operationCopy = p
                    .readParcelable(UploadOperation.class.getClassLoader());
        } else {
            if (selectedIndex > 0) {
                uploadOperation = uploadQueue.operations.get(selectedIndex - 1);
            } else {
                // Merge global upload operation and calculate diff state between the
                // global one and all other single operations
                uploadOperation = null;
                diffState = null;

                // The first operation seeds the merged one, copying its values; object fields such
                // as selectedSets, idList and peopleTagInfo are shared by reference. Each later
                // operation only sets flags, and once a flag is true its comparison is skipped.
                // For example, titles "A", "A", "B" set titleDiffers at the third operation. Venue
                // agreement compares name, id and type only, while latitude and longitude simply
                // come from the first operation.
                for (UploadOperation op : uploadQueue.operations) {
                    if (uploadOperation == null) {
                        uploadOperation = new UploadOperation((String) null);
                        diffState = new EditDiffState(this);

                        uploadOperation.title = op.title;
                        uploadOperation.description = op.description;
                        uploadOperation.isPublic = op.isPublic;
                        uploadOperation.isFamily = op.isFamily;
                        uploadOperation.isFriend = op.isFriend;
                        uploadOperation.venueName = op.venueName;
                        uploadOperation.venueId = op.venueId;
                        uploadOperation.venueType = op.venueType;
                        uploadOperation.latitude = op.latitude;
                        uploadOperation.longitude = op.longitude;
                        uploadOperation.selectedSets = op.selectedSets;
                        uploadOperation.idList = op.idList;
                        uploadOperation.peopleTagInfo = op.peopleTagInfo;
                        uploadOperation.tags = op.tags;
                        uploadOperation.safetyLevel = op.safetyLevel;
                        uploadOperation.setHasLocationData(op.getHasLocationData());
                        uploadOperation.flags = op.flags;

                        continue;
                    }

                    if (!diffState.titleDiffers && !Analytics.areEqual(op.title, uploadOperation.title)) {
                        diffState.titleDiffers = true;
                    }

                    if (!diffState.descriptionDiffers
                            && !Analytics.areEqual(op.description, uploadOperation.description)) {
                        diffState.descriptionDiffers = true;
                    }

                    if (!diffState.privacyDiffers
                            && (uploadOperation.isPublic != op.isPublic || uploadOperation.isFamily != op.isFamily
                                    || uploadOperation.isFriend != op.isFriend)) {
                        diffState.privacyDiffers = true;
                    }

                    if (!diffState.venueDiffers
                            && (!Analytics.areEqual(op.venueName, uploadOperation.venueName)
                                    || !Analytics.areEqual(op.venueId, uploadOperation.venueId) || !Analytics.areEqual(
                                            op.venueType, uploadOperation.venueType))) {
                        diffState.venueDiffers = true;
                    }

                    if (!diffState.setsDiffer && !op.selectedSets.equals(uploadOperation.selectedSets)) {
                        diffState.setsDiffer = true;
                    }

                    // Group lists are compared with the list's equals, which also compares order.
                    if (!diffState.groupsDiffer && !op.idList.equals(uploadOperation.idList)) {
                        diffState.groupsDiffer = true;
                    }

                    if (!diffState.tagsDiffer && !Analytics.areEqual(op.tags, uploadOperation.tags)) {
                        diffState.tagsDiffer = true;
                    }

                    if (!diffState.safetyLevelDiffers && op.safetyLevel != uploadOperation.safetyLevel) {
                        diffState.safetyLevelDiffers = true;
                    }

                    if (!diffState.locationPrivacyDiffers && op.flags != uploadOperation.flags) {
                        diffState.locationPrivacyDiffers = true;
                    }
                }

                // need a copy of uploadOperation, made through a parcel
                Parcel p = Parcel.obtain();
                p.writeParcelable(uploadOperation, 0);
                p.setDataPosition(0);
                operationCopy = p.readParcelable(UploadOperation.class.getClassLoader());
                // Slot 1 belongs to the first queued operation, whose values seeded the merged
                // one, so an agreeing queue shows that venue in the merged view, while a
                // disagreeing one gets an empty merged slot.
                if (!diffState.venueDiffers) {
                    venues[0] = venues[1];
                } else {
                    venues[0] = null;
                }
            }
        }
    }

    /**
     * Appends one entry to uploadQueue.selectedSnsList per selected share icon, using the first
     * loaded account whose typeId matches the value the same icon's branch in onClick looks for
     * (128, 9 or 12). Email instead uses ShareServiceAccount.createDefault() with contactEmails
     * joined as recipients. The list is appended to, not cleared; submitUpload calls this once
     * before finishing.
     */
    private void collectShareAccounts() {
        if (facebookIcon.isSelected()) {
            for (ShareServiceAccount tmp : shareAccounts) {
                if (tmp.typeId == 128) {
                    SelectedSNS selected = new SelectedSNS();
                    selected.account = tmp;
                    selected.title = null;
                    selected.description = null;
                    selected.message = null;
                    uploadQueue.selectedSnsList.add(selected);
                    break;
                }
            }
        }
        if (twitterIcon.isSelected()) {
            for (ShareServiceAccount tmp : shareAccounts) {
                if (tmp.typeId == 9) {
                    SelectedSNS selected = new SelectedSNS();
                    selected.account = tmp;
                    selected.title = null;
                    selected.description = null;
                    selected.message = null;
                    uploadQueue.selectedSnsList.add(selected);
                    break;
                }
            }
        }
        if (tumblrIcon.isSelected()) {
            for (ShareServiceAccount tmp : shareAccounts) {
                if (tmp.typeId == 12) {
                    SelectedSNS selected = new SelectedSNS();
                    selected.account = tmp;
                    selected.title = null;
                    selected.description = null;
                    selected.message = null;
                    uploadQueue.selectedSnsList.add(selected);
                    break;
                }
            }
        }
        if (emailIcon.isSelected()) {
            SelectedSNS selected = new SelectedSNS();
            ShareServiceAccount tmp = ShareServiceAccount.createDefault();
            selected.account = tmp;
            selected.message = null;
            // For example, emails {"x@y", "z@w"} give "x@y,z@w".
            String recipients = "";
            // contactEmails is non-null whenever the email icon is selected, because
            // onActivityResult selects the icon only after setting the three contact arrays.
            for (String s : contactEmails) {
                if (recipients.length() != 0) {
                    recipients += ",";
                }
                recipients += s;
            }
            selected.recipients = recipients;
            uploadQueue.selectedSnsList.add(selected);
        }
    }

    /**
     * Sends one "Upload" analytics event per metadata category, plus one per chosen share target
     * and a final batch event. For most categories the result is "yes" when at least one queued
     * operation has a value, and any count or info comes from the first operation that has one.
     * Location privacy, photo privacy and safety compare each operation with the account defaults
     * and report the first that differs, or the default itself when none does.
     */
    private void reportMetadataAnalytics() {
        /*
         * title
         */
        AnalyticsParams titleParams = new AnalyticsParams();
        titleParams.put("type", "wTitle");
        titleParams.put("step", "metadata");

        boolean titleflag = false;
        for (UploadOperation op : uploadQueue.operations) {
            if (!Analytics.isNullOrEmpty(op.title)) {
                titleflag = true;
                break;
            }
        }
        if (titleflag) {
            titleParams.put("result", "yes");
        } else {
            titleParams.put("result", "no");
        }
        Analytics.trackEvent("Upload", titleParams);

        /*
         * description
         */
        AnalyticsParams descritpionParams = new AnalyticsParams();
        descritpionParams.put("type", "wDesc");
        descritpionParams.put("step", "metadata");

        boolean descriptionFlag = false;
        for (UploadOperation op : uploadQueue.operations) {
            if (!Analytics.isNullOrEmpty(op.description)) {
                descriptionFlag = true;
                break;
            }
        }
        if (descriptionFlag) {
            descritpionParams.put("result", "yes");
        } else {
            descritpionParams.put("result", "no");
        }
        Analytics.trackEvent("Upload", descritpionParams);

        /*
         * sets
         */
        AnalyticsParams setsParams = new AnalyticsParams();
        setsParams.put("type", "wSet");
        setsParams.put("step", "metadata");

        boolean setsFlag = false;
        // For example, operations with 0, 2 and 5 sets report "yes" with count 2, taken from the
        // second operation.
        for (UploadOperation op : uploadQueue.operations) {
            if (op.selectedSets.getCount() == 0) {
                continue;
            }

            setsFlag = true;
            setsParams.put("count", String.valueOf(op.selectedSets.getCount()));
            if (searchedSets)
                setsParams.put("info", "search");
            else
                setsParams.put("info", "noSearch");

            break;
        }
        if (setsFlag) {
            setsParams.put("result", "yes");
        } else {
            setsParams.put("result", "no");
        }
        Analytics.trackEvent("Upload", setsParams);

        /*
         * groups
         */
        AnalyticsParams groupsParam = new AnalyticsParams();
        groupsParam.put("type", "wGroup");
        groupsParam.put("step", "metadata");

        boolean groupsFlag = false;
        for (UploadOperation op : uploadQueue.operations) {
            if (op.idList.size() == 0) {
                continue;
            }

            groupsFlag = true;
            groupsParam.put("count", String.valueOf(op.idList.size()));
            if (searchedGroups)
                groupsParam.put("info", "search");
            else
                groupsParam.put("info", "noSearch");

            break;
        }

        if (groupsFlag) {
            groupsParam.put("result", "yes");
        } else {
            groupsParam.put("result", "no");
        }
        Analytics.trackEvent("Upload", groupsParam);

        /*
         * people
         */

        AnalyticsParams peopleParams = new AnalyticsParams();
        peopleParams.put("type", "wPeople");
        peopleParams.put("step", "metadata");

        boolean peopleFlag = false;
        for (UploadOperation op : uploadQueue.operations) {
            if (op.peopleTagInfo.size() == 0) {
                continue;
            }

            peopleFlag = true;
            peopleParams.put("count", String.valueOf(op.peopleTagInfo.size()));
            break;
        }
        if (peopleFlag) {
            peopleParams.put("result", "yes");
        } else {
            peopleParams.put("result", "no");
        }
        Analytics.trackEvent("Upload", peopleParams);

        /*
         * tags
         */
        AnalyticsParams tagsParams = new AnalyticsParams();
        tagsParams.put("type", "wTag");
        tagsParams.put("step", "metadata");

        boolean tagsFlag = false;
        for (UploadOperation op : uploadQueue.operations) {
            if (!Analytics.isNullOrEmpty(op.tags)) {
                tagsFlag = true;
                Analytics.trackEvent("Upload", tagsParams);
                break;
            }
        }
        if (tagsFlag) {
            tagsParams.put("result", "yes");
        } else {
            tagsParams.put("result", "no");
        }
        Analytics.trackEvent("Upload", tagsParams);

        /*
         * location
         */
        AnalyticsParams locationParams = new AnalyticsParams();
        locationParams.put("type", "wLocation");
        locationParams.put("step", "metadata");

        boolean locationFlag = false;
        // An operation counts as located when it has location data, a venue id or a venue type;
        // the first such operation sets info to "venue" for an id or "neighborhood" for a type
        // alone.
        for (UploadOperation op : uploadQueue.operations) {
            if (!op.getHasLocationData() && Analytics.isNullOrEmpty(op.venueId)
                    && Analytics.isNullOrEmpty(op.venueType)) {
                continue;
            }

            locationFlag = true;
            if (!Analytics.isNullOrEmpty(op.venueId)) {
                locationParams.put("info", "venue");
            } else if (!Analytics.isNullOrEmpty(op.venueType)) {
                locationParams.put("info", "neighborhood");
            }

            break;
        }
        if (locationFlag) {
            locationParams.put("result", "yes");
        } else {
            locationParams.put("result", "no");
        }
        Analytics.trackEvent("Upload", locationParams);

        AnalyticsParams venueParams = new AnalyticsParams();
        venueParams.put("type", "wLocation");
        venueParams.put("step", "metadata");

        for (UploadOperation op : uploadQueue.operations) {
            if (!op.getHasLocationData() && Analytics.isNullOrEmpty(op.venueId)
                    && Analytics.isNullOrEmpty(op.venueType)) {
                continue;
            }

            if (!Analytics.isNullOrEmpty(op.venueId)) {
                venueParams.put("info", "venue");
            } else if (!Analytics.isNullOrEmpty(op.venueType)) {
                venueParams.put("info", "neighborhood");
            }

            break;
        }
        venueParams.put("result", "no");

        Analytics.trackEvent("Upload", venueParams);

        AnalyticsParams geoParams = new AnalyticsParams();
        geoParams.put("type", "locationPrivacy");
        geoParams.put("step", "privacy");

        // The first operation whose flags differ from the app's default geo permission decides the
        // result; if none differs, the default's own bits are reported. Bits map to results in the
        // same priority as setLocationPrivacyVisible, so flags 24 give "ff".
        short geoPermission = FlickrApplication.getInstance().getGeoPermission();
        short selectedGeoPermisson = geoPermission;
        for (UploadOperation op : uploadQueue.operations) {
            if (op.flags != geoPermission) {
                selectedGeoPermisson = op.flags;
                break;
            }
        }

        if ((selectedGeoPermisson & 2) != 0) {
            geoParams.put("result", "public");
        } else if ((selectedGeoPermisson & 4) != 0) {
            geoParams.put("result", "contacts");
        } else if (((selectedGeoPermisson & 16) != 0) && ((selectedGeoPermisson & 8) != 0)) {
            geoParams.put("result", "ff");
        } else if ((selectedGeoPermisson & 8) != 0) {
            geoParams.put("result", "friends");
        } else if ((selectedGeoPermisson & 16) != 0) {
            geoParams.put("result", "family");
        } else {
            geoParams.put("result", "private");
        }
        geoParams.put("info", "default");
        Analytics.trackEvent("Upload", geoParams);

        /*
         * photo privacy
         */

        AnalyticsParams pPrivacyParams = new AnalyticsParams();
        pPrivacyParams.put("type", "photoPrivacy");
        pPrivacyParams.put("step", "privacy");

        // A throwaway operation receives the app's default privacy through setPrivacy so its three
        // flags can be compared with each queued operation; the first mismatch decides the result
        // and marks info "notDefault".
        int photoPrivacy = FlickrApplication.getInstance().getPrivacyOrFetch();

        UploadOperation defaultOp = new UploadOperation();
        defaultOp.setPrivacy(photoPrivacy);

        UploadOperation changedOp = defaultOp;
        boolean changedFlag = false;
        for (UploadOperation op : uploadQueue.operations) {
            if (op.isPublic != defaultOp.isPublic || op.isFriend != defaultOp.isFriend
                    || op.isFamily != defaultOp.isFamily) {
                changedFlag = true;
                changedOp = op;
                break;
            }
        }

        if (changedOp.isPublic) {
            pPrivacyParams.put("result", "public");
        } else if (changedOp.isFamily && changedOp.isFriend) {
            pPrivacyParams.put("result", "ff");
        } else if (changedOp.isFriend) {
            pPrivacyParams.put("result", "friends");
        } else if (changedOp.isFamily) {
            pPrivacyParams.put("result", "family");
        } else {
            pPrivacyParams.put("result", "private");
        }

        if (changedFlag) {
            pPrivacyParams.put("info", "notDefault");
        } else {
            pPrivacyParams.put("info", "default");
        }
        Analytics.trackEvent("Upload", pPrivacyParams);

        /*
         * photo safety
         */

        AnalyticsParams safetyParams = new AnalyticsParams();
        safetyParams.put("type", "safetyLevel");
        safetyParams.put("step", "safety");

        // default as the safety level of setting
        SafetyLevel defaultSafety = FlickrApplication.getInstance().getDefaultSafetyLevel();

        UploadOperation defaultOperation = new UploadOperation();
        defaultOperation.safetyLevel = defaultSafety;
        boolean safetyChanged = false;
        SafetyLevel changedSafetyLevel = defaultSafety;
        // The first operation whose level differs from the default is reported with info
        // "notDefault"; any level other than Safe or Moderate is reported as "restricted".
        for (UploadOperation op : uploadQueue.operations) {
            if (!op.safetyLevel.equals(defaultSafety)) {
                changedSafetyLevel = op.safetyLevel;
                safetyChanged = true;
                break;
            }
        }

        if (changedSafetyLevel == SafetyLevel.Safe) {
            safetyParams.put("result", "safe");
        } else if (changedSafetyLevel == SafetyLevel.Moderate) {
            safetyParams.put("result", "moderate");
        } else {
            safetyParams.put("result", "restricted");
        }

        if (safetyChanged) {
            safetyParams.put("info", "notDefault");
        } else {
            safetyParams.put("info", "default");
        }

        Analytics.trackEvent("Upload", safetyParams);

        /*
         * share photo
         */
        for (SelectedSNS wService : uploadQueue.selectedSnsList) {

            // One event per selected target, with dest chosen from the account's typeId; an
            // account whose typeId matches none of the four gets an event without a dest.
            AnalyticsParams sharePhotoParams = new AnalyticsParams();
            sharePhotoParams.put("step", "share");
            if (wService.account.typeId == 128) {
                sharePhotoParams.put("dest", "facebook");
            } else if (wService.account.typeId == 9) {
                sharePhotoParams.put("dest", "twitter");
            } else if (wService.account.typeId == 12) {
                sharePhotoParams.put("dest", "tumblr");
            } else if (wService.account.typeId == 130) {
                sharePhotoParams.put("dest", "email");
            }

            Analytics.trackEvent("Upload", sharePhotoParams);
        }

        AnalyticsParams batchUploadPhotoParams = new AnalyticsParams();
        batchUploadPhotoParams.put("step", "start");
        batchUploadPhotoParams.put("count", String.valueOf(uploadQueue.operations.size()));
        batchUploadPhotoParams.put("info", "batch");
        Analytics.trackEvent("Upload", batchUploadPhotoParams);
    }

    /**
     * Finishes the upload flow. Editor text is saved first so the current slot, and in the merged
     * view every photo, carries it. Each operation's venue name is then added to its tags and its
     * people tags are built before the analytics, share targets and start request go out.
     * collectShareAccounts must run before reportMetadataAnalytics, which reads the list it fills.
     * The queue goes to MultipleUploadService, RESULT_OK is set, the filter directory's files are
     * deleted and the activity finishes.
     */
    final void submitUpload() {
        saveFieldsToOperations();
        // concatenate venue name to the tags
        for (UploadOperation op : uploadQueue.operations) {
            // This runs per operation, so in a merged upload each photo whose operation carries a
            // venue name gets it as one more tag entry.
            if (op.venueName != null) {
                CommaListBuilder tags = new CommaListBuilder(op.tags);
                tags.append(op.venueName);
                op.tags = tags.toString();
            }

            op.buildPeopleTags();
        }

        int size = uploadQueue.operations.size();
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("photo_count", String.valueOf(size));
        Analytics.trackEvent("batch_upload", event);

        com.tapad.tracking.Tracking.get().onEvent("UploadPhoto");

        sendBroadcast(new Intent("android.intent.action.PICK_MULTIPLE"));

        collectShareAccounts();

        reportMetadataAnalytics();

        String message;
        // The toast is informational only: with the wifi-only setting and no wifi connection it
        // shows the wifi hint, otherwise the single- or multiple-photo text, and the service is
        // started in every case.
        boolean uploadWifiOnly = FlickrApplication.getInstance().isUploadOnWifi().booleanValue();
        if (uploadWifiOnly && !Analytics.isWifiConnected(this)) {
            message = getString(R.string.wifi_upload_only_hint);
        } else if (size == 1) {
            message = getString(R.string.share_item_click_button_upload_photos_toast_single);
        } else {
            message = getString(R.string.share_item_click_button_upload_photos_toast_multiply);
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        Intent i = new Intent();
        i.setAction("action_start_upload");
        i.putExtra("action_para_operation_queue", uploadQueue);
        i.setClass(EditInfoActivity.this, MultipleUploadService.class);
        startService(i);

        setResult(RESULT_OK, null);
        deleteTempFiles();
        finish();
    }

    /**
     * Leaves upload mode on back. Fields are saved into the queue first so that the queue passed
     * to ImageEditor, when photo filters are enabled, carries the edits; with filters disabled the
     * activity just finishes.
     */
    private void returnToImageEditor() {
        saveFieldsToOperations();
        if (FlickrApplication.getInstance().isPhotoFiltersEnabled()) {
            Intent i = new Intent();
            i.setClass(this, ImageEditor.class);
            i.putExtra("upload parameter", uploadQueue);
            i.putExtra("go back camera", goBackToCamera);
            startActivity(i);
        }
        finish();
    }

    /**
     * Finishes edit mode. Fields are saved, then PhotoEditTask gets the load-time snapshot and the
     * edited operation. A null hasChanges is treated as an error and false as nothing to do, and
     * both just finish. Only when there are changes is the task dispatched and the progress row
     * shown; the activity then stays open, and PhotoEditCallback, built with this activity,
     * receives the task's outcome.
     */
    final void submitEdit() {
        saveFieldsToOperations();
        final PhotoEditTask task = PhotoEditTask.create(new PhotoEditCallback(this), photo.getPhotoId(), operationCopy, uploadOperation, uploadQueue.newAddedSetList, photo);

        Boolean hasChanged = task.hasChanges();

        if (hasChanged == null) {
            Log.e(TAG, "an error happen, just return");
            finish();
        } else if (!hasChanged) {
            Log.d(TAG, "ara not changed, just return");
            finish();
        } else {
            TaskDispatcher.getInstance().addTask(task);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When reached, back first closes an open contact list instead of leaving; in upload mode the
     * back key is consumed earlier by onKeyDown.
     */
    @Override
    public void onBackPressed() {
        if (contactFilterView.isShown()) {
            resetContactFilter();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * In upload mode
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In upload mode the back key is consumed here and leads to returnToImageEditor, so the
        // default key handling never reaches onBackPressed; in edit mode the key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && !editDetail) {
            returnToImageEditor();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches by comparing the clicked view with the stored views. The three account-backed
     * share icons follow one rule: a disabled icon ignores the tap, a selected one is deselected,
     * and an unselected one is selected when a loaded account of its typeId exists, otherwise that
     * service's connect flow starts (Facebook login, or ServiceConnectActivity with the type id).
     * A tap on the email icon opens the contact picker seeded with the current arrays, and the
     * icon's selection is set from the picker's result.
     */
    @Override
    public void onClick(View view) {
        if (view == privacyIcon || view == privacyDescription) {
            showPrivacyDialog();
        } else if (view == safetyIcon || view == safetyDescription || view == safetyLevelLabel) {
            showSafetyDialog();
        } else if (view == locationPrivacyView) {
            showLocationPrivacyDialog();
        } else if (view == advancedButton) {
            // Toggles the advanced section; the toggle button is only wired in upload mode.
            advancedExpanded = !advancedExpanded;

            if (advancedExpanded) {
                advancedLayout.setVisibility(View.VISIBLE);
            } else {
                advancedLayout.setVisibility(View.GONE);
            }

            Analytics.trackActivity(EditInfoActivity.this);
        } else if (view == facebookIcon) {
            if (!facebookIcon.isEnabled()) {
                return;
            }

            if (!facebookIcon.isSelected()) {
                boolean found = false;
                for (ShareServiceAccount tmp : shareAccounts) {
                    if (tmp.typeId == 128) {
                        facebookIcon.setSelected(true);
                        found = true;
                    }
                }
                if (!found) {
                    openShareFlow();
                }
            } else {
                facebookIcon.setSelected(false);
            }
        } else if (view == twitterIcon) {
            if (!twitterIcon.isEnabled()) {
                return;
            }
            if (!twitterIcon.isSelected()) {
                boolean found = false;
                for (ShareServiceAccount tmp : shareAccounts) {
                    if (tmp.typeId == 9) {
                        twitterIcon.setSelected(true);
                        found = true;
                    }
                }
                if (!found) {
                    Intent intent = new Intent();
                    intent.setClass(this, ServiceConnectActivity.class);
                    intent.putExtra("service_type_id", 9);
                    startActivityForResult(intent,
                            REQUEST_CODE_CONNECT_WEBSERVICE);
                }
            } else {
                twitterIcon.setSelected(false);
            }
        } else if (view == tumblrIcon) {
            if (!tumblrIcon.isEnabled()) {
                return;
            }
            if (!tumblrIcon.isSelected()) {
                boolean found = false;
                for (ShareServiceAccount tmp : shareAccounts) {
                    if (tmp.typeId == 12) {
                        tumblrIcon.setSelected(true);
                        found = true;
                    }
                }
                if (!found) {
                    Intent intent = new Intent();
                    intent.setClass(this, ServiceConnectActivity.class);
                    intent.putExtra("service_type_id", 12);
                    startActivityForResult(intent,
                            REQUEST_CODE_CONNECT_WEBSERVICE);
                }
            } else {
                tumblrIcon.setSelected(false);
            }
        } else if (view == emailIcon) {
            Intent intent = new Intent();
            intent.setClass(this, PhoneContactListActivity.class);
            intent.putExtra("single_choice", false);
            intent.putExtra("contact_ID", contactIds);
            intent.putExtra("contact_email",
                    contactEmails);
            intent.putExtra("contact_name", contactNames);
            startActivityForResult(intent, REQUEST_CODE_SELECT_CONTACTS);
        }

        else if (view == setsDescription || view == setsCount) {
            openSelectSets();
        }

        else if (view == groupsDescription || view == groupsCount) {
            openSelectGroups();
        }

        else if (view == peopleDescription || view == peopleCount) {
            openPeopleTag();
        }

        else if (view == tagsDescription || view == tagsCount) {
            openAddTags();
        }

        else if (view == deletePhotoButton) {
            deletePhoto();
        } else if (view == rotateContainer) {

            // Rotation happens in RotatePhotoActivity; the rotated photo comes back under
            // "intent_photo_info" and is applied in onActivityResult.
            Intent intent = new Intent();
            intent.setClass(this, RotatePhotoActivity.class);
            intent.putExtra("intent_photo_info", (Serializable) photo);
            startActivityForResult(intent, REQUEST_CODE_ROTATE_PHOTO);

        }
    }

    /**
     * Opens the venue picker with the current slot's venue, if any, and the preview extras.
     * Coordinates are sent only for a single photo: from its venue when it has one, or else from
     * the operation when no photo detail was supplied and the coordinates are not both zero, so a
     * location of exactly (0, 0) counts as none. The merged view sends no coordinates.
     */
    public void onAddVenueButtonTapped(View view) {
        Intent intent = new Intent(this, AddVenueActivity.class);

        VenueDataItem currentVenue = getCurrentVenue();

        intent.putExtra("venue_details_param", (Parcelable) currentVenue);
        intent.putExtra("photo", (Parcelable) photo);
        intent.putExtra("intent_filter_path", filterPath);
        intent.putExtra("intent_is_src_photo_path", filterPathIsSource);
        intent.putExtra("photo_for_preview",
                getIntent().getStringExtra("photo_for_preview"));
        if (selectedIndex != 0 && currentVenue != null) {
            intent.putExtra("intent_param_latitude",
                    currentVenue.getLatitude());
            intent.putExtra("intent_param_longitude",
                    currentVenue.getLongitude());
        } else if (selectedIndex != 0 && (photoDetail == null)
                && ((uploadOperation.latitude != 0) || (uploadOperation.longitude != 0))) {
            intent.putExtra("intent_param_latitude",
                    uploadOperation.latitude);
            intent.putExtra("intent_param_longitude",
                    uploadOperation.longitude);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_VENUE);
    }

    /**
     * Returns the venue stored for the current slot, or failing that one built from photoDetail,
     * which may be null; the fallback applies to slot 0 as well.
     */
    private VenueDataItem getCurrentVenue() {
        VenueDataItem currentVenue = venues[selectedIndex];
        if (currentVenue == null) {
            currentVenue = buildVenueFromPhotoDetail();
        }
        return currentVenue;
    }

    /**
     * Builds a venue from an existing photo's place data, or returns null when there is no detail
     * or no locality. A place id gives a FoursquareVenueResponse; otherwise a null
     * neighborhoodName gives a locality venue and a non-null one a neighbourhood venue typed with
     * that name. Latitude and longitude are parsed from strings with Double.parseDouble, which
     * throws NumberFormatException on text that is not a number.
     */
    private VenueDataItem buildVenueFromPhotoDetail() {
        VenueDataItem venue = null;
        if (photoDetail != null && photoDetail.hasLocality()) {
            if (photoDetail.hasPlaceId()) {
                venue = new FoursquareVenueResponse();
                venue.setAddress(photoDetail.woeId); // foursquare woe_id will be used as venue address
                venue.setName(photoDetail.getPlaceName("photodetail_venue"));
                ((FoursquareVenueResponse) venue).setId(photoDetail.placeId);
            } else {
                if (photoDetail.neighborhoodName == null) { // locality
                    venue = new FlickrLocalityVenueResponse();
                } else { // neighborhood
                    venue = new FlickrNeighbourhoodVenueResponse();
                    venue.setVenueType(photoDetail.neighborhoodName);
                }
                venue.setName(photoDetail.getPlaceName("photodetail_venue"));
            }
            venue.setLatitude(Double.parseDouble(photoDetail.latitude));
            venue.setLongitude(Double.parseDouble(photoDetail.longitude));
        }
        return venue;
    }

    /**
     * Opens the sets picker with the current slot's thumbnail, the queue's newly created sets and
     * the slot's selected sets. The number of photos a new set would receive is the queue size
     * only in the merged view of a multi-photo queue, else 1: four photos on slot 0 give 4, while
     * the same queue on slot 2 gives 1.
     */
    private void openSelectSets() {
        Bitmap thumbnail = (Bitmap) thumbnailAdapter.getItem(selectedIndex);

        Intent intent = new Intent();
        intent.setClass(this, SelectSetsActivity.class);

        intent.putExtra("photo_thumbnail", thumbnail);
        intent.putExtra("intent_para_new_added_set_list", (Parcelable) uploadQueue.newAddedSetList);
        intent.putExtra("intent_para_addtoset_operation_list", (Parcelable) uploadOperation.selectedSets);
        intent.putExtra("intent_para_photos_in_new_set", uploadQueue.operations.size() > 1 && selectedIndex == 0 ?
                uploadQueue.operations.size() : 1);
        intent.putExtra("photo", (Parcelable) photo);
        intent.putExtra("intent_filter_path", filterPath);
        intent.putExtra("intent_is_src_photo_path", filterPathIsSource);
        intent.putExtra("photo_for_preview",
                getIntent().getStringExtra("photo_for_preview"));
        startActivityForResult(intent, REQUEST_CODE_SELECT_SETS);
    }

    /**
     * People tags are per photo, so the merged view only shows a hint. Otherwise the picker gets
     * the slot's current people tags and the preview extras, with status flag 2 in edit mode and 3
     * in upload mode.
     */
    private void openPeopleTag() {
        if (selectedIndex == 0) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.people_tag_select_single_photo_hint),
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PeopleTagActivity.class);
            intent.putExtra("intent_people_detail_result", (Parcelable)uploadOperation.peopleTagInfo);
            intent.putExtra("photo", (Parcelable) photo);

            intent.putExtra("intent_filter_path", filterPath);
            intent.putExtra("intent_is_src_photo_path", filterPathIsSource);
            intent.putExtra(
                    "photo_for_preview",
                    getIntent().getStringExtra(
                            "photo_for_preview"));
            if (editDetail)
                intent.putExtra("intent_status_flag", 2);
            else
                intent.putExtra("intent_status_flag", 3);
            startActivityForResult(intent, REQUEST_CODE_SELECT_PEOPLE);
        }
    }

    /**
     * Opens the tags picker with the slot's tags string; its result replaces that string in
     * onActivityResult and clears the merged tags flag.
     */
    private void openAddTags() {
        Intent intent = new Intent();
        intent.setClass(this, AddTagsActivity.class);

        intent.putExtra("intent_para_addtag_operation_list", uploadOperation.tags);
        intent.putExtra("photo", (Parcelable) photo);
        intent.putExtra("intent_filter_path", filterPath);
        intent.putExtra("intent_is_src_photo_path", filterPathIsSource);
        intent.putExtra("photo_for_preview",
                getIntent().getStringExtra("photo_for_preview"));
        startActivityForResult(intent, REQUEST_CODE_SELECT_TAGS);
    }

    /**
     * Opens the groups picker with the slot's group ids; idList has to be an ArrayList at this
     * point, as the cast requires.
     */
    private void openSelectGroups() {
        Intent intent = new Intent();
        intent.setClass(this, SelectGroupsActivity.class);
        intent.putStringArrayListExtra("intent_para_select_groups_operation_list",
                (ArrayList<String>) uploadOperation.idList);
        intent.putExtra("photo", (Parcelable) photo);
        intent.putExtra("intent_filter_path", filterPath);
        intent.putExtra("intent_is_src_photo_path", filterPathIsSource);
        intent.putExtra("photo_for_preview",
                getIntent().getStringExtra("photo_for_preview"));
        startActivityForResult(intent, REQUEST_CODE_SELECT_GROUPS);
    }

    /**
     * Shows the five privacy choices with the current one checked, tested in the same order as
     * updatePrivacyLabel: public, then family and friends together, friends, family, and private.
     * PrivacyChoiceListener receives the index of the tapped item, so the order of items is the
     * mapping it sees. In the merged view the check reflects the merged operation, which was
     * seeded from the first queued photo.
     */
    private void showPrivacyDialog() {
        final String[] items = {
                getResources().getString(R.string.photo_additionalinfo_photo_privacy_all),
                getResources().getString(R.string.photo_additionalinfo_photo_privacy_family_friends),
                getResources().getString(R.string.photo_additionalinfo_photo_privacy_friends),
                getResources().getString(R.string.photo_additionalinfo_photo_privacy_family),
                getResources().getString(R.string.photo_additionalinfo_photo_privacy_you)
        };

        int checkedItem = 1;
        if (uploadOperation.isPublic) {
            checkedItem = 0;
        } else if (uploadOperation.isFamily && uploadOperation.isFriend) {
            checkedItem = 1;
        } else if (uploadOperation.isFriend) {
            checkedItem = 2;
        } else if (uploadOperation.isFamily) {
            checkedItem = 3;
        } else {
            checkedItem = 4;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_dialog_title, null);
        TextView title = (TextView) dialoglayout;
        title.setText(R.string.photo_additionalinfo_photo_privacy_settings);
        builder.setCustomTitle(title);

        builder.setSingleChoiceItems(items, checkedItem, new PrivacyChoiceListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Indexes 0 to 2 stand for Safe, Moderate and Restricted; any other level leaves item 0
     * checked.
     */
    private void showSafetyDialog() {
        final String[] items = new String[] {
                getResources().getString(R.string.edit_info_safety_level_safe),
                getResources().getString(R.string.edit_info_safety_level_moderate),
                getResources().getString(R.string.edit_info_safety_level_restricted) };

        int checkedItem = 0;
        if (uploadOperation.safetyLevel.equals(SafetyLevel.Safe)) {
            checkedItem = 0;
        } else if (uploadOperation.safetyLevel.equals(SafetyLevel.Moderate)) {
            checkedItem = 1;
        } else if (uploadOperation.safetyLevel.equals(SafetyLevel.Restricted)) {
            checkedItem = 2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.edit_info_safety_level_settings).
                setSingleChoiceItems(items, checkedItem, new SafetyChoiceListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Six choices, checked with the same bit priority as setLocationPrivacyVisible: flags 2 check
     * item 0, 4 item 1, 24 item 2, 8 item 3, 16 item 4, and none of these bits item 5.
     */
    private void showLocationPrivacyDialog() {
        final String[] items = {
                getResources().getString(R.string.photo_additionalinfo_location_privacy_all),
                getResources().getString(R.string.photo_additionalinfo_location_privacy_contacts),
                getResources().getString(R.string.photo_additionalinfo_photo_privacy_family_friends),
                getResources().getString(R.string.photo_additionalinfo_photo_privacy_friends),
                getResources().getString(R.string.photo_additionalinfo_photo_privacy_family),
                getResources().getString(R.string.photo_additionalinfo_photo_privacy_you) };

        int checkedItem = 0;
        if ((uploadOperation.flags & 2) != 0) {
            checkedItem = 0;
        } else if ((uploadOperation.flags & 4) != 0) {
            checkedItem = 1;
        } else if (((uploadOperation.flags & 16) != 0)
                && ((uploadOperation.flags & 8) != 0)) {
            checkedItem = 2;
        } else if ((uploadOperation.flags & 8) != 0) {
            checkedItem = 3;
        } else if ((uploadOperation.flags & 16) != 0) {
            checkedItem = 4;
        } else {
            checkedItem = 5;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.photo_additionalinfo_location_privacy).
                setSingleChoiceItems(items, checkedItem,
                        new LocationPrivacyChoiceListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Applies a picker's result to the current slot and refreshes only the affected label. In the
     * merged view a result clears the field's diffState flag, so saveFieldsToOperations copies the
     * new value to every photo. Sets and groups are replaced only when they changed, groups
     * ignoring order; tags, people and venue are replaced on every RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_SETS) // select to set
        {
            if (resultCode == RESULT_OK) {
                MultipleUploadDataStructure.SelectedSets selectedSetList = (MultipleUploadDataStructure.SelectedSets) data
                        .getParcelableExtra("intent_para_addtoset_operation_list");
                // new set list
                MultipleUploadDataStructure.NewAddedSetList newSetList = data.getParcelableExtra("intent_para_new_added_set_list");
                // newAddedSetList is replaced on every RESULT_OK from the sets picker, whether or
                // not the selection changed.
                uploadQueue.newAddedSetList = newSetList;
                if (!uploadOperation.selectedSets.equals(selectedSetList)) {
                    if (selectedIndex == 0) {
                        diffState.setsDiffer = false;
                    }
                    uploadOperation.selectedSets = selectedSetList;
                }
                updateSetsCount();

                searchedSets = data.getBooleanExtra("search", false);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_GROUPS)// select groups
        {
            if (resultCode == RESULT_OK) {
                ArrayList<String> idList = data.getStringArrayListExtra("intent_para_select_groups_operation_list");
                boolean changed = !MultipleUploadDataStructure.UploadOperation.equalsIgnoreOrder(idList, uploadOperation.idList);
                if (changed) {
                    if (selectedIndex == 0) {
                        diffState.groupsDiffer = false;
                    }
                    uploadOperation.idList = idList;
                }
                updateGroupsCount();

                searchedGroups = data.getBooleanExtra("search", false);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PEOPLE)// add people for single photo
        {

            if (resultCode == RESULT_OK) {
                // People are stored only on the single-photo slot the picker was opened from,
                // since openPeopleTag refuses slot 0.
                PeopleTagInfo peopleinfo = (PeopleTagInfo)data.getParcelableExtra("intent_para_add_people");

                uploadOperation.peopleTagInfo = peopleinfo;

                updatePeopleCount();
            }
        } else if (requestCode == REQUEST_CODE_SELECT_TAGS)// select tags
        {

            if (resultCode == RESULT_OK) {
                String tags = data
                        .getStringExtra("intent_para_addtag_operation_list");
                if (selectedIndex == 0) {
                    diffState.tagsDiffer = false;
                }
                uploadOperation.tags = tags;

                updateTagsCount();
            }
        } else if (requestCode == REQUEST_CODE_SELECT_VENUE) // venue selected
        {
            if (resultCode == RESULT_OK) {

                if (selectedIndex == 0) {
                    diffState.venueDiffers = false;
                }

                // In edit mode the old venue's name is swapped for the new one in the tags,
                // mirroring how submitUpload adds the venue name as a tag; in upload mode the tag
                // is added only at submit time.
                VenueDataItem oldVenue = getCurrentVenue();
                VenueDataItem venue = data.getParcelableExtra("selected_venue");
                // replace the old venue
                if (editDetail && oldVenue != null) {
                    CommaListBuilder tags = new CommaListBuilder(uploadOperation.tags);
                    tags.remove(oldVenue.getName());
                    tags.append(venue.getName());
                    uploadOperation.tags = tags.toString();

                    updateTagsCount();
                }
                uploadOperation.venueName = venue.getName();
                uploadOperation.venueId = venue.getId();
                uploadOperation.venueType = venue.getVenueType();
                uploadOperation.latitude = venue.getLatitude();
                uploadOperation.longitude = venue.getLongitude();
                // The venue is stored in the slot so getCurrentVenue returns it; in the merged
                // view saveFieldsToOperations later copies it into every slot.
                uploadOperation.setHasLocationData(true);
                venues[selectedIndex] = venue;
                updateVenueLabel();
                setLocationPrivacyVisible(true);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_CONTACTS) // contact
                                                                // selected
        {
            // RESULT_OK with both name and email arrays copies all three arrays and selects the
            // email icon when there is at least one email; RESULT_OK lacking either array leaves
            // them empty and the icon as it was. Result code 1 clears the selection and deselects
            // the icon, and any other code keeps the previous arrays, selecting the icon only when
            // they are non-empty.
            if (resultCode == RESULT_OK) {
                contactIds = new long[0];
                contactNames = new String[0];
                contactEmails = new String[0];

                Bundle bundle = data.getExtras();
                long[] ids = bundle.getLongArray("contact_ID");
                String[] names = bundle.getStringArray("contact_name");
                String[] emails = bundle.getStringArray("contact_email");

                if (names != null && emails != null) {
                    assert names.length == emails.length;
                    contactIds = ids.clone();
                    contactNames = names.clone();
                    contactEmails = emails.clone();
                    if (contactEmails.length == 0) {
                        emailIcon.setSelected(false);
                    } else {
                        emailIcon.setSelected(true);
                    }
                }
            } else if (resultCode == 1) {
                contactIds = new long[0];
                contactNames = new String[0];
                contactEmails = new String[0];
                emailIcon.setSelected(false);
            } else {
                if (contactIds == null || contactIds.length == 0) {
                    emailIcon.setSelected(false);
                } else {
                    emailIcon.setSelected(true);
                }
            }
        } else if (requestCode == REQUEST_CODE_CONNECT_WEBSERVICE) {
            // With result code 0 and data, the icon for the returned type id is pre-selected and
            // the accounts are reloaded; clearing the signing-out flag makes loadShareServices
            // fetch from the server instead of parsing the stored JSON. A missing type id throws.
            if (resultCode == 0 && data != null) {
                int tempServiceTypeId = data.getIntExtra(
                        "service_type_id", -1);
                if (tempServiceTypeId == -1) {
                    throw new NullPointerException();
                }
                // auto check the earlier check box
                if (tempServiceTypeId == 9) {
                    twitterIcon.setSelected(true);
                } else if (tempServiceTypeId == 12) {
                    tumblrIcon.setSelected(true);
                }
                // reload the service list
                FlickrApplication.getInstance().setSigningOut(false);
                loadShareServices();
            }

        } else if (requestCode == REQUEST_CODE_ROTATE_PHOTO) {
            // A rotation replaces photo and the preview, and RESULT_EDIT_PHOTO with the new photo
            // is set so the caller receives it when this screen finishes.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    Log.e(TAG, "onActivityResult  data should not be null");
                } else {
                    updatedPhoto = (PhotoCommonDataItem)data.getSerializableExtra("intent_photo_info");
                    photo = updatedPhoto;
                    previewImage.setPreviewPhoto(updatedPhoto);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("photo_common_data", (Serializable) updatedPhoto);
                    setResult(RESULT_EDIT_PHOTO, returnIntent);
                }
            }
        } else {
            Session ssession = Session.getActiveSession();

            if (ssession != null) {
                ssession.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Until the accounts were fetched (isSigningOut(), the older name of that flag), they are
     * fetched in the background and the icons are shown in their loading state until
     * ShareAccountsCallback responds. Once fetched, the stored account JSON is parsed instead and
     * nothing is requested from the server.
     */
    final void loadShareServices() {
        Log.v(TAG, "loadService");

        // Both branches end in updateShareIcons; in the fetch branch shareAccounts may still be
        // null, so the icons show their disabled loading state until the callback fills it.
        if (!((FlickrApplication) getApplication()).isSigningOut()) {
            FetchShareAccountsTask task = FetchShareAccountsTask.create(new ShareAccountsCallback(this));
            TaskDispatcher.getInstance().addTask(task);

            updateShareIcons();
        }
        /*
         * hide the login page and don't getAccounts from the server
         */
        else {
            // prevent to request from the server
            shareAccounts = ShareServiceAccount.parseList(AccountUtils.getServiceAccountsJson(this));
            updateShareIcons();
        }
    }

    /**
     * Keeps the helper in shareFlow so onStart and onStop can resume and pause it;
     * FacebookLoginCallback is built with this activity to handle the login outcome.
     */
    private void openShareFlow() {
        shareFlow = new FacebookLoginHelper(this, new FacebookLoginCallback(this));
        shareFlow.login();
    }

}
