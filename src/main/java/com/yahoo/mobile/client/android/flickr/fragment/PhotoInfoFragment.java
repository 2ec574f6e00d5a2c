/*
 * Shows one photo's details and lets the user edit its privacy, safety level, title, description,
 * location, tags, albums, groups and people tags. newInstance stores the photo id and guest-pass
 * values as arguments. onCreate reads them back and restores any in-progress edits, and
 * onCreateView hands those edits to a PhotoInfoBinder with this fragment as every click callback.
 * onViewCreated gets the per-user FlickrDataHub, starts the loads and registers long-lived
 * listeners, and onDestroy removes them again using the same listener objects and photoQuery key.
 * Each edit callback shows the loading overlay, updates the matching field and queues a request on
 * a data hub manager whose listener reports the result.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.LocationSettings;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.AlbumPhotosActivity;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.flickr.activity.LocationSearchActivity;
import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.activity.ShareToGroupActivity;
import com.yahoo.mobile.client.android.flickr.activity.TagSearchActivity;
import com.yahoo.mobile.client.android.flickr.adapter.AdapterListener;
import com.yahoo.mobile.client.android.flickr.adapter.PhotoInfoBinder;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperation;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperationListener;
import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.PhotoLocationListener;
import com.yahoo.mobile.client.android.flickr.cache.GroupOp;
import com.yahoo.mobile.client.android.flickr.cache.GroupOpType;
import com.yahoo.mobile.client.android.flickr.cache.GroupOpCallback;
import com.yahoo.mobile.client.android.flickr.cache.PersonTagAction;
import com.yahoo.mobile.client.android.flickr.cache.ProgressListener;
import com.yahoo.mobile.client.android.flickr.cache.TagOperationType;
import com.yahoo.mobile.client.android.flickr.cache.TagQueueObserver;
import com.yahoo.mobile.client.android.flickr.cache.TagsCallback;
import com.yahoo.mobile.client.android.flickr.cache.PhotoExifCallback;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.flickr.camera.location.LocationFinder;
import com.yahoo.mobile.client.android.flickr.data.AtMentionInfo;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayVerticalPosition;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.analytics.UserProperties;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.TagSelectionListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.PermissionUtil;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Fragment that displays meta data for a photo.
 */
