/*
 * Shows a dialog with a grid of ways to share one photo or one album, and runs the chosen action
 * once the link it needs is known. One of the two factory methods packs the content's details into
 * the arguments, and onCreate unpacks them into fields. onCreateView clears any pending actions,
 * reads cached links and service data from the data manager or requests them with the listener
 * objects, then builds the target list for the grid's adapter and ShareTargetClickListener. A
 * selected action is recorded in the selectedTarget and pending* fields. The static helpers,
 * performPendingShare and openPendingDetail then do nothing until the link they need is present,
 * so they can be called both on selection and again when a request completes.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.text.TextUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.ShareDetailActivity;
import com.yahoo.mobile.client.android.flickr.activity.UploadDialogFragmentActivity;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplicationHelper;
import com.yahoo.mobile.client.android.flickr.application.PhotoPrivacy;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.auth.AuthSession;
import com.yahoo.mobile.client.android.flickr.common.photo.PhotoSize;
import com.yahoo.mobile.client.android.flickr.data.DataListener;
import com.yahoo.mobile.client.android.flickr.data.FlickrDataManager;
import com.yahoo.mobile.client.android.flickr.data.ServiceAuthUrlListener;
import com.yahoo.mobile.client.android.flickr.data.UrlListener;
import com.yahoo.mobile.client.android.flickr.metrics.AlbumStatsTracker;
import com.yahoo.mobile.client.android.flickr.metrics.MixpanelUi;
import com.yahoo.mobile.client.android.flickr.metrics.ShareAction;
import com.yahoo.mobile.client.android.flickr.provider.FlickrShareContentProvider;
import com.yahoo.mobile.client.android.flickr.services.ShareServiceAccount;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog that displays sharing options
 */
public class ShareDialogFragment extends DialogFragment {

    private static final String TAG = ShareDialogFragment.class.getSimpleName();

    //
    // known apps
    //
    private static final List<String> knownSharePackages = Arrays.asList(
            "com.yahoo.mobile.client.android.flickr",
            "com.facebook.katana",
            "com.htc.socialnetwork.flickr",
            "com.twitter.android",
            "com.tumblr");

    /**
     * Shared static targets for the three built-in services, each tagged with the type code used
     * elsewhere for its auth URL request and in the openPendingDetail switch. Because they are
     * static, onCreateView overwrites their label and icon on every build, and every instance sees
     * the latest values.
     */
    private static final ShareTarget tumblrTarget = new ShareTarget(null, null, null, null, 12);
    private static final ShareTarget facebookTarget = new ShareTarget(null, null, null, null, 128);
    private static final ShareTarget twitterTarget = new ShareTarget(null, null, null, null, 9);

    //
    // arguments
    //
    private static final String EXTRA_MIXPANEL_UI = "EXTRA_MIXPANEL_UI";
    /**
     * Unlike the other keys, this one is written to the saved-instance state in
     * onSaveInstanceState rather than to the arguments.
     */
    private static final String EXTRA_IS_MORE_ICON_CLICKED = "EXTRA_IS_MORE_ICON_CLICKED";
    private static final String EXTRA_IS_PHOTO_OWNER = "EXTRA_IS_PHOTO_OWNER";
    private static final String EXTRA_PHOTO_OWNER_ID = "EXTRA_PHOTO_OWNER_ID";
    private static final String EXTRA_PHOTO_OWNER_NAME = "EXTRA_PHOTO_OWNER_NAME";
    private static final String EXTRA_CAN_SHARE_PHOTO = "EXTRA_CAN_SHARE_PHOTO";
    private static final String EXTRA_CAN_EMAIL_PHOTO = "EXTRA_CAN_EMAIL_PHOTO";
    private static final String EXTRA_CAN_SAVE_PHOTO = "EXTRA_CAN_SAVE_PHOTO";
    private static final String EXTRA_PHOTO_ID = "EXTRA_PHOTO_ID";
    private static final String EXTRA_PHOTO_IS_PUBLIC = "EXTRA_PHOTO_IS_PUBLIC";
    private static final String EXTRA_PHOTO_IS_VIDEO = "EXTRA_PHOTO_IS_VIDEO";
    private static final String EXTRA_PHOTO_CAN_DOWNLOAD = "EXTRA_PHOTO_CAN_DOWNLOAD";
    private static final String EXTRA_PHOTO_PRIVACY = "EXTRA_PHOTO_PRIVACY";

    private static final String EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE";
    private static final String EXTRA_CONTENT_TITLE = "EXTRA_CONTENT_TITLE";
    private static final String EXTRA_IS_FAMILY = "EXTRA_IS_FAMILY";
    private static final String EXTRA_IS_FRIEND = "EXTRA_IS_FRIEND";
    private static final String EXTRA_IS_PRIVATE = "EXTRA_IS_PRIVATE";
    private static final String EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID";

    static final FlickrDecodeSize decodeSize = new FlickrDecodeSize(640, 640);

