/*
 * Shows one album-like photo feed under a header with its name, cover image, photo count and an
 * overflow button. The feed can be a photo set (optionally reached with guest-pass owner and
 * code), a user's favorites, a showcase, most-popular or photos-of feed, or a gallery. The static
 * factories store arguments in a Bundle, and onCreate reads them back into fields. onCreateView
 * picks and adds the matching child photos fragment and wires the header, drawer and
 * pull-to-refresh. Only when a session exists does onViewCreated fetch the data hub, subscribe to
 * album changes and call loadPhotos, which fills the header directly or through cache callbacks.
 * onDestroy cancels pending loads and unsubscribes.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.ShareActivity;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperation;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperationListener;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperationType;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrSlidingDrawer;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.SlidingDrawerContent;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * Implements AlbumOperationListener to receive onAlbumChanged, and SlidingDrawerContent so the
 * drawer can ask canScrollUp and forward touches through dispatchTouch.
 */
public class AlbumFragment extends FlickrBaseFragment implements AlbumOperationListener, SlidingDrawerContent {

    /**
     * Set only when newShowcase is given "intent_type_most_popular" as its type key; photosOf
     * likewise takes "intent_type_photos_of".
     */
    private boolean mostPopular;
    private boolean photosOf;
    /**
     * Child fragment in fragment_album_container; after recreation it is looked up again rather
     * than created.
     */
    AlbumPhotosFragment photosFragment;

    /**
     * Holds the last delete-confirmation dialog so onPause can dismiss it.
     */
    AlertDialog dialog;
    private FlickrSlidingDrawer slidingDrawer;

    /** Photoset ID of the album */
    String albumId;

    /** User */
    String userId;

    /** User for the guest photo feed */
    private String guestPassOwner;

    /** Access key for guest photo feeds */
    private String guestPassCode;

    /** Whether or not this fragment is to show only Favorites */
    private boolean favesOnly;

    /**
     * Stays null until onViewCreated runs with a session, and is set back to null in onDestroy;
     * onAlbumChanged checks it before acting.
     */
    FlickrDataHub dataManager;

    /** Header elements */
    ImageButton overflowButton;
    TextView headerName;
    ImageView coverView;
    TextView photoCountView;

    ConnectivityManager connectivityManager;

    FlickrPhotoSet photoSet;
    /**
     * As an int field this starts at 0; onDestroy cancels the request with this id unless it
     * equals -1.
     */
    int photoRequestId;

    /** This fragment was loaded from a push notification */
    private boolean fromPushNotification;

    /** Request for loading favorites */
    private ResultListener<FlickrPerson> personRequest;

    /**
     * Either created lazily by showOptions or found by tag in onViewCreated after recreation.
     */
    OptionsOverlayFragment optionsFragment;

    private boolean showcase;

    /**
     * Comes only from newShowcase arguments.
     */
    String coverPhotoUrl;
    private String userName;
    private int totalPhotos;

    /**
     * Creates an album fragment instance
     */
    public static AlbumFragment newAlbum(String albumId, String userId, String guestPassOwner, String guestPassCode, boolean fromPushNotification) {
        // Each key written here is read back under the same string in onCreate, including the
        // upper-case push-notification key, so both sides must change together.
        Bundle args = new Bundle();
        args.putString("intent_album_id", albumId);
        args.putString("intent_user_id", userId);
        args.putString("intent_album_guest_pass_owner", guestPassOwner);
        args.putString("intent_album_guest_pass_code", guestPassCode);
        args.putBoolean("INTENT_IS_FROM_PUSH_NOTIFICATION", fromPushNotification);

        AlbumFragment frag = new AlbumFragment();
        frag.setArguments(args);

        return frag;
    }

    /**
     * The faves flag is stored as true whatever favesOnly is passed, so every instance made here
     * takes the favorites branch.
     */
    public static AlbumFragment newFaves(String userId, boolean favesOnly, boolean fromPushNotification) {
        Bundle args = new Bundle();
        args.putString("intent_user_id", userId);
        args.putBoolean("intent_type_faves", true);
        args.putBoolean("INTENT_IS_FROM_PUSH_NOTIFICATION", fromPushNotification);

        AlbumFragment frag = new AlbumFragment();
        frag.setArguments(args);

        return frag;
    }