public class PhotoInfoFragment extends FlickrBaseFragment implements View.OnClickListener, AdapterListener,
        BitmapLoader, SelectionListener, DescriptionListener, OnTagsReceivedListener, AtMentionTarget, ShareAccountListener, AlbumChooserListener,
        PhotoEditTarget, TagSelectionListener, UriClickListener, TextClickListener, RichTextListener {

    /**
     * Scroll container the binder draws into; onCreateView pads its left and right sides by the
     * toolbar height.
     */
    private ScrollView infoList = null;
    /**
     * Full-screen view shown with the dots while a request is pending; showLoading and hideLoading
     * toggle it, and both do nothing until onCreateView has set it.
     */
    private View backgroundView = null;
    /**
     * Read from the arguments in onCreate; while it is null or empty, onViewCreated loads nothing
     * and dataHub stays null.
     */
    String photoId = null;
    private String guestPassOwner = null;
    private String guestPassCode = null;
    PhotoInfoBinder infoAdapter = null;
    /**
     * Taken from the signed-in session in onCreateView and left null when there is no session,
     * which makes onPersonLongClicked do nothing.
     */
    String currentUserId;

    /**
     * Carries the delayed hide of the loading overlay that showLoading schedules.
     */
    private Handler handler = new Handler();

    /**
     * These three flags are reset at the start of each picker result in onSelectionChanged and set
     * by addPhotoToAlbum and updateGroup; they decide which analytics events are logged for that
     * batch.
     */
    private boolean newAlbumCreated = false;
    private boolean albumChanged = false;
    boolean groupChanged = false;

    /**
     * Built on first use and reused afterwards; after recreation onViewCreated finds it again by
     * its fragment tag.
     */
    OptionsOverlayFragment privacyOverlay;
    /**
     * The last privacy level chosen in this fragment, or null if none. It is saved as an ordinal
     * and used as the cancel key in onDestroy.
     */
    PrivacyLevel privacy;

    OptionsOverlayFragment safetyOverlay;
    SafetyLevel safetyLevel;

    /**
     * title, description and location hold the user's pending edits; they are saved in
     * onSaveInstanceState and passed to the binder so a recreated view shows them.
     */
    AtMentionInfo title;
    String description;
    LocationInfo location;

    /**
     * When non-empty, these lists seed the exclusion arrays given to the people and album pickers.
     */
    List<String> pickedPeople;
    List<String> pickedAlbums;
    /**
     * Needed before album links and the tag editor work; onUrlClicked ignores clicks while it is
     * null.
     */
    String ownerId;
    boolean isVideo = false;

    /**
     * The last alert dialog stored here; onPause dismisses it and a denied permission result also
     * closes it.
     */
    private AlertDialog dialog;

    /**
     * Created lazily by showLocationDialog, which prefers lastLocation when that is set.
     */
    LocationFinder locationProvider;
    Location lastLocation;

    /**
     * Set only when the host activity implements PhotoInfoTextCallback; otherwise it stays null.
     */
    PhotoInfoTextCallback host;
    FlickrDataHub dataHub;
    /**
     * Key for the album, group and people-tag caches; the same instance is passed on register in
     * onViewCreated and on unregister in onDestroy, so it must not be rebuilt in between.
     */
    Request photoQuery;

    /**
     * Final, so the same instances can be re-attached to overlays the fragment manager restores.
     */
    private final PhotoInfoPrivacyListener privacyOverlayListener = new PhotoInfoPrivacyListener(this, (byte) 0);
    private final PhotoInfoSafetyListener safetyOverlayListener = new PhotoInfoSafetyListener(this, (byte) 0);

    /**
     * Each listener below is built once per fragment with a reference to it. The exact object
     * given to a data hub register or request call can then be given to the matching remove or
     * cancel call in onDestroy.
     */
    private AlbumOperationListener albumActionListener = new PhotoInfoLocationListener(this);

    private GroupOpCallback photoActionListener = new PhotoInfoDateListener(this);

    private TagQueueObserver tagActionListener = new PhotoInfoRefreshListener(this);

    /**
     * Posted by showLoading with a one-minute delay; each new showLoading removes the earlier post
     * first.
     */
    private Runnable hideLoadingRunnable = new PhotoInfoUpdateRunnable(this);

    private PhotoExifCallback detailListener = new PhotoExifListener(this);

    BatchListener<FlickrPerson> personListener = new PhotoInfoPeopleListener(this);

    BatchListener<FlickrPhotoSet> albumSetListener = new PhotoInfoSetsListener(this);

    BatchListener<FlickrGroup> groupListener = new PhotoInfoGroupsListener(this);

    private TagsCallback tagsListener = new PhotoInfoTagsListener(this);

    ProgressListener photoDeleteListener = new PhotoDeleteListener(this);

    private FlagListener privacyListener = new PhotoInfoFavoriteListener(this);

    private FlagListener safetyListener = new PhotoInfoSecondaryListener(this);

    private FlagListener titleListener = new PhotoInfoTertiaryListener(this);

    private FlagListener descriptionListener = new PhotoInfoUpdateListener(this);

    private PhotoLocationListener locationListener = new PhotoInfoLocationInfoListener(this);

    private FlagListener locationClearListener = new PhotoInfoClearLocationListener(this);

    private com.yahoo.mobile.client.android.flickr.cache.ResultListener<FlickrPhoto> photoLoadListener = new PhotoInfoLoadListener(this);

    /**
     * Subscribed to the flag manager by reloadMetadata and unsubscribed in onDestroy.
     */
    FlagListener metadataListener = new PhotoInfoFlagListener(this);

    /**
     * Drops the fragment's location finder; the passed finder is ignored.
     */
    static LocationFinder clearLocationFinder(PhotoInfoFragment fragment, LocationFinder finder) {
        // Always returns null, so a caller that assigns the result also clears its own reference.
        // The next showLocationDialog call with no location then builds a fresh finder.
        fragment.locationProvider = null;
        return null;
    }

    /**
     * Static entry point, so code holding only a fragment reference can open the location chooser.
     */
    static void openLocationDialog(PhotoInfoFragment fragment, LocationInfo info) {
        fragment.showLocationDialog(info);
    }

    /**
     * New instance of fragment to display photo info.
     *
     * @param photoId The photoId to fetch information.
     * @param guestPassOwner The owner who shares photo with pass.
     * @param guestPassCode The code for guest pass.
     * @return A new fragment.
     */
    public static PhotoInfoFragment newInstance(final String photoId, final String guestPassOwner, final String guestPassCode) {
        // A null or empty id yields no fragment at all, so callers must handle a null return
        // before adding it.
        if (photoId == null || photoId.isEmpty()) {
            return null;
        }

        PhotoInfoFragment photoInfoFragment = new PhotoInfoFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones onCreate reads back; either guest-pass value may be null.
        bundle.putString("BUNDLE_PHOTO_INFO_ID", photoId);
        bundle.putString("BUNDLE_PHOTO_INFO_GUESTPASS_OWNER", guestPassOwner);
        bundle.putString("BUNDLE_PHOTO_INFO_GUESTPASS_CODE", guestPassCode);

        photoInfoFragment.setArguments(bundle);
        return photoInfoFragment;
    }

    private FlickrDotsView loadingDots;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments photoId and photoQuery stay null, and onViewCreated then returns
        // before touching the data hub.
        if (args != null) {
            photoId = args.getString("BUNDLE_PHOTO_INFO_ID");
            guestPassOwner = args.getString("BUNDLE_PHOTO_INFO_GUESTPASS_OWNER");
            guestPassCode = args.getString("BUNDLE_PHOTO_INFO_GUESTPASS_CODE");


            // One page-1 request keyed by the photo id serves as the shared cache key for sets,
            // groups and people tags.
            photoQuery = new RequestBuilder(photoId).setPage(1).build();
        }

        // All edit state starts empty, so a fresh fragment reports no pending edits; only a saved
        // state fills it again.
        privacy = null;
        safetyLevel = null;
        title = null;
        description = null;
        location = null;
        locationProvider = null;
        lastLocation = null;

        if (savedInstanceState != null) {
            // -1 marks "no privacy saved", because onSaveInstanceState writes the ordinal only
            // when privacy is non-null. For example, a saved ordinal 2 is mapped back through
            // PrivacyLevel.fromIndex(2).
            int privacyLevel = savedInstanceState.getInt("BUNDLE_PRIVACY_VALUE", -1);
            if (privacyLevel != -1) {
                privacy = PrivacyLevel.fromIndex(privacyLevel);
            }

            safetyLevel = (SafetyLevel) savedInstanceState.getSerializable("BUNDLE_SAFETY_LEVEL_VALUE");
            title = savedInstanceState.getParcelable("BUNDLE_EDIT_TITLE_VALUE");
            description = savedInstanceState.getString("BUNDLE_DESC_VALUE");
            location = savedInstanceState.getParcelable("BUNDLE_LOCATION_VALUE");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dropped on pause, so a later resume does not keep a reference to a
        // dismissed window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Location updates requested in showLocationDialog stop here, but the finder itself is
        // kept for reuse.
        if (locationProvider != null) {
            locationProvider.stopUpdates();
        }

        hideLoading();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement the callback leave host null rather than failing on attach.
        if (activity instanceof PhotoInfoTextCallback) {
            host = (PhotoInfoTextCallback) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataHub is null when onViewCreated returned early or no loader was found, and then there
        // is nothing to unregister.
        if (dataHub != null) {
            if (albumActionListener != null) {
                dataHub.albumSyncer.removeListener(albumActionListener);
            }

            if (photoActionListener != null) {
                dataHub.groupManager.removeListener(photoActionListener);
            }

            if (tagActionListener != null) {
                dataHub.tagQueue.removeObserver(tagActionListener);
            }

            // Cancellation is keyed by the current privacy value. onPrivacyChanged stores the new
            // level before sending its request, so this key matches the latest request.
            if (privacy != null && photoId != null) {
                dataHub.photoPrivacyManager.cancelPrivacyListener(privacy, photoId, privacyListener);
            }

            if (safetyLevel != null && photoId != null) {
                dataHub.photoSafetyManager.cancelSafetyListener(safetyLevel, photoId, safetyListener);
            }

            if (title != null && photoId != null) {
                // Title and description both go through photoMetaManager under the title text, so
                // both listeners are removed with that key.
                dataHub.photoMetaManager.removeListener(title.getDisplayText(), photoId, titleListener);
                dataHub.photoMetaManager.removeListener(title.getDisplayText(), photoId, descriptionListener);
            }

            // As with privacy, the key is the stored location, so it matches only a request made
            // with that same value.
            if (location != null && photoId != null) {
                dataHub.photoLocationManager.cancelLocationListener(location, photoId, locationListener);
            }

            // The removal listener is cleared on every destroy, whether or not a removal was ever
            // queued.
            dataHub.photoLocationDispatcher.removeLocation(photoId, locationClearListener);


            dataHub.photoContextSetCache.unregister(photoQuery, albumSetListener);
            dataHub.photoGroupLoader.unregister(photoQuery, groupListener);
            dataHub.photoTagListCache.removeListener(photoId, tagsListener);
            dataHub.photoPeopleTagsCache.unregister(photoQuery, personListener);
            dataHub.photoFlagManager.unsubscribe(photoId, metadataListener);
            // The delete manager takes a list of ids, so the single id is wrapped.
            dataHub.photoDeleteManager.unsubscribe(Arrays.asList(photoId), photoDeleteListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing session leaves currentUserId null, and owner-only actions stay disabled.
        FlickrSession session = AuthManager.getInstance(getActivity()).getSession();
        if (session != null) {
            currentUserId = session.getUserId();
        }
        View view = inflater.inflate(R.layout.fragment_photo_info, container, false);
        backgroundView = view.findViewById(R.id.photo_info_background);
        backgroundView.setOnTouchListener(new PhotoInfoTouchConsumer(this));
        loadingDots = (FlickrDotsView) view.findViewById(R.id.photo_info_loading_dots);

        // The restored edit values go to the binder here, so the binder must be rebuilt with each
        // new view to reflect them.
        infoAdapter = new PhotoInfoBinder(getChildFragmentManager(), currentUserId, privacy, safetyLevel, title, description, location);
        int padding;
        infoList = (ScrollView) view.findViewById(R.id.photo_info_list);
        // toolbarHeight comes from the base fragment; the top and bottom padding keep their layout
        // values.
        padding = toolbarHeight;
        infoList.setPadding(padding, infoList.getPaddingTop(), padding, infoList.getPaddingBottom());
        infoAdapter.bindView(infoList);
        // The casts pick which interface each setter receives; all of the binder's callbacks land
        // in this fragment.
        infoAdapter.setCallback((AdapterListener) this);
        infoAdapter.setTagSelectionListener((TagSelectionListener) this);
        infoAdapter.setRichTextListener((RichTextListener) this);
        infoAdapter.setTextClickListener((TextClickListener) this);
        infoAdapter.setUriClickListener((UriClickListener) this);
        infoAdapter.setLicenseClickListener((View.OnClickListener) this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no id, dataHub stays null, and every edit handler that checks it returns early.
        if (photoId == null || photoId.isEmpty()) {
            return;
        }

        dataHub = FlickrConfig.getLoaderForUser(getActivity());
        if (dataHub != null) {
            FlickrPhoto photo = dataHub.photoInfoCache.getCachedPhoto(photoId);
            // A network fetch is forced when the photo is not cached or when any of license,
            // public flag or can-add-metadata is negative. For example, a cached photo with
            // license -1 is fetched again.
            boolean network = photo == null
                    || photo.getLicense() < 0
                    || photo.getIsPublic() < 0
                    || photo.getCanAddMetadata() < 0;
            dataHub.photoInfoCache.getOrLoadPhoto(photoId, guestPassOwner, guestPassCode, network, photoLoadListener);
            dataHub.photoExifCache.requestExif(photoId, false, detailListener);
            dataHub.photoPeopleTagsCache.getOrLoad(photoQuery, false, personListener);
            dataHub.photoTagListCache.loadTagList(photoId, false, tagsListener);
            dataHub.photoContextSetCache.getOrLoad(photoQuery, false, albumSetListener);
            dataHub.photoGroupLoader.getOrLoad(photoQuery, false, groupListener);
            // These three listeners stay registered until onDestroy removes them.
            dataHub.albumSyncer.addListener(albumActionListener);
            dataHub.groupManager.addListener(photoActionListener);
            dataHub.tagQueue.addObserver(tagActionListener);
        }

        // After a configuration change the fragment manager restores the overlays, but their
        // listeners belong to the old fragment. The overlays are found by the same tags used in
        // showOverlay and given this instance's listeners.
        privacyOverlay = (OptionsOverlayFragment) getFragmentManager().findFragmentByTag("EditPrivacyOverlayFragment");
        if (privacyOverlay != null) {
            privacyOverlay.setListener(privacyOverlayListener);
        }
        safetyOverlay = (OptionsOverlayFragment) getFragmentManager().findFragmentByTag("EditSafetyOverlayFragment");
        if (safetyOverlay != null) {
            safetyOverlay.setListener(safetyOverlayListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (privacy != null) {
            outState.putInt("BUNDLE_PRIVACY_VALUE", privacy.ordinal());
        }
        outState.putSerializable("BUNDLE_SAFETY_LEVEL_VALUE", safetyLevel);
        outState.putParcelable("BUNDLE_EDIT_TITLE_VALUE", title);
        outState.putString("BUNDLE_DESC_VALUE", description);
        outState.putParcelable("BUNDLE_LOCATION_VALUE", location);
    }

    @Override
    public final void onTagSelected(FlickrTag tag) {
        TagSearchActivity.start(getActivity(), tag.getContent(), tag.getRaw());
    }

    @Override
    public final void onPersonClicked(String userId) {
        FragmentActivity activity = getActivity();
        if (activity != null && userId != null) {
            ProfileActivity.start(activity, userId, TelemetryScreen.PHOTO_INFO);
        }
    }

    @Override
    public final void onPersonLongClicked(String photoOwnerId) {
        // Removing a people tag is offered only when the signed-in user is the tagged person or
        // the photo owner. The confirm listener receives the tagged user's id.
        if (getActivity() != null && currentUserId != null && (currentUserId.equals(photoOwnerId) || currentUserId.equals(ownerId))) {
            dialog = FavesDialogs.showDialog(getActivity(), R.string.remove_people_tag_dialog_title, R.string.remove_people_tag_dialog_text, 0, R.string.remove_people_tag_dialog_btn_positive, R.string.create_album_cancel, new PhotoInfoCommentListener(this, photoOwnerId));

            dialog.show();
        }
    }

    @Override
    public final void onUrlClicked(String albumId) {
        FragmentActivity activity = getActivity();
        // Launching waits for ownerId and the data hub; before the photo has loaded the click is
        // ignored.
        if (activity != null && albumId != null && dataHub != null && ownerId != null) {
            AlbumPhotosActivity.launchAlbum(activity, albumId, ownerId, null, null);
        }
    }

    @Override
    public final void onDescriptionClicked(String groupId) {
        FragmentActivity activity = getActivity();
        if (activity != null && groupId != null) {
            GroupActivity.start(activity, groupId, TelemetryScreen.PHOTO_INFO);
        }
    }

    @Override
    public final void onUserUpdated(PrivacyLevel currentPrivacyLevel) {

        // The options are listed in the order public, friends, family, friends and family,
        // private, and the overlay is built once per fragment.
        if (privacyOverlay == null) {
            privacyOverlay = OptionsOverlayFragment.newInstance(
                    getString(R.string.camera_roll_edit_privacy_title),
                    R.string.media_privacy_public,
                    R.string.media_privacy_friends,
                    R.string.media_privacy_family,
                    R.string.media_privacy_friends_family,
                    R.string.media_privacy_private
            );
            privacyOverlay.setListener(privacyOverlayListener);
            privacyOverlay.setAnchorAlignment(OverlayVerticalPosition.BOTTOM);
        }

        UiUtils.showOverlay(getFragmentManager(), "EditPrivacyOverlayFragment", R.id.fragment_photo_info_action_popup, privacyOverlay);

        // Storing the displayed level lets onPrivacyChanged skip a choice that matches it.
        privacy = currentPrivacyLevel;
    }

    @Override
    public final void onAtMentionAdded(AtMentionInfo currentTitle, String currentDescription) {
        // Opens the title editor and stores both values, so the later onMentionSelected can send
        // the title with the current description.
        DialogFragment fragment = EditTitleFragment.newInstance(currentTitle);
        showDialog(fragment, "photoTitleDialogFragment");
        title = currentTitle;
        description = currentDescription;
    }

    @Override
    public final void onAtMentionRemoved(AtMentionInfo currentTitle, String currentDescription) {
        // Opens the description editor; the stored title is later sent alongside the new
        // description in onDescriptionEdited.
        DialogFragment fragment = EditDescriptionFragment.newInstance(currentDescription);
        showDialog(fragment, "photoDescDialogFragment");
        title = currentTitle;
        description = currentDescription;
    }

    @Override
    public final void onLocationSelected(LocationInfo currentLocation) {
        // Permission is requested first; onRequestPermissionsResult closes the stored dialog when
        // any permission in request 100 is denied.
        PermissionUtil.requestLocationPermission(getActivity());
        location = currentLocation;

        FragmentActivity activity = getActivity();
        // With location services off, a settings prompt is shown instead of the chooser;
        // onActivityResult with code 100 reopens the chooser using the stored location.
        if (LocationSettings.isLocationOff(activity)) {
            dialog = FavesDialogs.showDialog(activity, R.string.location_access_dialog_title, R.string.location_access_dialog_message, 0, R.string.settings, R.string.cancel, new PhotoInfoShareListener(this));

            dialog.show();
        } else {
            showLocationDialog(currentLocation);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            boolean allGranted = PermissionUtil.allGranted(grantResults);
            if (!allGranted && dialog != null) {
                dialog.dismiss();
            }
        }
    }

     /**
      * A given location supplies the name and coordinates directly. Without one, lastLocation is
      * used, or else the finder's last fix; the finder is created once and asked for updates every
      * minute or every two meters on the main looper. If no fix exists yet, the chooser opens with
      * no name at 0, 0.
      */
     void showLocationDialog(LocationInfo currentLocation) {
        String name = null;
        double lat = 0;
        double lon = 0;
        Location gps = null;

        if (currentLocation == null) {
            if (lastLocation != null) {
                gps = lastLocation;
            } else {
                if (locationProvider == null) {
                    PhotoInfoLocationUpdateListener locationListener = new PhotoInfoLocationUpdateListener(this);
                    locationProvider = new LocationFinder(getActivity(), locationListener);

                    final int oneMinuteMillis = 60000;
                    final float twoMeters = 2.0f;
                    locationProvider.requestUpdates(oneMinuteMillis, twoMeters, Looper.getMainLooper());
                }
                gps = locationProvider.getLastLocation();
            }
            if (gps != null) {
                lat = gps.getLatitude();
                lon = gps.getLongitude();
            }
        } else {
            name = currentLocation.getName();
            lat = currentLocation.getLatitude();
            lon = currentLocation.getLongitude();
        }

        DialogFragment fragment = ListDialogFragment.newLocationInstance(name, lat, lon);
        showDialog(fragment, "photoLocationDialogFragment");
        // Stored after the dialog is shown, so onActivityResult can reopen it with the same value.
        location = currentLocation;
    }

    @Override
    public final void onSortChanged(SafetyLevel currentSafetyLevel) {
        // The options are safe, moderate and restricted; the overlay is built once and reused.
        if (safetyOverlay == null) {
            safetyOverlay = OptionsOverlayFragment.newInstance(
                    getString(R.string.preference_safety_level_title),
                    R.string.media_safety_safe,
                    R.string.media_safety_moderate,
                    R.string.media_safety_restricted
            );
            safetyOverlay.setListener(safetyOverlayListener);
            safetyOverlay.setAnchorAlignment(OverlayVerticalPosition.BOTTOM);
        }

        UiUtils.showOverlay(getFragmentManager(), "EditSafetyOverlayFragment", R.id.fragment_photo_info_action_popup, safetyOverlay);
        // Recording the displayed level lets onSafetyLevelChanged skip a choice that matches it.
        safetyLevel = currentSafetyLevel;
    }

    /**
     * Requires an attached activity, because it uses the activity's fragment manager. Any dialog
     * already shown under the same tag is removed in the same transaction, so only one copy stays
     * up. The target fragment routes the dialog's results back here.
     */
    private void showDialog(DialogFragment fragment, String tag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment previousDialog = fragmentManager.findFragmentByTag(tag);
        if (previousDialog != null && previousDialog instanceof DialogFragment) {
            transaction.remove(previousDialog);
        }
        fragment.setTargetFragment(this, 0);
        fragment.show(transaction, tag);
    }

    @Override
    public final void onCopyClicked(String userId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ProfileActivity.start(activity, userId, TelemetryScreen.PHOTO_INFO);
        }
    }

    @Override
    public final void onSpanClick(String source, boolean redirect, boolean onlyFlickr) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ProfileActivity.start(activity, source, TelemetryScreen.PHOTO_INFO);
        }
    }

    @Override
    public final void onTextClicked(String hashTag) {
        FragmentActivity activity = getActivity();
        // A blank hashtag is ignored. Otherwise the first character is dropped for the search term
        // and the full text is passed as the raw tag; for example "#sunset" searches "sunset" with
        // raw "#sunset".
        if (activity != null && !TextUtil.isBlank(hashTag)) {
            String tag = hashTag.substring(1);
            TagSearchActivity.start(activity, tag, hashTag);
        }
    }

    @Override
    public final void openUri(Uri uri) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DeepLinkingActivity.launch(activity, uri, TelemetryScreen.PHOTO_INFO);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked license view must carry its URL as a String tag, or the cast throws.
        String taggedUrl = (String) v.getTag();
        UiUtils.openUrl(getActivity(), taggedUrl, true);
    }

    @Override
    public final void onPrivacyChanged(PrivacyLevel privacyLevel) {
        // Nothing is sent without a data hub or when the level equals the stored one; a first
        // choice (privacy null) is always sent.
        if (dataHub == null || (privacy != null && privacy == privacyLevel)) {
            return;
        }

        showLoading();

        privacy = privacyLevel;
        dataHub.photoPrivacyManager.requestPhotoPrivacy(privacyLevel, photoId, privacyListener);

        // Every level other than PUBLIC adds one to the user property counter.
        if (privacyLevel != PrivacyLevel.PUBLIC) {
            //in case of non-public photo, increment count
            UserProperties.recordPhotosMadeNotPrivate(1);
        }
        if (infoAdapter != null) {
            // The previous level is read from the binder's display, because the privacy field was
            // already overwritten above.
            PrivacyLevel previousLevel = infoAdapter.getPrivacyLevel();
            AnalyticsTracker.logEditPrivacy(previousLevel, privacyLevel, 1);
        }
    }

    @Override
    public final void onSafetyLevelChanged(SafetyLevel updatedSafety) {
        if (dataHub == null || (safetyLevel != null && safetyLevel == updatedSafety)) {
            return;
        }

        showLoading();

        // The old value is captured before the overwrite so analytics gets both levels; it may be
        // null on a first edit.
        SafetyLevel oldValue = safetyLevel;
        safetyLevel = updatedSafety;
        dataHub.photoSafetyManager.requestPhotoSafety(updatedSafety, photoId, safetyListener);
        AnalyticsTracker.logEditSafety(oldValue, updatedSafety);
    }

    @Override
    public final void onMentionSelected(AtMentionInfo currentTitle) {
        // An equal title is skipped. A null title is always sent, because the comparison needs a
        // stored non-null title.
        if (dataHub == null || (title != null && title.equals(currentTitle))) {
            return;
        }

        showLoading();

        title = currentTitle;
        // The meta manager takes title and description together, so the stored description goes
        // along unchanged.
        String id = currentTitle != null ? currentTitle.getDisplayText() : null;

        dataHub.photoMetaManager.request(id, description, photoId, titleListener);
    }

    /**
     * Sync updates to the flickr backend
     *
     * @param currentDescription The current description
     */
    @Override
    public final void onDescriptionEdited(String currentDescription) {
        if (dataHub == null || (description != null && description.equals(currentDescription))) {
            return;
        }

        showLoading();

        description = currentDescription;
        // The description request likewise carries the stored title text, or null when no title
        // edit exists.
        String id = title != null ? title.getDisplayText() : null;

        dataHub.photoMetaManager.request(id, currentDescription, photoId, descriptionListener);
    }

    @Override
    public final void onLocationChanged(LocationInfo currentLocation) {
        // Locations count as equal only when latitude and longitude match exactly, so a same-spot
        // location with a new name is skipped. A null location is never skipped and queues a
        // removal instead.
        if (dataHub == null || (location != null && currentLocation != null && location.getLatitude() == currentLocation.getLatitude() && location.getLongitude() == currentLocation.getLongitude())) {
            return;
        }

        showLoading();

        if (currentLocation != null) {
            dataHub.photoLocationManager.requestPhotoLocation(currentLocation, photoId, locationListener);
        } else {
            dataHub.photoLocationDispatcher.enqueueLocationRemoval(photoId, locationClearListener);
        }
    }

    final void showLoading() {
        if (backgroundView != null && loadingDots != null) {
            // Each call clears the earlier timeout and starts a new one, so the overlay is hidden
            // after at most one minute even if no result arrives.
            final int oneMinuteMillis = 60000;
            handler.removeCallbacks(hideLoadingRunnable);
            handler.postDelayed(hideLoadingRunnable, oneMinuteMillis);

            backgroundView.setVisibility(View.VISIBLE);
            loadingDots.startAnimation();
        }
    }

    final void hideLoading() {
        // The delayed runnable stays posted here; showLoading is the only place that removes it.
        if (backgroundView != null && loadingDots != null) {
            backgroundView.setVisibility(View.GONE);
            loadingDots.stopAnimation(true);
        }
    }

    @Override
    public final void onDone() {
        // The tag editor needs the owner and photo id; ownerId is null until the photo has loaded.
        DialogFragment fragment = EditTagsFragment.newInstance(ownerId, photoId);
        showDialog(fragment, "photoTagsDialogFragment");
    }


    @Override
    public final void onTagsReceived(FlickrTag[] tags) {
        // The binder is updated when present, but the analytics event is logged either way.
        if (infoAdapter != null) {
            infoAdapter.setTags(tags);
        }

        AnalyticsTracker.logEditTags();
    }

    @Override
    public final void onEdit() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The confirm dialog has no title, uses the flag confirmation text as its message and
        // yes/no buttons, and is stored so onPause can dismiss it.
        dialog = FavesDialogs.showDialog(activity, 0, R.string.photoinfo_flag_confirm_title, 0, R.string.dialog_confirmation_yes, R.string.dialog_confirmation_no, new PhotoInfoReloadListener(this));

        dialog.show();
    }

    @Override
    public final void onWebsiteClicked(String flickrId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocationSearchActivity.start(activity, flickrId);
        }
    }

    @Override
    public final void onHashtagClicked(String foursquareId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The id is appended as-is to the venue path and opened with an ACTION_VIEW intent.
            final String url = "https://foursquare.com/v/" + foursquareId;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public final void onShare() {
        // The title switches on isVideo; the dialog is kept local rather than in the dialog field,
        // so onPause does not dismiss it.
        int titleResId = isVideo ? R.string.delete_video_dialog_title : R.string.delete_photo_dialog_title;
        AlertDialog deleteDialog = FavesDialogs.showDialog(getActivity(), titleResId, R.string.delete_photo_dialog_subtitle, 0, R.string.delete_photo_dialog_button_delete, R.string.delete_photo_dialog_button_cancel, new PhotoInfoTagListener(this));
        deleteDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the return from the location-settings prompt; the chooser reopens with the
        // stored location.
        if (requestCode == 100) {
            showLocationDialog(location);
        }
    }

    @Override
    public final void onAddPeopleClicked() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String[] exclude = null;
        // With no picked people, exclude stays null. Otherwise the set is adjusted by the tag
        // queue for this photo before it becomes the exclusion array, and dataHub must be non-null
        // here.
        if (pickedPeople != null && pickedPeople.size() > 0) {
            HashSet<String> skipPeople = new HashSet<String>(pickedPeople);
            skipPeople = dataHub.tagQueue.applyPendingPersonTags(photoId, skipPeople);
            exclude = new String[skipPeople.size()];
            skipPeople.toArray(exclude);
        }
        PeoplePickerFragment peoplePicker = PeoplePickerFragment.newInstance(true, exclude);
        showDialog(peoplePicker, "addPeopleDialogFragment");
    }

    @Override
    public final void onRefresh() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String[] exclude = null;
        // Same shape as the people picker: picked albums are adjusted by the album syncer for this
        // photo before being excluded.
        if (pickedAlbums != null && pickedAlbums.size() > 0) {
            HashSet<String> skipAlbums = new HashSet<String>(pickedAlbums);
            skipAlbums = dataHub.albumSyncer.overlayPending(photoId, skipAlbums);
            exclude = new String[skipAlbums.size()];
            skipAlbums.toArray(exclude);
        }
        AlbumPickerFragment albumPicker = AlbumPickerFragment.newInstance(photoId, true, exclude);
        showDialog(albumPicker, "addAlbumDialogFragment");
    }

    @Override
    public final void onCancel() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Starts the share-to-group screen for this photo with the false flag.
        Intent intent = ShareToGroupActivity.createIntent(activity, photoId, false);
        startActivity(intent);
    }

    @Override
    public final Bitmap loadBitmap(BitmapCallback target) {
        Bitmap bitmap = null;
        if (photoId != null) {
            // Returns the best cached match at the best decode size, or null when there is no id
            // or no cached bitmap.
            bitmap = FlickrFactory.getFlickr().getPhotoCacheBestMatch(photoId, FlickrDecodeSize.DECODE_SIZE_BEST);
        }
        return bitmap;
    }

    @Override
    public final void onSelectionChanged(int selectionType, String[] add, String[] remove) {
        if (add == null || remove == null) {
            return;
        }
        // selectionType is 1-based into PhotoInfoModeMap.modeMap. Mode 1 is albums, 2 is groups
        // and 3 is people tags; any other mode throws, and selectionType 0 fails on index -1.
        switch (PhotoInfoModeMap.modeMap[selectionType - 1]) {
            case 1:
                // Flags reset per batch. For example, adding one existing album and
                // "new_album_prefix_Trip" logs both the new-album and the album-changed events.
                newAlbumCreated = false;
                albumChanged = false;
                for (String albumId : add) {
                    addPhotoToAlbum(albumId, true);
                }

                for (String albumId : remove) {
                    addPhotoToAlbum(albumId, false);
                }

                if (newAlbumCreated) {
                    AnalyticsTracker.logAddToAlbum(TelemetryScreen.PHOTO_INFO, true);
                }

                if (albumChanged) {
                    AnalyticsTracker.logAddToAlbum(TelemetryScreen.PHOTO_INFO, false);
                }
                return;
            case 2:
                // groupChanged is set only by adds, so a batch with only removals logs no group
                // attempt.
                groupChanged = false;
                for (String groupId : add) {
                    updateGroup(groupId, true);
                }

                for (String groupId : remove) {
                    updateGroup(groupId, false);
                }

                if(groupChanged) {
                    AnalyticsTracker.logAddToGroupAttempt(TelemetryScreen.PHOTO_INFO, 1);
                }
                return;
            case 3:
                // People-tag changes go straight to the tag queue with no analytics event.
                for (String personId : add) {
                    updatePersonTag(personId, true);
                }

                for (String personId : remove) {
                    updatePersonTag(personId, false);
                }
                return;
            default:
                throw new IllegalArgumentException("unknown picker type");
        }
    }

    /**
     * An id with the new-album prefix means an album to create: the prefix is stripped (for
     * example "new_album_prefix_Trip" gives "Trip") and a create with this photo is queued, but
     * only for b true. newAlbumCreated is still set for a prefixed removal. Other ids queue an add
     * or remove of this single photo, and only adds set albumChanged.
     */
    private void addPhotoToAlbum(String albumId, boolean b) {
        // A blank photo id or a null album id queues nothing.
        if (TextUtil.isBlank(photoId) || albumId == null) {
            return;
        }

        String newAlbumPrefix = "new_album_prefix_";
        if (!albumId.startsWith(newAlbumPrefix)) {
            List<String> photoIds = new ArrayList<String>();
            photoIds.add(photoId);

            if (!b) {
                AlbumOperation remove = AlbumOperation.newRemovePhotos(new Date(), albumId, photoIds);
                dataHub.albumSyncer.enqueue(remove);
            } else {
                AlbumOperation add = AlbumOperation.newAddPhotos(new Date(), albumId, photoIds);
                dataHub.albumSyncer.enqueue(add);
                albumChanged = true;
            }
        } else {
            newAlbumCreated = true;
            albumId = albumId.substring(newAlbumPrefix.length());
            if (b) {
                AlbumOperation add = AlbumOperation.newCreate(new Date(), albumId, null, photoId);
                dataHub.albumSyncer.enqueue(add);
            }
        }
    }

    /**
     * Queues one add or remove op per group on the group manager; only an add marks groupChanged.
     */
    private void updateGroup(String groupId, boolean b) {
        if (photoId == null) {
            return;
        }

        GroupOp groupOp;

        if (b) {
            groupOp = new GroupOp(new Date(), GroupOpType.ADD_PHOTO, groupId, photoId);
            dataHub.groupManager.enqueue(groupOp);
            groupChanged = true;
        } else {
            groupOp = new GroupOp(new Date(), GroupOpType.REMOVE_PHOTO, groupId, photoId);
            dataHub.groupManager.enqueue(groupOp);
        }
    }

    /**
     * Adds use the ADD_PERSON_TAG type with no extra fields and zeroed numbers; removals use
     * PersonTagAction.removeTag. Both go to the tag queue that onDestroy stops observing.
     */
    private void updatePersonTag(String personId, boolean b) {
        if (photoId == null) {
            return;
        }

        PersonTagAction tagAction;

        if (b) {
            tagAction = new PersonTagAction(new Date(), TagOperationType.ADD_PERSON_TAG, photoId, null, 0L, personId, 0, 0, 0, 0);
            dataHub.tagQueue.enqueueTag(tagAction);
        } else {
            tagAction = PersonTagAction.removeTag(new Date(), photoId, personId);
            dataHub.tagQueue.enqueueTag(tagAction);
        }
    }

    /**
     * Returns true when the fragment can no longer show UI.
     */
    static boolean isFragmentGone(PhotoInfoFragment fragment) {
        // True for any one of: no activity, a finishing activity, being removed, being detached or
        // not being added. Callers can use it before touching views or dialogs.
        return fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.isRemoving()
                || fragment.isDetached() || !fragment.isAdded();
    }

    /**
     * Shows the overlay and subscribes metadataListener for this photo; nothing happens before
     * onViewCreated has set dataHub.
     */
    static void reloadMetadata(PhotoInfoFragment fragment) {
        if (fragment.dataHub != null && fragment.photoId != null) {
            fragment.showLoading();
            fragment.dataHub.photoFlagManager.subscribe(fragment.photoId, fragment.metadataListener);
        }
    }
}