    //
    // instance members
    //
    private FlickrDataManager account;
    /**
     * Taken from the host activity in onCreate and used to find the activities that handle mail
     * and send intents.
     */
    private PackageManager packageManager;

    /**
     * Once true, the extra apps are listed directly instead of behind a single "more" tile; it is
     * restored in onCreate from saved state.
     */
    boolean moreIconClicked;
    MixpanelUi mixpanelUi;
    /**
     * Holds the host activity only when it implements ShareDialogListener, and stays null
     * otherwise.
     */
    ShareDialogListener callbacks;

    boolean isPhotoOwner;
    String ownerId;
    String ownerName;
    private boolean canSharePhoto;
    private boolean canEmailPhoto;
    private boolean canSavePhoto;
    String photoId;
    String contentTitle;
    boolean isPublic;
    boolean isVideo;
    private boolean canDownload;
    /**
     * Set only by newPhotoInstance, so it is null for albums and is passed as null to the tracking
     * calls in that case.
     */
    PhotoPrivacy privacy;
    /**
     * Either PHOTO or ALBUM; it selects the content id used for the share URL and which owner-URL
     * cache is read.
     */
    Flickr.ShareType contentType;

    /**
     * Copied from the current auth session in onCreate and left null when there is no session.
     */
    String userId;
    String userName;

    boolean isFamily;
    boolean isFriend;
    boolean isPrivate;
    String albumId;

    /**
     * Apps that answer the send intent but are neither in knownSharePackages nor mail handlers;
     * rebuilt on every onCreateView.
     */
    List<ShareTarget> extraTargets;
    /**
     * Packages that handle a mailto: view intent. Later code uses membership here to tell a mail
     * share from any other app and to choose styled or plain body text.
     */
    List<String> installedPackages;

    LayoutInflater inflater;

    /**
     * Connected share services for the user, read from the cache or filled in later by
     * servicesListener; performSelectedAction derives accounts from it.
     */
    FlickrService[] services;

    /**
     * Public link for the content; public photos use it, while other content uses ownerUrl, which
     * is fetched only when isPhotoOwner is true.
     */
    String shareUrl;
    String ownerUrl;

    /**
     * Auth URLs for the three built-in service types; openPendingDetail opens the detail screen
     * with one of them when the user has no connected account of that type.
     */
    String tumblrUrl;
    String facebookUrl;
    String twitterUrl;

    // state for pending actions while waiting for url
    boolean pendingShare;
    /**
     * Each pending flag marks an action the user picked that is still waiting for a URL. The code
     * that runs the action clears the flag first, so a later URL callback does not repeat it.
     */
    boolean pendingEmail;
    boolean pendingDetail;
    boolean pendingCopyLink;
    boolean pendingSave;
    ShareTarget selectedTarget;


    //
    // listeners
    //
    private DataListener<FlickrPhoto> photoUrlListener = new ShareDialogPhotoListener(this);
    /**
     * One listener object per request type, bound to this fragment. onCancel passes the same
     * objects back to cancel, which is how each request is matched.
     */
    private DataListener<FlickrService[]> servicesListener = new ShareDialogServicesListener(this);
    private ServiceAuthUrlListener tumblrUrlListener = new ShareDialogTumblrUrlListener(this);
    private ServiceAuthUrlListener facebookUrlListener = new ShareDialogFacebookUrlListener(this);
    private ServiceAuthUrlListener twitterUrlListener = new ShareDialogTwitterUrlListener(this);
    private UrlListener shareUrlListener = new ShareDialogShareUrlListener(this);
    private UrlListener ownerPhotoUrlListener = new ShareDialogOwnerPhotoUrlListener(this);
    private UrlListener ownerAlbumUrlListener = new ShareDialogOwnerAlbumUrlListener(this);


    // marks an external share as pending until its url is known
    static boolean setPendingShare(ShareDialogFragment fragment, boolean pending) {
        // Sets pendingShare to true and returns true, without reading the pending argument.
        fragment.pendingShare = true;
        return true;
    }

    // marks an e-mail share as pending until its url is known
    static boolean setPendingEmail(ShareDialogFragment fragment, boolean pending) {
        fragment.pendingEmail = true;
        return true;
    }