    /**
     * Creates an album fragment instance
     */
    public static AlbumFragment newShowcase(String userId, String albumId, String type, String coverToLoad, int totalPhotos, String userName) {
        // The type argument is used directly as a boolean key, so it only has an effect if it is
        // one of the keys onCreate reads, for example "intent_type_showcase".
        Bundle args = new Bundle();
        args.putString("intent_user_id", userId);
        // An empty or null albumId leaves the key out, so onCreate reads albumId as null.
        if (!TextUtils.isEmpty(albumId)) {
            args.putString("intent_album_id", albumId);
        }
        args.putBoolean(type, true);
        args.putString("intent_cover_photo_url", coverToLoad);
        args.putInt("intent_total_photos_count", totalPhotos);
        args.putString("intent_user_name", userName);

        AlbumFragment frag = new AlbumFragment();
        frag.setArguments(args);

        return frag;
    }

    private String galleryId;

    /**
     * A non-null galleryId selects gallery mode unless a faves or showcase-type flag is also set.
     */
    public static AlbumFragment newGallery(String userId, String galleryId) {
        Bundle args = new Bundle();
        args.putString("intent_user_id", userId);
        args.putString("intent_gallery_id", galleryId);

        AlbumFragment frag = new AlbumFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, every string stays null and every flag false, so the fragment falls
        // through to the plain album branch with a null albumId.
        Bundle args = getArguments();
        if (args != null) {

            // Album data
            albumId = args.getString("intent_album_id");
            guestPassOwner = args.getString("intent_album_guest_pass_owner");
            guestPassCode = args.getString("intent_album_guest_pass_code");

            // User data
            userId = args.getString("intent_user_id");

            // Faves indicator
            favesOnly = args.getBoolean("intent_type_faves", false);

            // Push notification indicator
            fromPushNotification = args.getBoolean("INTENT_IS_FROM_PUSH_NOTIFICATION", false);

            // Showcase data
            coverPhotoUrl = args.getString("intent_cover_photo_url");
            // Returns 0 when the key is absent, as it is for all factories except newShowcase.
            totalPhotos = args.getInt("intent_total_photos_count");
            userName = args.getString("intent_user_name");

            // Showcase indicator
            showcase = args.getBoolean("intent_type_showcase", false);

            // Most popular indicator
            mostPopular = args.getBoolean("intent_type_most_popular", false);

            // Photos of indicator
            photosOf = args.getBoolean("intent_type_photos_of", false);

            // Gallery indicator
            galleryId = args.getString("intent_gallery_id");

        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_album, container, false);

        // Get the photos fragment if it is saved
        photosFragment = (AlbumPhotosFragment) getChildFragmentManager().findFragmentById(R.id.fragment_album_container);
        // Adding a new child only when none was restored keeps a recreated fragment from holding
        // two photo lists in the same container.
        if (photosFragment == null) {
            // The checks run in priority order: faves, showcase, most popular, photos of, gallery,
            // then album. For example, newShowcase with type "intent_type_photos_of" sets only
            // photosOf and gets a type instance with a null album id.
            if (favesOnly) {
                photosFragment = AlbumPhotosFragment.newFavesInstance(userId, favesOnly,
                    fromPushNotification);
            } else if (showcase) {
                photosFragment = AlbumPhotosFragment.newTypeInstance(userId, albumId, "intent_type_showcase");
            } else if (mostPopular) {
                photosFragment = AlbumPhotosFragment.newTypeInstance(userId, null, "intent_type_most_popular");
            } else if (photosOf) {
                photosFragment = AlbumPhotosFragment.newTypeInstance(userId, null, "intent_type_photos_of");
            } else if (galleryId != null) {
                photosFragment = AlbumPhotosFragment.newGalleryInstance(userId, galleryId);
            } else {
                photosFragment = AlbumPhotosFragment.newAlbumInstance(albumId, userId,
                    guestPassOwner, guestPassCode, fromPushNotification);
            }

            getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_album_container, photosFragment)
                .commit();
        }

        // Header
        headerName = (TextView) view.findViewById(R.id.album_header_name);
        coverView = (ImageView) view.findViewById(R.id.album_header_cover);
        photoCountView = (TextView) view.findViewById(R.id.album_header_photo_count);
        photoCountView.setClickable(false);

        // Check if the album is for the current user
        String currentUserId = null;
        // With no session, currentUserId stays null, so the ownership check below always hides the
        // overflow button.
        FlickrSession session = AuthManager.getInstance(getActivity()).getSession();
        if (session != null) {
            currentUserId = session.getUserId();
        }

        // Configure the header
        overflowButton = (ImageButton) view.findViewById(R.id.album_header_overflow);
        // Options are kept only for a photo set or gallery owned by the signed-in user. For
        // example, userId "a" with session user "b" fails equals and the button is hidden.
        if (favesOnly || showcase || mostPopular || photosOf || userId == null || !userId.equals(currentUserId)) {
            // Don't show options for any of these cases
            overflowButton.setVisibility(View.GONE);
        } else {
            overflowButton.setOnClickListener(new AlbumHeaderClickListener(this));
        }

        // Spinner
        FlickrDotsView dotsView = (FlickrDotsView) view.findViewById(R.id.fragment_album_loading_dots);
        setDotsView(dotsView);

        // Sliding drawer
        slidingDrawer = (FlickrSlidingDrawer) view.findViewById(R.id.fragment_album_root);
        // Registering this as content makes the drawer call canScrollUp and dispatchTouch below.
        slidingDrawer.setContent(this);

        // Back button
        View back = view.findViewById(R.id.album_header_up);
        back.setOnClickListener(new AlbumUpClickListener(this));

        // Pull-to-refresh container
        PullToRefreshContainer refreshContainer = (PullToRefreshContainer) view.findViewById(R.id.fragment_album_pull_to_refresh_container);
        // Pull-to-refresh follows the drawer's scroll, and its listener receives this fragment.
        refreshContainer.setScrollTarget(slidingDrawer);
        refreshContainer.setListener(new AlbumRefreshListener(this));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning early leaves dataManager null, so no listener is registered and no load
        // starts; onDestroy's null check then skips unsubscribing.
        if (AuthManager.getInstance(getActivity()).getSession() == null) {
            // Not logged in
            return;
        }

        dataManager = FlickrConfig.getLoaderForUser(getActivity());

        // Setup the options fragment
        optionsFragment = (OptionsOverlayFragment) getFragmentManager().findFragmentByTag("options_popup_fragment");
        // An overlay restored under the shared tag still points at the previous instance's
        // callbacks, so the listeners of this instance are attached to it again.
        if (optionsFragment != null) {
            optionsFragment.setAnchorProvider(optionsDismissListener);
            optionsFragment.setListener(optionsListener);
        }

        // Listen for album changes
        dataManager.albumSyncer.addListener(this);

        // Load the photos
        loadPhotos(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here keeps the confirmation dialog from staying on screen after the fragment
        // stops being active.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (photoRequestId != -1) {
            FlickrFactory.getFlickr().cancelGetPhoto(photoRequestId);
        }