    // sends the photo with its link to the selected external app once the url is known
    static void performPendingExternalShare(ShareDialogFragment fragment) {
        // Unlike performPendingShare, the choice here looks only at isPublic and not at the
        // content type; a private item uses ownerUrl, which stays null unless isPhotoOwner is
        // true.
        String ourUrl = (fragment.isPublic ? fragment.shareUrl : fragment.ownerUrl);
        // All three conditions must hold, so calling this before the URL arrives leaves
        // pendingShare set for a later call. Clearing the flag first stops a repeated callback
        // from sending twice.
        if (fragment.pendingShare && fragment.selectedTarget != null && ourUrl != null) {
            fragment.pendingShare = false;
            final Resources resources = fragment.getActivity().getResources();
            Intent intentShare = new Intent();
            intentShare.setAction(Intent.ACTION_SEND);
            // The JPEG stream is attached only when isShareableImage allows it; otherwise the
            // receiver gets text only.
            if (fragment.isShareableImage()) {
                intentShare.setType("image/jpeg");
                // The stream points at the share content provider's URI for the 640-size rendition
                // of this photo.
                intentShare.putExtra(Intent.EXTRA_STREAM,
                        FlickrShareContentProvider.getPhotoUri(fragment.photoId, PhotoSize.NORMAL_640));
            } else {
                intentShare.setType("text/plain");
            }

            String type;
            if (fragment.isVideo) {
                type = resources.getString(R.string.share_type_video);
            } else {
                type = resources.getString(R.string.share_type_photo);
            }

            intentShare.putExtra(
                    Intent.EXTRA_SUBJECT,
                    resources.getString(R.string.share_mail_subject, fragment.userName, type));

            // The header needs both an owner id and an owner name; if either is empty, only the
            // body text is sent. A missing title becomes an empty string so the format still
            // fills.
            String header = "";
            if (!TextUtils.isEmpty(fragment.ownerId) && !TextUtils.isEmpty(fragment.ownerName)) {
                String title = TextUtils.isEmpty(fragment.contentTitle) ? "" : fragment.contentTitle;
                header = resources.getString(R.string.share_mail_header, ourUrl, title, fragment.ownerId,
                        fragment.ownerName);
            }
            String text = resources.getString(R.string.share_mail_text, type, ourUrl);

            // Mail apps get the formatted Spanned text so links stay styled, and every other app
            // gets the same HTML flattened to a plain string. The same membership test later picks
            // EMAIL or EXTERNAL_SHARE for tracking.
            if (fragment.installedPackages.contains(fragment.selectedTarget.packageName)) {
                intentShare.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(header + text));
            } else {
                intentShare.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(header + text).toString());
            }
            // Naming the package and activity sends the intent straight to the chosen app with no
            // system chooser.
            intentShare.setClassName(fragment.selectedTarget.packageName, fragment.selectedTarget.activityName);
            if (fragment.installedPackages.contains(fragment.selectedTarget.packageName)) {
                AlbumStatsTracker.trackShare(fragment.mixpanelUi, ShareAction.EMAIL, fragment.isPhotoOwner,
                        fragment.isVideo, fragment.privacy, null);
            } else {
                AlbumStatsTracker.trackShare(fragment.mixpanelUi, ShareAction.EXTERNAL_SHARE, fragment.isPhotoOwner,
                        fragment.isVideo, fragment.privacy, fragment.selectedTarget.packageName);
            }
            fragment.getActivity().startActivity(intentShare);
        }
    }

    /**
     * Sets moreIconClicked to true and returns true, without reading the clicked argument.
     */
    static boolean setMoreIconClicked(ShareDialogFragment fragment, boolean clicked) {
        fragment.moreIconClicked = true;
        return true;
    }

    /**
     * Sets pendingSave to true and returns true, without reading the pending argument.
     */
    static boolean setPendingSave(ShareDialogFragment fragment, boolean pending) {
        fragment.pendingSave = true;
        return true;
    }

    // runs the action of the selected target
    static void performSelectedAction(ShareDialogFragment fragment) {
        // pendingSave serves as the general "action chosen" flag here. The target type picks the
        // branch: 1 is the copy-link tile, 2 the download tile and 3 the group tile, as
        // onCreateView builds them, and any other type is treated as a service.
        if (fragment.pendingSave && fragment.selectedTarget != null) {
            fragment.pendingSave = false;
            if (fragment.selectedTarget.type == 1) {
                // Copying goes through performPendingShare; if the URL is not known yet, that call
                // does nothing and pendingCopyLink stays set for a later call.
                fragment.pendingCopyLink = true;
                fragment.performPendingShare();
            } else if (fragment.selectedTarget.type == 2) {
                AlbumStatsTracker.trackShare(fragment.mixpanelUi, ShareAction.SAVE, fragment.isPhotoOwner,
                        fragment.isVideo, fragment.privacy, null);
                fragment.callbacks.onSavePhoto(fragment.photoId, fragment.userId, fragment.isPhotoOwner);
            } else if (fragment.selectedTarget.type == 3) {
                // getActivity returns null once the fragment is detached, and then the group
                // screen is not opened.
                if (fragment.getActivity() != null) {
                    Intent intent = UploadDialogFragmentActivity.createIntent(fragment.getActivity(), fragment.photoId,
                            !fragment.isPhotoOwner);
                    // Owners add the photo to a group and others invite it; the same negation is
                    // passed to createIntent.
                    ShareAction action = fragment.isPhotoOwner
                            ? ShareAction.ADD_TO_GROUP
                            : ShareAction.INVITE_TO_GROUP;
                    AlbumStatsTracker.trackShare(fragment.mixpanelUi, action, fragment.isPhotoOwner, fragment.isVideo,
                            fragment.privacy, null);
                    fragment.getActivity().startActivity(intent);
                }
            } else {
                // Collects the user's connected accounts for the selected service type from
                // services.
                ArrayList<ShareServiceAccount> accounts = ShareServiceAccount.fromServices(fragment.services,
                        fragment.selectedTarget.type);
                // With at least one connected account, the detail screen opens at once with those
                // accounts, the false flag and no auth URL. With none, control goes to the
                // auth-URL path below.
                if (!accounts.isEmpty()) {
                    if (fragment.contentType == Flickr.ShareType.PHOTO) {
                        ShareDetailActivity.startForPhoto(fragment.getActivity(), fragment.mixpanelUi,
                                fragment.selectedTarget.type, accounts, fragment.photoId, fragment.userId, false, null,
                                fragment.isPhotoOwner, fragment.isVideo, fragment.privacy);
                    } else if (fragment.contentType == Flickr.ShareType.ALBUM) {
                        ShareDetailActivity.startForAlbum(fragment.getActivity(), fragment.mixpanelUi,
                                fragment.selectedTarget.type, accounts, fragment.albumId, fragment.contentTitle,
                                fragment.photoId, fragment.userId, false, null, fragment.isPhotoOwner,
                                fragment.isVideo, fragment.privacy, fragment.isFamily, fragment.isFriend,
                                fragment.isPrivate);
                    }
                } else {
                    // openPendingDetail launches only when the auth URL for this type is known;
                    // otherwise pendingDetail stays set for the URL listener.
                    fragment.pendingDetail = true;
                    fragment.openPendingDetail();
                }
            }
        }
    }

    /**
     * Returns null when photo is null, so callers must check the result before showing it. The
     * owner extras are written only when the photo has an owner, so ownerId and ownerName can be
     * null in onCreate.
     */
    public static final ShareDialogFragment newPhotoInstance(MixpanelUi mixpanelUi,
                                                             FlickrPhoto photo,
                                                             boolean isPhotoOwner,
                                                             boolean canSharePhoto,
                                                             boolean canEmailPhoto,
                                                             boolean canSavePhoto) {
        ShareDialogFragment fragment = null;
        if (photo != null) {
            fragment = new ShareDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_MIXPANEL_UI, mixpanelUi);
            bundle.putBoolean(EXTRA_IS_PHOTO_OWNER, isPhotoOwner);

            FlickrPerson photoOwner = photo.getOwner();
            if (photoOwner != null) {
                bundle.putString(EXTRA_PHOTO_OWNER_ID, photoOwner.getNsid());
                bundle.putString(EXTRA_PHOTO_OWNER_NAME, TextUtil.firstNonBlank(photoOwner.getRealName(), photoOwner.getUserName()));
            }

            bundle.putBoolean(EXTRA_CAN_SHARE_PHOTO, canSharePhoto);
            bundle.putBoolean(EXTRA_CAN_EMAIL_PHOTO, canEmailPhoto);
            bundle.putBoolean(EXTRA_CAN_SAVE_PHOTO, canSavePhoto);
            bundle.putString(EXTRA_PHOTO_ID, photo.getId());
            bundle.putString(EXTRA_CONTENT_TITLE, photo.getTitle());
            bundle.putBoolean(EXTRA_PHOTO_IS_PUBLIC, photo.isPublic());
            bundle.putBoolean(EXTRA_PHOTO_IS_VIDEO, photo.isVideo());
            bundle.putBoolean(EXTRA_PHOTO_CAN_DOWNLOAD, photo.canDownload());
            // Privacy is derived from the photo's public, family and friend flags and is stored
            // only for photos.
            bundle.putSerializable(EXTRA_PHOTO_PRIVACY, PhotoPrivacy.fromFlags(photo.isPublic(), photo.isFamily(), photo.isFriend()));
            bundle.putSerializable(EXTRA_CONTENT_TYPE, Flickr.ShareType.PHOTO);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Returns null for a null set. The album's primary photo id is stored as the photo id, so
     * photo requests and the preview use the cover photo. Saving is always off, and no privacy or
     * owner extras are written.
     */
    public static final ShareDialogFragment newAlbumInstance(MixpanelUi mixpanelUi,
                                                             FlickrPhotoSet photoSet,
                                                             boolean isPhotoOwner, boolean canSharePhoto, boolean canEmailPhoto,
                                                             boolean isFamily, boolean isFriend, boolean isPrivate) {
        ShareDialogFragment fragment = null;
        if (photoSet != null) {
            fragment = new ShareDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_MIXPANEL_UI, mixpanelUi);
            bundle.putBoolean(EXTRA_IS_PHOTO_OWNER, isPhotoOwner);
            bundle.putBoolean(EXTRA_CAN_SHARE_PHOTO, canSharePhoto);
            bundle.putBoolean(EXTRA_CAN_EMAIL_PHOTO, canEmailPhoto);
            bundle.putBoolean(EXTRA_CAN_SAVE_PHOTO, false);
            // Assumes getPrimary() returns a photo; a set without one would fail here.
            bundle.putString(EXTRA_PHOTO_ID, photoSet.getPrimary().getId());
            bundle.putString(EXTRA_CONTENT_TITLE, photoSet.getTitle());

            // An album counts as public only when none of the family, friend or private flags is
            // set. Example: isFriend true gives isPublic false, so ownerUrl is used later.
            bundle.putBoolean(EXTRA_PHOTO_IS_PUBLIC, !isFamily && !isFriend && !isPrivate);
            bundle.putBoolean(EXTRA_PHOTO_IS_VIDEO, false);
            bundle.putBoolean(EXTRA_PHOTO_CAN_DOWNLOAD, false);

            bundle.putSerializable(EXTRA_CONTENT_TYPE, Flickr.ShareType.ALBUM);
            bundle.putString(EXTRA_ALBUM_ID, photoSet.getId());
            bundle.putBoolean(EXTRA_IS_FAMILY, isFamily);
            bundle.putBoolean(EXTRA_IS_FRIEND, isFriend);
            bundle.putBoolean(EXTRA_IS_PRIVATE, isPrivate);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields and the pending state across a configuration
        // change. This is why onCreateView resets state and onDestroyView detaches the dismiss
        // listener.
        setRetainInstance(true);
        setStyle(1, 0);

        // Retrieve arguments
        final Bundle bundle = getArguments();
        // getArguments() is non-null only when a factory method created the fragment; a bare
        // constructor would fail here.
        mixpanelUi = (MixpanelUi) bundle.getSerializable(EXTRA_MIXPANEL_UI);
        isPhotoOwner = bundle.getBoolean(EXTRA_IS_PHOTO_OWNER, false);
        ownerId = bundle.getString(EXTRA_PHOTO_OWNER_ID);
        ownerName = bundle.getString(EXTRA_PHOTO_OWNER_NAME);

        canSharePhoto = bundle.getBoolean(EXTRA_CAN_SHARE_PHOTO, false);
        canEmailPhoto = bundle.getBoolean(EXTRA_CAN_EMAIL_PHOTO, false);
        canSavePhoto = bundle.getBoolean(EXTRA_CAN_SAVE_PHOTO, false);

        photoId = bundle.getString(EXTRA_PHOTO_ID);
        isPublic = bundle.getBoolean(EXTRA_PHOTO_IS_PUBLIC);
        isVideo = bundle.getBoolean(EXTRA_PHOTO_IS_VIDEO);
        canDownload = bundle.getBoolean(EXTRA_PHOTO_CAN_DOWNLOAD);
        privacy = (PhotoPrivacy) bundle.getSerializable(EXTRA_PHOTO_PRIVACY);
        contentTitle = bundle.getString(EXTRA_CONTENT_TITLE);

        contentType = (Flickr.ShareType) bundle.getSerializable(EXTRA_CONTENT_TYPE);

        albumId = bundle.getString(EXTRA_ALBUM_ID);
        isFamily = bundle.getBoolean(EXTRA_IS_FAMILY);
        isFriend = bundle.getBoolean(EXTRA_IS_FRIEND);
        isPrivate = bundle.getBoolean(EXTRA_IS_PRIVATE);

        // State
        moreIconClicked = false;

        // restore state
        if (savedInstanceState != null) {
            // Only moreIconClicked is restored; the pending actions are not saved and start
            // cleared in onCreateView.
            moreIconClicked = savedInstanceState.getBoolean(EXTRA_IS_MORE_ICON_CLICKED);
        }

        // Init variables
        AuthSession session = AuthManager.getInstance(getActivity()).getCurrentSession();
        if (session != null) {
            userId = session.getUserId();
            userName = session.getUserName();
        }

        // Album factories write no owner extras, so albums take the owner id and name from the
        // signed-in user.
        if (contentType == Flickr.ShareType.ALBUM) {
            ownerId = userId;
            ownerName = userName;
        }

        final Context context = getActivity();
        account = FlickrApplicationHelper.getDataManager(context);
        packageManager = context.getPackageManager();
        // Created once per instance; onCreateView clears and refills it instead of replacing it.
        extraTargets = new ArrayList<ShareTarget>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Touching outside cancels the dialog, which runs onCancel and cancels the outstanding
            // requests.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the host does not implement ShareDialogListener, callbacks stays null; onDismiss
        // checks for that.
        if (activity instanceof ShareDialogListener) {
            callbacks = (ShareDialogListener) activity;
        } else {
            a();
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, destroying the view during a configuration change would
        // otherwise deliver a dismiss to the fragment and close the dialog for good.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view
        this.inflater = inflater;

        // reset state
        selectedTarget = null;
        ownerUrl = null;
        shareUrl = null;
        pendingSave = false;
        pendingDetail = false;
        pendingCopyLink = false;
        pendingShare = false;
        pendingEmail = false;

        // The photo request is sent every time, without a cache check, and its result comes back
        // through photoUrlListener.
        account.photos.request(photoId, false, photoUrlListener);
        // Each value below follows one pattern: read the cache now, and only on a miss start a
        // request whose listener fills the field later.
        services = account.shareServices.getCached(userId);
        if (services == null) {
            account.shareServices.request(userId, false, servicesListener);
        }

        // Auth URLs for all three service types are fetched up front, so openPendingDetail rarely
        // has to wait after a tap.
        tumblrUrl = account.serviceAuthUrls.getCached(12);
        if (tumblrUrl == null) {
            account.serviceAuthUrls.request(12, "oob:///", false, tumblrUrlListener);
        }

        facebookUrl = account.serviceAuthUrls.getCached(128);
        if (facebookUrl == null) {
            account.serviceAuthUrls.request(128, "oob:///", false, facebookUrlListener);
        }

        twitterUrl = account.serviceAuthUrls.getCached(9);
        if (twitterUrl == null) {
            account.serviceAuthUrls.request(9, "oob:///", false, twitterUrlListener);
        }

        // The share URL is keyed by the album id or the photo id, together with contentType.
        shareUrl = account.shareUrls.getCached(getContentId(), contentType);
        if (shareUrl == null) {
            account.shareUrls.request(getContentId(), contentType, false, shareUrlListener);
        }

        // Only owners fetch an owner URL; for others ownerUrl stays null after the reset above.
        if (isPhotoOwner) {
            if (contentType == Flickr.ShareType.PHOTO) {
                ownerUrl = account.photoOwnerUrls.getCached(photoId);
                if (ownerUrl == null) {
                    account.photoOwnerUrls.request(photoId, false, ownerPhotoUrlListener);
                }
            } else if (contentType == Flickr.ShareType.ALBUM) {
                ownerUrl = account.albumOwnerUrls.getCached(albumId, isFamily, isFriend, isPrivate);
                if (ownerUrl == null) {
                    account.albumOwnerUrls.request(albumId, isFamily, isFriend, isPrivate, false, ownerAlbumUrlListener);
                }
            }
        }

        final View root = inflater.inflate(R.layout.share_dialog_grid, container, false);
        final Resources resources = getActivity().getResources();

        // The send intent gets a type only when sharing is allowed. An untyped intent makes the
        // later app query skip, so extraTargets stays empty.
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        final List<ShareTarget> alltargets = new ArrayList<ShareTarget>();

        boolean hasMoreIcon = false;
        if (this.canSharePhoto) {
            if (isShareableImage()) {
                sendIntent.setType("image/jpeg");
            } else {
                sendIntent.setType("text/plain");
            }
            // App resources give the built-in targets a default label and icon; if the matching
            // app is installed, the loop below replaces them with the app's own.
            tumblrTarget.label = resources.getString(R.string.share_tumblr_app);
            tumblrTarget.icon = resources.getDrawable(R.drawable.icn_tumblr_share);
            alltargets.add(tumblrTarget);
            facebookTarget.label = resources.getString(R.string.share_facebook_app);
            facebookTarget.icon = resources.getDrawable(R.drawable.icn_facebook_share);
            alltargets.add(facebookTarget);
            twitterTarget.label = resources.getString(R.string.share_twitter_app);
            twitterTarget.icon = resources.getDrawable(R.drawable.icn_twitter_share);
            alltargets.add(twitterTarget);
            // The "more" tile is possible only when sharing is allowed, because only then can
            // extra apps be found.
            hasMoreIcon = true;
        }

        // Rebuilt on each view build, so a mail app installed or removed since the last build is
        // picked up.
        installedPackages = new ArrayList<String>();
        if (this.canSharePhoto || this.canEmailPhoto) {
            // get emails' intent
            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_VIEW);
            // Every mail handler becomes a target of type -1 that names its package and activity,
            // and its package is recorded for the checks that tell mail from other apps.
            emailIntent.setData(Uri.parse("mailto:?"));
            List<ResolveInfo> emails = packageManager.queryIntentActivities(emailIntent, 0);
            for (ResolveInfo target : emails) {
                String packageName = target.activityInfo.packageName;
                String activityName = target.activityInfo.name;
                CharSequence packageLabel = target.loadLabel(packageManager);
                Drawable packageIcon = target.loadIcon(packageManager);
                installedPackages.add(packageName);
                alltargets.add(new ShareTarget(packageLabel.toString(), packageIcon, packageName, activityName, -1));
            }
        }
        // The clipboard API used by performPendingShare exists from API level 11, so the copy-link
        // tile is offered only there.
        if (Build.VERSION.SDK_INT >= 11 && (this.canSharePhoto || this.canEmailPhoto)) {
            alltargets.add(new ShareTarget(resources.getString(R.string.share_copy_url), null, null, null, 1));
        }
        // Downloading is offered only for photos that allow saving, never for videos; album
        // instances always have canSavePhoto false.
        if (this.canSavePhoto && !isVideo) {
            alltargets.add(new ShareTarget(resources.getString(R.string.share_download_photo), null, null, null, 2));
        }
        // The group tile needs a cached person with at least one group and a photo. Owners always
        // qualify; others qualify only for a public photo when they admin a group. Example: a
        // non-owner with 3 groups but 0 admin groups gets no tile.
        if (account != null) {
            FlickrPerson person = account.people.getCached(userId);
            if (person != null
                    && person.getGroupsCount() > 0
                    && contentType == Flickr.ShareType.PHOTO
                    && ((isPhotoOwner)
                       ||(isPublic && person.getGroupsAdminCount() != 0))) {
                alltargets.add(new ShareTarget(resources.getString(R.string.group_title), null, null, null, 3));
            }
        }

        // Clearing first stops a rebuilt view from listing the same apps twice.
        extraTargets.clear();
        if (sendIntent.getType() != null) {
            // remaining targets
            List<ResolveInfo> more = packageManager.queryIntentActivities(sendIntent, 0);
            for (ResolveInfo target : more) {
                String packageName = target.activityInfo.packageName;
                // Known packages and mail apps are left out here so that no app shows twice; for
                // the known ones only the label and icon of the shared targets are updated.
                if (!knownSharePackages.contains(packageName) && !installedPackages.contains(packageName)) {
                    String activityName = target.activityInfo.name;
                    CharSequence packageLabel = target.loadLabel(packageManager);
                    Drawable packageIcon = target.loadIcon(packageManager);
                    extraTargets.add(new ShareTarget(packageLabel.toString(), packageIcon, packageName, activityName, -1));
                } else {
                    // update known target based on availability, label and icon must match with actual app
                    if ("com.facebook.katana".equals(packageName)) {
                        facebookTarget.label = target.loadLabel(packageManager).toString();
                        facebookTarget.icon = target.loadIcon(packageManager);
                    } else if ("com.tumblr".equals(packageName)) {
                        tumblrTarget.label = target.loadLabel(packageManager).toString();
                        tumblrTarget.icon = target.loadIcon(packageManager);
                    } else if ("com.twitter.android".equals(packageName)) {
                        twitterTarget.label = target.loadLabel(packageManager).toString();
                        twitterTarget.icon = target.loadIcon(packageManager);
                    }
                }
            }
        }

        // Example: sharing allowed, 4 extra apps and no prior click gives one type-0 "more" tile.
        // After the click and a rebuild, the 4 apps appear directly. With no extra apps, the else
        // branch adds nothing.
        if (hasMoreIcon && !moreIconClicked && !extraTargets.isEmpty()) {
            // add more icon if clickable
            alltargets.add(new ShareTarget(resources.getString(R.string.share_more_apps), null, null, null, 0));
        } else {
            // otherwise show the extra items directly
            alltargets.addAll(extraTargets);
        }

        // The adapter and the click listener get the same list instance, so a position in the grid
        // maps to the same target in both.
        final ShareTargetAdapter adapter = new ShareTargetAdapter(this, alltargets);
        final GridView grid = (GridView) root.findViewById(R.id.share_dialog);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new ShareTargetClickListener(this, alltargets, adapter));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the choice to show all apps across recreation; onCreate reads it back.
        outState.putBoolean(EXTRA_IS_MORE_ICON_CLICKED, moreIconClicked);
    }

    @Override
    public void onCancel(DialogInterface d) {
        // Cancels every request that onCreateView may have started, using the same listener
        // objects; the owner-URL cancel runs even when no such request was made.
        super.onCancel(d);
        if (account != null) {
            account.serviceAuthUrls.cancel(12, tumblrUrlListener);
            account.serviceAuthUrls.cancel(128, facebookUrlListener);
            account.serviceAuthUrls.cancel(9, twitterUrlListener);
            account.shareServices.cancel(userId, servicesListener);
            account.shareUrls.cancel(getContentId(), contentType, shareUrlListener);
            if (contentType == Flickr.ShareType.PHOTO) {
                account.photoOwnerUrls.cancel(photoId, ownerPhotoUrlListener);
            } else if (contentType == Flickr.ShareType.ALBUM) {
                account.albumOwnerUrls.cancel(albumId, isFamily, isFriend, isPrivate, ownerAlbumUrlListener);
            }
            account.photos.cancel(photoId, photoUrlListener);
        }
    }

    @Override
    public void onDismiss(DialogInterface d) {
        super.onDismiss(d);
        // The host is told of every dismissal, whether from cancel or from a completed action.
        if (callbacks != null) {
            callbacks.onShareDialogDismissed();
        }
    }

    /**
     * Example: a non-owner viewing a photo with canDownload false gets text-only sharing; an owner
     * always gets the JPEG attached unless the item is a video or an album.
     */
    final boolean isShareableImage() {
        return (isPhotoOwner || canDownload) && !isVideo && contentType == Flickr.ShareType.PHOTO;
    }

    /**
     * Albums are identified by albumId and photos by photoId in the share-URL cache, its requests
     * and cancels.
     */
    private String getContentId() {
        return (contentType == Flickr.ShareType.ALBUM ? albumId : photoId);
    }

    final void performPendingShare() {
        // Only public photos use the public shareUrl; private photos and every album use ownerUrl.
        String ourUrl = (isPublic && contentType == Flickr.ShareType.PHOTO ? shareUrl : ownerUrl);
        final Resources resources = getActivity().getResources();
        // When both are pending, copying the link wins and email waits for a later call; each
        // branch needs a non-null URL and clears its own flag before acting.
        if (pendingCopyLink && ourUrl != null) {
            pendingCopyLink = false;
            // The same API-level guard as the copy tile; below level 11 the flag is cleared and
            // nothing is copied.
            if (Build.VERSION.SDK_INT >= 11) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                ClipData url = ClipData.newPlainText(
                        resources.getString(R.string.share_copy_url_label),
                        ourUrl);
                clipboard.setPrimaryClip(url);
                UiUtils.showToast(getActivity(), R.string.share_link_copied, Toast.LENGTH_SHORT, Gravity.CENTER);
                AlbumStatsTracker.trackShare(mixpanelUi, ShareAction.COPY_LINK, isPhotoOwner, isVideo, privacy, null);
            }
        } else if (pendingEmail && ourUrl != null) {
            pendingEmail = false;
            Intent intentMail = new Intent();
            intentMail.setAction(Intent.ACTION_SEND);
            intentMail.setType("text/plain");

            String text = "";
            String type = "";
            // The type word in the subject and body is album, video or photo, and stays empty if
            // contentType is neither kind.
            if (contentType == Flickr.ShareType.ALBUM) {
                type = resources.getString(R.string.share_type_album);
            } else if (contentType == Flickr.ShareType.PHOTO) {
                if (isVideo) {
                    type = resources.getString(R.string.share_type_video);
                } else {
                    type = resources.getString(R.string.share_type_photo);
                }
            }

            intentMail.putExtra(
                    Intent.EXTRA_SUBJECT,
                    resources.getString(R.string.share_mail_subject, userName, type));

            String header = "";
            // Same header rule as the external share: both owner fields must be non-empty, and a
            // missing title becomes empty.
            if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(ownerName)) {
                header = "";
            } else {
                String title = TextUtils.isEmpty(contentTitle) ? "" : contentTitle;
                header = resources.getString(R.string.share_mail_header, ourUrl, title, ownerId, ownerName);
            }
            text = resources.getString(R.string.share_mail_text, type, ourUrl);

            // Mail apps get the styled Spanned body and other apps a plain string; the same test
            // picks EMAIL or EXTERNAL_SHARE for tracking.
            if (installedPackages.contains(selectedTarget.packageName)) {
                intentMail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(header + text));
            } else {
                intentMail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(header + text).toString());
            }
            intentMail.setClassName(selectedTarget.packageName, selectedTarget.activityName);
            if (installedPackages.contains(selectedTarget.packageName)) {
                AlbumStatsTracker.trackShare(mixpanelUi, ShareAction.EMAIL, isPhotoOwner, isVideo, privacy, null);
            } else {
                AlbumStatsTracker.trackShare(mixpanelUi, ShareAction.EXTERNAL_SHARE, isPhotoOwner, isVideo, privacy, selectedTarget.packageName);
            }
            getActivity().startActivity(intentMail);
        }
    }

    /**
     * Maps the selected service type to its cached auth URL. Any other type leaves
     * pendingShareType at -1, so the check below fails and nothing starts. A null URL leaves
     * pendingDetail set until an auth-URL listener supplies one and calls this again.
     */
    final void openPendingDetail() {
        if (pendingDetail && selectedTarget != null) {
            String pendingShareUrl = null;
            int pendingShareType = -1;

            switch (selectedTarget.type) {
                case 12:
                    pendingShareType = 12;
                    pendingShareUrl = tumblrUrl;
                    break;

                case 9:
                    pendingShareType = 9;
                    pendingShareUrl = twitterUrl;
                    break;

                case 128:
                    pendingShareType = 128;
                    pendingShareUrl = facebookUrl;
                    break;
            }

            // On launch, the detail screen gets no accounts, the true flag and the auth URL, the
            // reverse of the launch in performSelectedAction with connected accounts.
            if (pendingShareType == selectedTarget.type && pendingShareUrl != null) {
                pendingDetail = false;

                if (contentType == Flickr.ShareType.PHOTO) {
                    ShareDetailActivity.startForPhoto(getActivity(), mixpanelUi, selectedTarget.type,
                            null,
                            photoId, userId,
                            true,
                            pendingShareUrl,
                            isPhotoOwner,
                            isVideo,
                            privacy);
                } else if (contentType == Flickr.ShareType.ALBUM) {
                    ShareDetailActivity.startForAlbum(getActivity(), mixpanelUi, selectedTarget.type,
                            null,
                            albumId, contentTitle,
                            photoId, userId,
                            true,
                            pendingShareUrl,
                            isPhotoOwner,
                            isVideo,
                            privacy, isFamily, isFriend, isPrivate);
                }
            }
        }
    }
}