        // dataManager is non-null only if onViewCreated ran with a session, so the unregister
        // calls happen only after a matching load and subscription.
        if (dataManager != null) {
            // Cancel the load
            dataManager.personInfoCache.unregister(userId, personRequest);

            // Remove the subscriptions
            dataManager.albumSyncer.removeListener(this);
            dataManager = null;
        }
    }


    /**
     * Listener for options fragment
     */
    OptionCallback optionsListener = new AlbumOptionsListener(this);

    /**
     * The listener for obtaining the anchor view for this overlay
     */
    OverlayViewProvider optionsDismissListener = new AlbumCoverAnchor(this);

    /**
     * Loads photos for this album fragment
     *
     * @param refresh whether or not the load is a full refresh
     */
    final void loadPhotos(boolean refresh) {
        // Favorites use a fixed title, and the count comes from person info; the returned request
        // is kept so onDestroy can unregister it.
        if (favesOnly) {
            headerName.setText(getResources().getString(R.string.profile_nav_favorite));
            personRequest = dataManager.personInfoCache.getOrLoad(userId, refresh, new FavoritesCountCallback(this));
        } else if (showcase || mostPopular || photosOf) {
            int name = R.string.about_profile_showcase;
            if (mostPopular) {
                name = R.string.about_profile_most_popular;
            } else if (photosOf) {
                name = R.string.about_profile_photos_of;
            }
            headerName.setText(name);

            String pics = TextUtil.getUploadAlbumSummary(getResources(), totalPhotos, 0);
            if (!TextUtils.isEmpty(userName)) {
                pics = userName + " - " + pics;
            }
            photoCountView.setText(pics);

            // The cover is fetched only after layout, once the cover view has a size.
            whenLaidOut(new AlbumUrlProvider(this));
        } else if (galleryId != null) {
            // The gallery load always passes false for refresh, whatever loadPhotos was given.
            dataManager.galleryCache.getOrLoad(galleryId, false, new GalleryLoadCallback(this));
        } else {
            // The photo set load passes the guest-pass owner and code, and also the refresh flag.
            dataManager.photoSetCache.getOrLoad(albumId, guestPassOwner, guestPassCode, refresh, new AlbumInfoCallback(this));
        }
    }

    /**
     * Performs the URL provision once the layout has been provisioned
     */
     void whenLaidOut(UrlProvider listener) {
        // A global layout listener on the cover view's tree defers the work; BlurLayoutListener
        // receives both this fragment and the URL provider.
        ViewTreeObserver vto = coverView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new BlurLayoutListener(this, listener));
    }

    @Override
    public final boolean canScrollUp() {
        // Options is open
        if (optionsFragment != null && optionsFragment.isVisible()) {
            // While the options overlay is visible, the drawer is told the content cannot scroll
            // up.
            return false;
        }

        // True if the photos are at the top
        if (photosFragment != null) {
            // Otherwise scrolling up is allowed only when the photo list is at its top.
            return photosFragment.isScrolledToTop();
        }

        // No photos fragment
        return false;
    }

    @Override
    public final void dispatchTouch(MotionEvent event) {
        if (photosFragment != null) {
            // Touches are forwarded to the child list; they are dropped when no child exists.
            photosFragment.dispatchListTouchEvent(event);
        }
    }

    @Override
    public final void onStatus(int endState) {
        // The end state is ignored; every status triggers a non-refresh reload.
        loadPhotos(false);
    }

    @Override
    public final void onAlbumChanged(AlbumOperation op) {
        // Ignores events after detach or destroy, null operations, and operations for a different
        // album id.
        if (getActivity() == null || dataManager == null || op == null || op.getAlbumId() == null || !op.getAlbumId().equals(albumId)) {
            return;
        }

        if (op.getType() == AlbumOperationType.EDIT_META) {
            // Only metadata edits change the header, and the new title is rendered as HTML.
            headerName.setText(Html.fromHtml(op.getTitle()));
        }
    }

    /**
     * Shows the album options overlay
     */
    void showOptions() {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // The overlay is built once and reused. photoSet must already be set, and for auto-upload
        // sets the share entry is passed as 0 in place of its string.
        if (optionsFragment == null) {
            optionsFragment = OptionsOverlayFragment.newInstance(null,
                    photoSet.isAutoUploads() ? 0 : R.string.album_option_share, R.string.album_option_rename,
                    R.string.album_option_edit, R.string.album_option_delete);
            optionsFragment.setListener(optionsListener);
            optionsFragment.setAnchorProvider(optionsDismissListener);
            optionsFragment.setCancelable(true);
            optionsFragment.setOverlapAnchorView(true);
            optionsFragment.setOverlapAnchorDrawable(R.drawable.icn_overflow_light);
        }
        // It is shown under the same tag that onViewCreated searches for when it reattaches
        // listeners.
        UiUtils.showOverlay(supportFragmentManager, "options_popup_fragment",
                R.id.fragment_album_popup_container, optionsFragment);
    }

    void reloadPhotos() {
        if (photosFragment != null) {
            photosFragment.refresh();
        }
    }

    /**
     * Fills the header from the loaded photo set
     */
    void updateHeader() {
        // Does nothing until photoSet is set; the cover is loaded after layout, and the count
        // includes both photos and videos.
        if (photoSet != null) {
            whenLaidOut(new PrimaryPhotoUrlProvider(this));
            headerName.setText(Html.fromHtml(photoSet.getTitle()));
            photoCountView.setText(TextUtil.getUploadAlbumSummary(getResources(),
                    photoSet.getCountPhotos(), photoSet.getCountVideos()));
        }
    }

    void shareAlbum() {
        // Builds the share intent from this album and user, tagged with the album telemetry
        // screen.
        Intent intent = ShareActivity.createAlbumIntent(getActivity(), albumId, userId, TelemetryScreen.ALBUM);
        getActivity().startActivity(intent);
    }

    void renameAlbum() {
        // The rename dialog's result goes to AlbumNameListener, which is bound to this fragment.
        FavesDialogs.showDialog(getActivity(), R.string.rename_album_title, 0,
                R.string.create_album_msg, R.string.create_album_save, R.string.create_album_cancel,
                new AlbumNameListener(this)).show();
    }

    void editAlbum() {
        if (photosFragment != null) {
            // Edit mode is handled by the child photos fragment; the call does nothing if that
            // fragment is missing.
            photosFragment.startEditPhotos();
        }
    }

    /**
     * Asks the user to confirm deleting the album
     */
    void confirmDeleteAlbum() {
        // The HTML title is rendered and then formatted into the confirmation message; photoSet
        // must be non-null here.
        String message = getResources()
                .getString(R.string.album_delete_confirm_msg, Html.fromHtml(photoSet.getTitle()));
        String title = getResources().getString(R.string.album_delete_confirm_title);
        // The dialog is stored so onPause can dismiss it, and the delete choice goes to
        // AlbumDeleteListener.
        dialog = FavesDialogs.showTextDialog(getActivity(), title, message, null,
                R.string.album_option_delete, R.string.delete_album_cancel, new AlbumDeleteListener(this));
        dialog.show();
    }
}
