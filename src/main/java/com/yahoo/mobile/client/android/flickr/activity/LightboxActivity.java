/*
 * Shows a swipeable full-screen pager of photos and videos drawn from one of many paged photo
 * sources. The static start methods put the launch parameters into intent extras, and onCreate
 * reads them back, optionally overridden by the query of a data URI, to choose a DiskCacheBackend
 * by fetch type and wrap it in a pager adapter. As the source reports progress, onProgress and
 * syncPager keep the pager on the requested photo, and showPhoto refreshes per-page state whenever
 * the page changes. Header slots for the current and next photo are cross-faded while scrolling,
 * and video pages resolve a stream before playing. Helper listener classes reach private members
 * only through the package-level static methods at the end.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.FlickrPhotoPagerAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.PhotoLoader;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.adapter.paging.request.BaseRequest;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.ChangeKind;
import com.yahoo.mobile.client.android.flickr.cache.CommentQueueListener;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.FavoriteListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.FlickrPhotoUpdateListener;
import com.yahoo.mobile.client.android.flickr.cache.LikeEvent;
import com.yahoo.mobile.client.android.flickr.cache.PendingPhotoComment;
import com.yahoo.mobile.client.android.flickr.cache.PixelEditListener;
import com.yahoo.mobile.client.android.flickr.cache.SyncHolder;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.widget.EllipsizingTextView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.InfoBarView;
import com.yahoo.mobile.client.android.flickr.ui.RestrictedMediaDialog;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TouchLinkMovementMethod;
import com.yahoo.mobile.client.android.flickr.ui.cover.HashtagParser;
import com.yahoo.mobile.client.android.flickr.ui.cover.HtmlTextFormatter;
import com.yahoo.mobile.client.android.flickr.ui.cover.MentionSpanBuilder;
import com.yahoo.mobile.client.android.flickr.ui.cover.PhotoFilter;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoPagerView;
import com.yahoo.mobile.client.android.flickr.ui.widget.PagerMode;
import com.yahoo.mobile.client.android.flickr.util.ContentFilter;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the favorite and comment queue listener that refreshes the current photo, as the
 * EditorCallback whose onCommit and onProgress drive the loading dots and pager sync, and as the
 * PhotoFilter the pager adapter is given in setupAdapter, so restricted photos are screened
 * through matches.
 */
public class LightboxActivity extends FlickrBaseActivity implements FavoriteListener, CommentQueueListener, EditorCallback, PhotoFilter {
    static final String TAG = "LightboxActivity";

    /**
     * Extra holding a boolean that makes photos without a known owner count as the user's own, in
     * getOwnerNsid and in showPhoto's ownership check; among the start methods here only
     * startByDate passes true.
     */
    private static final String INTENT_EXTRA_DEFAULT_AS_OWNER = "INTENT_EXTRA_DEFAULT_AS_OWNER";

    private static final String INTENT_EXTRA_ID = "INTENT_EXTRA_ID";
    private static final String INTENT_EXTRA_PHOTO_ID = "INTENT_EXTRA_PHOTO_ID";
    /**
     * Read in onCreate with a default of true; no start method in this class sets it, so the index
     * search stays on unless the intent carries this key.
     */
    private static final String INTENT_EXTRA_SEARCH_FOR_CORRECT_INDEX = "INTENT_EXTRA_SEARCH_FOR_CORRECT_INDEX";

    private static final String INTENT_EXTRA_TYPE = "INTENT_EXTRA_TYPE";

    /**
     * Serialized Flickr.DateMode, read back only by the fetch type 15 branch of onCreate's switch.
     */
    private static final String INTENT_EXTRA_DATE_MODE = "INTENT_EXTRA_DATE_MODE";

    /**
     * String array of photo ids used by fetch type 4; startGuestPass stores a one-element array
     * here, and a data URI's photoid parameters can replace it.
     */
    private static final String INTENT_EXTRA_PHOTO_IDS = "INTENT_EXTRA_PHOTO_IDS";

    /**
     * Guest-pass owner; together with the code it is passed to every getOrLoadPhoto call and, for
     * a single-id list, attached to the request.
     */
    private static final String INTENT_EXTRA_GUEST_PASS_OWNER = "INTENT_EXTRA_GUEST_PASS_OWNER";

    private static final String INTENT_EXTRA_GUEST_PASS_CODE = "INTENT_EXTRA_GUEST_PASS_CODE";

    /**
     * Boolean marking a launch from a push notification; onCreate then lowers the stored
     * notification count once and forces the telemetry screen. None of this class's start methods
     * set it.
     */
    private static final String INTENT_EXTRA_PUSH_NOTIFICATION = "INTENT_EXTRA_PUSH_NOTIFICATION";

    /**
     * When true, showPhoto opens the share screen for the first photo shown and then clears the
     * flag, so it fires once.
     */
    private static final String INTENT_EXTRA_PUSH_NOTIFICATION_SHOW_SHARE = "INTENT_EXTRA_PUSH_NOTIFICATION_SHOW_SHARE";

    /**
     * Keyword used as the stream key for fetch types 5, 10 and 11 instead of the source id;
     * buildIntent stores it only when it is non-null.
     */
    private static final String INTENT_EXTRA_SEARCH_KEYWORD = "INTENT_EXTRA_SEARCH_KEYWORD";

    private static final String INTENT_EXTRA_INITIAL_PAGE_INDEX = "INTENT_EXTRA_INITIAL_PAGE_INDEX";

    /**
     * TelemetryScreen the lightbox was opened from, reported with the page index to analytics on
     * every onResume.
     */
    private static final String INTENT_EXTRA_FROM_SCREEN = "INTENT_EXTRA_FROM_SCREEN";

    /**
     * Saved-state keys for a pending cache invalidation, so a pair recorded in onActivityResult
     * survives recreation and is still purged when the activity finishes.
     */
    private static final String BUNDLE_EXTRA_NEED_TO_INVALIDATE = "BUNDLE_EXTRA_NEED_TO_INVALIDATE";

    private static final String BUNDLE_EXTRA_INVALID_CACHE_ID = "BUNDLE_EXTRA_INVALID_CACHE_ID";

    /**
     * Saved-state key for the photo on screen; on recreation it replaces the intent's photo id so
     * the pager reopens where the user was.
     */
    private static final String STATE_EXTRA_LAST_PHOTO_ID = "STATE_EXTRA_LAST_PHOTO_ID";

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts at -1 so the first updateHeadersForPage call, for any page position from 0 up, takes
     * its update branch.
     */
    int currentPageIndex = -1;

    View rootView;
    LinearLayout bottomBar;
    View contentContainer;
    View countContainer;
    TextView favCountLeft;
    TextView commentCountLeft;
    TextView favCountRight;
    TextView commentCountRight;
    View headerContainer;
    View fullTitleBackground;

    String guestPassOwner;

    String guestPassCode;

    String[] photoIds;

    ConnectivityManager connectivityManager;

    FlickrPhotoPagerView pager;

    private FlickrDotsView loadingDots;

    /**
     * Owner ids and photo ids of the two header slots: the left slot shows the page at the current
     * position and the right one the following page. updateHeadersForPage resets them and the
     * header scroll code compares the owners.
     */
    String leftOwnerNsid;

    String rightOwnerNsid;

    String leftPhotoId;

    String rightPhotoId;

    /**
     * Scroll fraction read by updateHeaderScroll; each slot's alpha comes from fadeCurve, which
     * clamps values outside 0 to 1.
     */
    double slideOffset;

    PhotoItemViewHolder leftAvatarInfo;

    PhotoItemViewHolder rightAvatarInfo;

    private View titleContainer;

    EllipsizingTextView titleLeft;

    EllipsizingTextView titleRight;

    TextView fullTitleView;

    LinearLayout progressContainer;

    private InfoBarView infoBar;

    ImageButton playButton;

    private MediaController mediaController;

    VideoView videoView;

    Flickr flickr;

    /**
     * Main paged source chosen by fetch type in onCreate; it stays set for the whole life of the
     * activity, even while the fallback source feeds the pager.
     */
    DiskCacheBackend<FlickrPhoto> photoSource;

    /**
     * One-photo source that holds just the requested photo while it is not yet among the loaded
     * entries of photoSource; onProgress drops it once the photo appears there.
     */
    DiskCacheBackend<FlickrPhoto> fallbackSource;

    /**
     * Wraps the pager adapter; rebuilt together with it on every setupAdapter call.
     */
    PhotoLoader cachingAdapter;

    private FlickrPhotoPagerAdapter photoPagerAdapter;

    /**
     * Per-user data hub from FlickrConfig, holding the caches, loaders and queues used throughout;
     * distinct from the FlickrSession that onCreate only uses to get the user id.
     */
    FlickrDataHub session;

    /**
     * Entry at pageIndex as last read by showPhoto; null while that page's photo has not loaded,
     * which syncPager treats as a reason to show the page again.
     */
    FlickrPhoto currentPhoto;

    private int pageIndex;

    String currentPhotoId;

    /**
     * Photo id shown before the current one; showPhoto reloads its info through photoListener when
     * moving on.
     */
    private String previousPhotoId;

    private String sourceId;

    /**
     * Selects the source in onCreate's switch; unknown values finish the activity.
     */
    private int fetchType;

    /**
     * When false, showPhoto queues a view of the photo with the view tracker, so the user's own
     * photos are not counted.
     */
    boolean photoOwnedByUser;

    private boolean showShareOnOpen;

    private String searchKeyword;

    /**
     * Video state: playControlsEnabled gates the play button, videoPending is set while a started
     * video is loading, videoReady says the photo's media is playable, and videoPosition keeps the
     * playback point across onPause and onResume.
     */
    boolean playControlsEnabled = true;

    boolean videoPending;

    boolean videoReady;

    private int videoPosition;

    /**
     * True while the pager has no adapter shown; syncPager clears it when it first shows the pager
     * and sets it again, hiding the pager, when the page index runs past the loaded entries.
     */
    private boolean needsAdapterSetup = true;

    /**
     * True while the pager should still be moved to the requested photo's index; set again by each
     * completed load in onProgress.
     */
    boolean needsPageSync = true;

    boolean firstResume = true;

    /**
     * When false, the requested photo is never searched for and the pager opens at the intent's
     * page index.
     */
    private boolean searchForCorrectIndex = true;

    /**
     * Pair recorded from a request-1 result; the three activity loaders are purged for this user
     * id once onPause runs while finishing.
     */
    private boolean needToInvalidate = false;

    private String invalidCacheId;

    private boolean defaultAsOwner;

    private TelemetryScreen fromScreen;

    /**
     * Photo id whose pixel-edit listener is registered; onPause removes that listener and clears
     * the id.
     */
    String subscribedPhotoId;

    /**
     * At most one update listener is kept; showPhoto removes the previous one before subscribing a
     * new one for another photo.
     */
    private FlickrPhotoUpdateListener photoUpdateListener;

    private View.OnClickListener favClickListener = new LightboxCommentsClickListener(this);

    private View.OnClickListener commentClickListener = new LightboxCommentsOpenListener(this);

    final PixelEditListener cacheListener = new LightboxPixelEditListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new LightboxPageChangeListener(this);

    ResultListener<FlickrPerson> personListener = new LightboxPersonListener(this);

    ResultListener<FlickrPhoto> photoListener = new LightboxPhotoLoadListener(this);

    /**
     * Same as startWithSourceAndKeyword with no search keyword.
     */
    public static void startWithSource(Activity activity, String id, DiskCacheBackend source, int initialPageIndex, String photoId, int type, TelemetryScreen targetScreen) {
        startWithSourceAndKeyword(activity, id, source, initialPageIndex, photoId, type, null, targetScreen);
    }

    /**
     * Registers the caller's source with the AdapterFactory singleton before launching, with
     * defaultAsOwner false.
     */
    public static void startWithSourceAndKeyword(Activity activity, String id, DiskCacheBackend source, int initialPageIndex, String photoId, int type, String searchKeyword, TelemetryScreen toScreen) {
        Intent lightboxIntent = buildIntent(activity, id, initialPageIndex, photoId, type, searchKeyword, false);
        AdapterFactory.getInstance().register(source);
        launch(activity, lightboxIntent, toScreen);
    }

    /**
     * Always uses fetch type 15 and defaultAsOwner true, with no photo id, so the pager opens at
     * initialPageIndex after any index search finds nothing to match.
     */
    public static void startByDate(Activity activity, String id, int initialPageIndex, int count, TelemetryScreen screen, boolean boolean1, boolean boolean2, Flickr.DateMode dateMode) {
        Intent mediaView = buildIntent(activity, id, initialPageIndex, null, 15, null, true);
        mediaView.putExtra(INTENT_EXTRA_DATE_MODE, dateMode);
        launch(activity, mediaView, screen);
    }

    /**
     * Shared intent builder; a null photoId is stored as a null extra and read back as null, and
     * the keyword extra is left out entirely when null.
     */
    private static Intent buildIntent(Activity activity, String id, int initialPageIndex, String photoId, int type, String searchKeyword, boolean defaultAsOwner) {
        Intent intent = new Intent(activity, LightboxActivity.class);
        intent.putExtra(INTENT_EXTRA_DEFAULT_AS_OWNER, defaultAsOwner);
        intent.putExtra(INTENT_EXTRA_INITIAL_PAGE_INDEX, initialPageIndex);
        intent.putExtra(INTENT_EXTRA_ID, id);
        intent.putExtra(INTENT_EXTRA_TYPE, type);
        intent.putExtra(INTENT_EXTRA_PHOTO_ID, photoId);
        if (searchKeyword != null) {
            intent.putExtra(INTENT_EXTRA_SEARCH_KEYWORD, searchKeyword);
        }
        return intent;
    }

    /**
     * Uses fetch type 14 and sets no initial page index, so onCreate falls back to page 0 until
     * the photo's index is found.
     */
    public static void startWithPhotoId(Activity activity, DiskCacheBackend source, String id, String photoId, TelemetryScreen telemetryScreen) {
        AdapterFactory.getInstance().register(source);
        Intent intent = new Intent(activity, LightboxActivity.class);
        intent.putExtra(INTENT_EXTRA_ID, id);
        intent.putExtra(INTENT_EXTRA_PHOTO_ID, photoId);
        intent.putExtra(INTENT_EXTRA_TYPE, 14);

        launch(activity, intent, telemetryScreen);
    }

    /**
     * Opens a single photo by id through fetch type 4; because the list has one entry, onCreate
     * attaches the owner and code to its request.
     */
    public static void startGuestPass(Activity context, String photoId, String owner, String code, TelemetryScreen screen) {
        Intent intent = new Intent(context, LightboxActivity.class);
        intent.putExtra(INTENT_EXTRA_INITIAL_PAGE_INDEX, 0);
        intent.putExtra(INTENT_EXTRA_PHOTO_IDS, new String[] {photoId});
        intent.putExtra(INTENT_EXTRA_TYPE, 4);
        intent.putExtra(INTENT_EXTRA_GUEST_PASS_OWNER, owner);
        intent.putExtra(INTENT_EXTRA_GUEST_PASS_CODE, code);
        launch(context, intent, screen);
    }

    /**
     * Every start path ends here, which is what gives each launch its from-screen extra.
     */
    private static void launch(Activity activity, Intent intent, TelemetryScreen screen) {
        intent.putExtra(INTENT_EXTRA_FROM_SCREEN, screen);
        activity.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The invalidation pair is written only when both parts are set; onCreate reads it back
        // with false and null as defaults.
        if (needToInvalidate && invalidCacheId != null) {
            outState.putBoolean(BUNDLE_EXTRA_NEED_TO_INVALIDATE, needToInvalidate);
            outState.putString(BUNDLE_EXTRA_INVALID_CACHE_ID, invalidCacheId);
        }
        outState.putString(STATE_EXTRA_LAST_PHOTO_ID, currentPhotoId);
    }

    /**
     * Builds a new pager adapter over the given source and a PhotoLoader over it, but does not
     * attach it; showPager hands photoPagerAdapter to the pager.
     */
    private void setupAdapter(DiskCacheBackend<FlickrPhoto> source) {
        photoPagerAdapter = new FlickrPhotoPagerAdapter(session, source, flickrInstance);
        cachingAdapter = new PhotoLoader(photoPagerAdapter, flickrInstance, flickr, 3);
        photoPagerAdapter.setPhotoFilter(this);
        photoPagerAdapter.setLoading(false);
        photoPagerAdapter.setListener(new LightboxVideoControlListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlickrSession session = AuthManager.getInstance(this).getSession();
        // Without a signed-in session the activity sends the user to the welcome screen and
        // returns before inflating any layout, so later lifecycle methods must cope with unset
        // fields.
        if (session == null) {
            startActivity(WelcomeActivity.createIntent(this));
            finish();
            return;
        }
        setContentView(R.layout.activity_lightbox);
        if (savedInstanceState != null) {
            needToInvalidate = savedInstanceState.getBoolean(BUNDLE_EXTRA_NEED_TO_INVALIDATE, false);
            invalidCacheId = savedInstanceState.getString(BUNDLE_EXTRA_INVALID_CACHE_ID);
        }
        searchForCorrectIndex = getIntent().getBooleanExtra(INTENT_EXTRA_SEARCH_FOR_CORRECT_INDEX, true);
        defaultAsOwner = getIntent().getBooleanExtra(INTENT_EXTRA_DEFAULT_AS_OWNER, false);
        rootView = findViewById(android.R.id.content);
        loadingDots = (FlickrDotsView) findViewById(R.id.activity_lightbox_loading_dots);
        bottomBar = (LinearLayout) findViewById(R.id.activity_lightbox_bottombar);
        pager = (FlickrPhotoPagerView) findViewById(R.id.activity_lightbox_pager);
        titleContainer = findViewById(R.id.activity_lightbox_title_container);
        titleLeft = (EllipsizingTextView) findViewById(R.id.activity_lightbox_title_left);
        titleLeft.setLinksClickable(true);
        titleLeft.setMovementMethod(TouchLinkMovementMethod.getInstance());
        titleRight = (EllipsizingTextView) findViewById(R.id.activity_lightbox_title_right);
        titleRight.setLinksClickable(true);
        titleRight.setMovementMethod(TouchLinkMovementMethod.getInstance());
        fullTitleView = (TextView) findViewById(R.id.full_title_view);
        fullTitleBackground = findViewById(R.id.full_title_background);
        // One toggle listener is shared by the full-title background and both header titles, so
        // tapping any of them switches the same full-title view.
        FullTitleOnClickListener textToggleListener = new FullTitleOnClickListener(this);
        fullTitleBackground.setOnClickListener(textToggleListener);
        titleLeft.setOnClickListener(textToggleListener);
        titleRight.setOnClickListener(textToggleListener);
        View leftAvatarView = findViewById(R.id.activity_lightbox_avatar_info_left);
        ImageView leftAvatar = (ImageView) leftAvatarView.findViewById(R.id.activity_lightbox_avatar);
        TextView leftUserName = (TextView) leftAvatarView.findViewById(R.id.activity_lightbox_avatar_name);
        leftAvatarInfo = new PhotoItemViewHolder(leftAvatarView, leftAvatar, leftUserName);
        View rightAvatarView = findViewById(R.id.activity_lightbox_avatar_info_right);
        ImageView rightAvatar = (ImageView) rightAvatarView.findViewById(R.id.activity_lightbox_avatar);
        TextView rightUserName = (TextView) rightAvatarView.findViewById(R.id.activity_lightbox_avatar_name);
        rightAvatarInfo = new PhotoItemViewHolder(rightAvatarView, rightAvatar, rightUserName);
        progressContainer = (LinearLayout) findViewById(R.id.activity_lightbox_progressbar);
        infoBar = (InfoBarView) findViewById(R.id.activity_lightbox_footer);
        playButton = (ImageButton) findViewById(R.id.activity_lightbox_play_button);
        // The video view is created in code, added hidden and centred over the whole root, and
        // made visible only by startVideo.
        videoView = new VideoView(this);
        FrameLayout lightboxRoot = (FrameLayout) findViewById(R.id.lightbox_root);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        videoView.setVisibility(View.GONE);
        lightboxRoot.addView(videoView, lp);
        contentContainer = findViewById(R.id.activity_lightbox_container);
        countContainer = findViewById(R.id.activity_lightbox_count_container);
        favCountLeft = (TextView) findViewById(R.id.activity_lightbox_fav_count_left);
        favCountLeft.setOnClickListener(this.favClickListener);
        commentCountLeft = (TextView) findViewById(R.id.activity_lightbox_comment_count_left);
        commentCountLeft.setOnClickListener(this.commentClickListener);
        favCountRight = (TextView) findViewById(R.id.activity_lightbox_fav_count_right);
        favCountRight.setOnClickListener(this.favClickListener);
        commentCountRight = (TextView) findViewById(R.id.activity_lightbox_comment_count_right);
        commentCountRight.setOnClickListener(this.commentClickListener);
        headerContainer = findViewById(R.id.activity_lightbox_header_container);
        // Kept in a local until after the early-exit checks, then stored in the field.
        Flickr flickr = FlickrFactory.getFlickr();
        Intent intent = getIntent();
        this.currentPhotoId = intent.getStringExtra(INTENT_EXTRA_PHOTO_ID);
        this.pageIndex = intent.getIntExtra(INTENT_EXTRA_INITIAL_PAGE_INDEX, 0);
        this.sourceId = intent.getStringExtra(INTENT_EXTRA_ID);
        this.fetchType = intent.getIntExtra(INTENT_EXTRA_TYPE, 0);
        this.photoIds = intent.getStringArrayExtra(INTENT_EXTRA_PHOTO_IDS);
        this.guestPassOwner = intent.getStringExtra(INTENT_EXTRA_GUEST_PASS_OWNER);
        this.guestPassCode = intent.getStringExtra(INTENT_EXTRA_GUEST_PASS_CODE);
        this.showShareOnOpen = intent.getBooleanExtra(INTENT_EXTRA_PUSH_NOTIFICATION_SHOW_SHARE, false);
        this.searchKeyword = intent.getStringExtra(INTENT_EXTRA_SEARCH_KEYWORD);
        // The data URI is read when a keyword is present or the type is not one of 10, 5 and 11. A
        // photoid parameter switches to type 4 with every photoid value as an id, so a URI with
        // photoid=a and photoid=b gives photoIds {a, b}; a batchid parameter switches to type 9
        // with that value as the source id. A from parameter is taken as a TelemetryScreen name,
        // and a name the enum does not have becomes UNDEFINED.
        if (this.searchKeyword != null || !(this.fetchType == 10 || this.fetchType == 5 || this.fetchType == 11)) {
            Uri dataUri = intent.getData();
            if (dataUri != null) {
                Set<String> params = dataUri.getQueryParameterNames();
                if (params != null) {
                    if (params.contains("photoid")) {
                        this.fetchType = 4;
                        List<String> photoIdStrings = dataUri.getQueryParameters("photoid");
                        if (!(photoIdStrings == null || photoIdStrings.isEmpty())) {
                            this.photoIds = photoIdStrings.toArray(new String[photoIdStrings.size()]);
                        }
                    } else if (params.contains("batchid")) {
                        this.fetchType = 9;
                        this.sourceId = dataUri.getQueryParameter("batchid");
                    }
                }
                String from = dataUri.getQueryParameter("from");
                if (from != null) {
                    try {
                        this.fromScreen = TelemetryScreen.valueOf(from);
                    } catch (IllegalArgumentException e) {
                        this.fromScreen = TelemetryScreen.UNDEFINED;
                    }
                }
            }
        } else {
            finish();
        }
        // A saved photo id wins over the intent's, even when it is null.
        if (savedInstanceState != null) {
            this.currentPhotoId = savedInstanceState.getString(STATE_EXTRA_LAST_PHOTO_ID);
        }
        this.session = FlickrConfig.getLoader(this, session.getUserId());
        // Finishes when no data hub exists for the user or the photo is already known to be
        // deleted.
        if (this.session == null || this.session.photoDeleteManager.isKnown(this.currentPhotoId)) {
            finish();
            return;
        }
        // Bound before any photo is loaded, with no video flag; showPhoto binds it again for each
        // page with the real video flag.
        this.infoBar.bind(this.session, this.currentPhotoId, true, this.defaultAsOwner, false);
        // A push launch lowers the stored notification count only on first creation, not on
        // recreation, and always reports PUSH_NOTIFICATION; otherwise the intent's screen is used
        // unless the URI already supplied one.
        boolean fromPushNotification = getIntent().getBooleanExtra(INTENT_EXTRA_PUSH_NOTIFICATION, false);
        if (fromPushNotification) {
            if (savedInstanceState == null && fromPushNotification) {
                AppPreferences store = ProfileStoreRegistry.getCurrentStore(this);
                if (store != null) {
                    store.setPushNotificationCount(store.getPushNotificationCount() - 1);
                }
            }
            this.fromScreen = TelemetryScreen.PUSH_NOTIFICATION;
        } else if (this.fromScreen == null) {
            this.fromScreen = (TelemetryScreen) getIntent().getSerializableExtra(INTENT_EXTRA_FROM_SCREEN);
        }
        this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        this.flickr = flickr;
        // Maps the fetch type to a source built by AdapterFactory from one of the hub's loaders
        // and its photo info cache. Types 12, 13, 14, 16, 17 and 18 go through getPhotoStream with
        // the activity key provider, type 15 builds a date stream from the hub, and type 4 builds
        // a list from explicit requests.
        switch (this.fetchType) {
            case 1:
                this.photoSource = AdapterFactory.getInstance().getStream(this.sourceId, this.session.photoListLoader, this.session.photoInfoCache);
                break;
            case 2:
                this.photoSource = AdapterFactory.getInstance().getStream(this.sourceId, this.session.groupPhotosLoader, this.session.photoInfoCache);
                break;
            case 3:
                this.photoSource = AdapterFactory.getInstance().getStream(this.sourceId, this.session.userPhotoCache, this.session.photoInfoCache);
                break;
            case 4:
                // A missing id list becomes empty, giving a source with no requests.
                if (this.photoIds == null) {
                    this.photoIds = new String[0];
                }
                List<Request> requests = new ArrayList<>(this.photoIds.length);
                for (String id : this.photoIds) {
                    RequestBuilder requestBuilder = new RequestBuilder(id);
                    // Guest-pass credentials ride on the request only when exactly one id is
                    // listed and both parts are present.
                    if (this.photoIds.length == 1 && this.guestPassOwner != null && this.guestPassCode != null) {
                        requestBuilder.setTitle(this.guestPassOwner).setSubtitle(this.guestPassCode);
                    }
                    requests.add(requestBuilder.build());
                }
                this.photoSource = AdapterFactory.getInstance().getPhotoInfoList(this.session.photoInfoCache, requests);
                break;
            case 5:
                this.photoSource = AdapterFactory.getInstance().getStream(this.searchKeyword, this.session.photoSearchRequest, this.session.photoInfoCache);
                break;
            case 6:
                this.photoSource = AdapterFactory.getInstance().getStream(this.session.getUserId(), this.session.photoPagedLoader, this.session.photoInfoCache);
                break;
            case 7:
                this.photoSource = AdapterFactory.getInstance().getStream(this.sourceId, this.session.userFavoritesCache, this.session.photoInfoCache);
                break;
            case 8:
                this.photoSource = AdapterFactory.getInstance().getStream(this.sourceId, this.session.publicPhotosLoader, this.session.photoInfoCache);
                break;
            case 9:
                this.photoSource = AdapterFactory.getInstance().getStream(this.sourceId, this.session.flickrPhotoLoader, this.session.photoInfoCache);
                break;
            case 10:
                this.photoSource = AdapterFactory.getInstance().getStream(this.searchKeyword, this.session.tagPhotosSearchRequest, this.session.photoInfoCache);
                break;
            case 11:
                this.photoSource = AdapterFactory.getInstance().getStream(this.searchKeyword, this.session.locationPhotosSearchRequest, this.session.photoInfoCache);
                break;
            case 12:
                this.photoSource = AdapterFactory.getInstance().getPhotoStream(this.sourceId, this.session.publicActivityLoader, this.session.photoInfoCache, this.session.flickrActivityKeyProvider, -1);
                break;
            case 13:
                this.photoSource = AdapterFactory.getInstance().getPhotoStream(this.sourceId, this.session.profileActivityLoader, this.session.photoInfoCache, this.session.flickrActivityKeyProvider, -1);
                break;
            case 14:
                this.photoSource = AdapterFactory.getInstance().getPhotoStream(this.sourceId, this.session.activityLoader, this.session.photoInfoCache, this.session.flickrActivityKeyProvider, 2);
                break;
            case 15:
                this.photoSource = AdapterFactory.getInstance().getDateStream(this.sourceId, (Flickr.DateMode) getIntent().getSerializableExtra(INTENT_EXTRA_DATE_MODE), this.session);
                break;
            case 16:
                this.photoSource = AdapterFactory.getInstance().getPhotoStream(this.sourceId, this.session.friendsActivityLoader, this.session.photoInfoCache, this.session.flickrActivityKeyProvider, -1);
                break;
            case 17:
                this.photoSource = AdapterFactory.getInstance().getPhotoStream(this.sourceId, this.session.familyActivityLoader, this.session.photoInfoCache, this.session.flickrActivityKeyProvider, -1);
                break;
            case 18:
                this.photoSource = AdapterFactory.getInstance().getPhotoStream(this.sourceId, this.session.friendsFamilyActivityLoader, this.session.photoInfoCache, this.session.flickrActivityKeyProvider, -1);
                break;
            case 19:
                // Type 19 wraps the source id in a BaseRequest carrying hiddenSets set to true.
                Map<String, Object> params2 = new HashMap<>();
                params2.put("hiddenSets", true);
                this.photoSource = AdapterFactory.getInstance().getStreamById(new BaseRequest(this.sourceId, params2), this.session.photoListLoader, this.session.photoInfoCache);
                break;
            case 20:
                this.photoSource = AdapterFactory.getInstance().getStream(this.sourceId, this.session.popularPhotosLoader, this.session.photoInfoCache);
                break;
            case 21:
                this.photoSource = AdapterFactory.getInstance().getStream(this.sourceId, this.session.userPhotosLoader, this.session.photoInfoCache);
                break;
            case 22:
                this.photoSource = AdapterFactory.getInstance().getStream(this.sourceId, this.session.galleryPhotoLoader, this.session.photoInfoCache);
                break;
            // Unknown types finish before any queue listener is registered, so onDestroy's
            // removals have nothing to undo.
            default:
                new StringBuilder("Invalid fetcher type: ").append(this.fetchType);
                finish();
                return;
        }
        findViewById(R.id.activity_lightbox_up).setOnClickListener(new NavigateUpClickListener(this));
        // The large indeterminate spinner is built in code, tinted with the progress bar colour
        // through SRC_ATOP, and added to the progress container, whose visibility
        // updateLoadingState switches.
        ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        pb.setIndeterminate(true);
        pb.setVisibility(View.VISIBLE);
        pb.getIndeterminateDrawable().setColorFilter(pb.getResources().getColor(R.color.progressbar_color), PorterDuff.Mode.SRC_ATOP);
        this.progressContainer.addView(pb);
        this.mediaController = new MediaController(this);
        attachMediaController();
        this.playButton.setOnClickListener(new VideoPlayClickListener(this));
        this.infoBar.setListener(new InfoBarActionListener(this));
        // The stream feeds the pager directly when there is no target photo, the index search is
        // off, or the target is already among the loaded entries; otherwise the one-photo fallback
        // is shown first.
        if (this.photoSource != null) {
            if (this.currentPhotoId == null || !this.searchForCorrectIndex || findCurrentPhotoIndex() >= 0) {
                setupAdapter(this.photoSource);
            } else {
                // The requested photo is not in the stream yet; show it alone until it turns up.
                List<Request> requests2 = new ArrayList<>(1);
                requests2.add(new RequestBuilder(this.currentPhotoId).build());
                this.fallbackSource = AdapterFactory.getInstance().getPhotoInfoList(this.session.photoInfoCache, requests2);
                setupAdapter(this.fallbackSource);
            }
        }
        this.pager.setPagerMode(PagerMode.DEFAULT);
        this.bottomBar.setVisibility(View.VISIBLE);
        // Registers for comment and favorite queue changes, which refresh the current photo;
        // onDestroy removes both registrations.
        if (this.session != null) {
            this.session.commentQueue.addListener(this);
            this.session.favoriteQueue.addListener(this);
        }
        // Paired with tryRevert on photoSource in onPause and onDestroy.
        if (this.photoSource != null) {
            this.photoSource.tryEdit(this);
        }
        // With a fallback the pager is shown at once on its only page and syncPager is skipped;
        // onProgress switches to the stream once the target shows up there.
        if (this.fallbackSource != null) {
            this.fallbackSource.tryEdit(this);
            showPager();
            this.pager.setCurrentItem(0, false);
            return;
        }
        syncPager();
    }

    /**
     * Null-safe walk from photo to owner to NSID; the user's own id is returned only when the
     * owner id is missing and defaultAsOwner is set, otherwise the result may be null.
     */
    private String getOwnerNsid(FlickrPhoto photo) {
        FlickrPerson owner;
        if (photo != null) {
            owner = photo.getOwner();
        } else {
            owner = null;
        }
        String nsid;
        if (owner != null) {
            nsid = owner.getNsid();
        } else {
            nsid = null;
        }
        if (nsid == null && this.defaultAsOwner) {
            return this.session.getUserId();
        }
        return nsid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 refreshes the pager on RESULT_OK; request 1 records a public-photos cache
        // to invalidate, which is acted on when the activity finishes.
        if (requestCode != 1) {
            if (requestCode != 2) {
                return;
            }
            if (resultCode == RESULT_OK) {
                this.photoPagerAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && data != null) {
            // Both the user id and the invalid flag must be present before the pair is recorded;
            // it is applied later, in onPause, only if the activity is finishing.
            String userId = data.getStringExtra("INTENT_RESULT_USER_ID");
            boolean isInvalid = data.getBooleanExtra("INTENT_RESULT_PUBLIC_PHOTOS_IS_INVALID", false);
            if (userId != null && isInvalid) {
                this.invalidCacheId = userId;
                this.needToInvalidate = isInvalid;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the playback position before pausing, so onResume can seek back to it.
        if (this.videoView != null && this.videoView.getVisibility() == View.VISIBLE) {
            this.videoPosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
        }
        if (this.photoSource != null) {
            this.photoSource.tryRevert(this);
        }
        // Purging only when finishing keeps the flag through an ordinary pause; the flag is
        // cleared first so the three loaders are purged once.
        if (this.needToInvalidate && this.invalidCacheId != null && isFinishing()) {
            this.needToInvalidate = false;
            this.session.publicActivityLoader.purge(this.invalidCacheId);
            this.session.familyActivityLoader.purge(this.invalidCacheId);
            this.session.friendsActivityLoader.purge(this.invalidCacheId);
        }
        if (this.subscribedPhotoId != null) {
            this.session.pixelEditCache.removeListener(this.subscribedPhotoId, this.cacheListener);
            this.subscribedPhotoId = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each resume so that a photo that has become known as deleted meanwhile
        // closes the lightbox.
        if (this.session == null || this.session.photoDeleteManager.isKnown(this.currentPhotoId)) {
            finish();
            return;
        }
        if (this.photoSource != null) {
            this.photoSource.tryEdit(this);
        }
        if (this.currentPhotoId != null) {
            // Reloads the current photo, with guest-pass credentials, so the header shows fresh
            // data after returning from another screen.
            this.session.photoInfoCache.getOrLoadPhoto(this.currentPhotoId, this.guestPassOwner, this.guestPassCode, false, this.photoListener);
        }
        // A video left visible is resumed from the saved position with the spinner on; if showing
        // the controller throws a NullPointerException, the controller is attached again instead.
        if (this.videoView != null && this.videoView.getVisibility() == View.VISIBLE) {
            updateLoadingState(true);
            this.videoView.seekTo(this.videoPosition);
            try {
                this.mediaController.show();
            } catch (NullPointerException e) {
                attachMediaController();
            }
        }
        // firstResume is cleared after the first resume has logged its view.
        AnalyticsTracker.logViewLightbox(this.fromScreen, this.pageIndex);
        this.firstResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each step checks for null because onCreate can finish before these fields or
        // registrations are set, for instance when there is no session.
        if (this.photoSource != null) {
            this.photoSource.tryRevert(this);
        }
        if (this.pager != null) {
            this.pager.setAdapter(null);
        }
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
        if (this.session != null) {
            this.session.commentQueue.removeListener(this);
            this.session.favoriteQueue.removeListener(this);
            if (this.photoUpdateListener != null) {
                this.session.photoUpdateManager.removeListener(this.photoUpdateListener);
                this.photoUpdateListener = null;
            }
        }
    }

    /**
     * Fades last 200 ms; only the fade-out accelerates, the fade-in uses the default interpolator.
     */
    private static Animation createFadeAnimation(boolean fadeIn) {
        AlphaAnimation crossFadeAnimation;
        if (fadeIn) {
            crossFadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            crossFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            crossFadeAnimation.setInterpolator(new AccelerateInterpolator());
        }
        crossFadeAnimation.setDuration(200);
        return crossFadeAnimation;
    }

    /**
     * Empties one header slot: name, avatar bitmap and click listener, title and both counts, and
     * cancels any pending avatar load on that image view.
     */
    static void clearAvatarInfo(PhotoItemViewHolder holder, TextView title, TextView favCount, TextView commentCount) {
        holder.textView.setText("");
        holder.imageView.setImageBitmap(null);
        holder.imageView.setOnClickListener(null);
        ImageLoader.cancelLoad(holder.imageView);
        title.setText("");
        favCount.setText("");
        commentCount.setText("");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The listener is added to fire on the next global layout pass after the configuration
        // change.
        this.contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LightboxLayoutListener(this));
    }

    /**
     * Called whenever the pager settles on page i. A change of entry is detected by reference; it
     * stops any video, and a photo that is null or has media status 1 counts as ready, while any
     * other shows the spinner and subscribes one update listener for its id. The closing
     * updateLoadingState(false) therefore keeps the spinner only for a video that is not ready.
     * Then the current id, index and ownership are updated, the view is tracked for others'
     * photos, the info bar is rebound, and the previous photo's info is reloaded.
     */
    private void showPhoto(int i) {
        boolean photoChanged = false;
        this.infoBar.reset();
        FlickrPhoto nextPhoto = this.photoSource.getEntry(i);
        if (nextPhoto != this.currentPhoto) {
            photoChanged = true;
        }
        this.currentPhoto = nextPhoto;
        if (photoChanged) {
            this.videoPending = false;
            this.videoView.stopPlayback();
            if (this.currentPhoto == null || this.currentPhoto.getMediaStatus() == 1) {
                this.videoReady = true;
            } else {
                updateLoadingState(true);
                this.videoReady = false;
                if (this.photoUpdateListener != null) {
                    this.session.photoUpdateManager.removeListener(this.photoUpdateListener);
                }
                this.photoUpdateListener = new LightboxPhotoUpdateListener(this);
                this.session.photoUpdateManager.addListener(this.currentPhoto.getId(), this.photoUpdateListener);
            }
            updateLoadingState(false);
        }
        // A page whose photo has not loaded clears the current id and hides the play button;
        // syncPager calls this again once the entry arrives.
        if (this.currentPhoto == null) {
            this.currentPhotoId = null;
            this.pageIndex = i;
            this.photoOwnedByUser = this.defaultAsOwner;
            this.playButton.setVisibility(View.GONE);
            return;
        }
        this.currentPhotoId = this.currentPhoto.getId();
        this.pageIndex = i;
        this.photoOwnedByUser = this.defaultAsOwner;
        FlickrPerson owner = this.currentPhoto.getOwner();
        // Ownership is decided by comparing the owner's NSID with the user id; only when the owner
        // or NSID is missing does defaultAsOwner decide it.
        if (!(owner == null || owner.getNsid() == null)) {
            this.photoOwnedByUser = owner.getNsid().equals(this.session.getUserId());
        }
        if (this.showShareOnOpen) {
            this.showShareOnOpen = false;
            startActivity(ShareActivity.createPhotoIntent(this, this.currentPhoto.getId(), getOwnerNsid(this.currentPhoto), TelemetryScreen.LIGHTBOX));
        }
        if (!this.photoOwnedByUser) {
            this.session.viewTracker.enqueue(this.currentPhotoId);
        }
        boolean hasVideo = this.currentPhoto != null && this.currentPhoto.isVideo();
        this.infoBar.bind(this.session, this.currentPhotoId, true, this.defaultAsOwner, hasVideo);
        // The photo being left is reloaded through photoListener, so its header slot picks up any
        // changes made while it was shown.
        if (!(this.previousPhotoId == null || this.previousPhotoId.isEmpty())) {
            this.session.photoInfoCache.getOrLoad(previousPhotoId, false, photoListener);
        }
        this.previousPhotoId = this.currentPhotoId;
    }

    /**
     * Blank titles clear the view. Otherwise mention links are built first, hashtags are linked
     * into the same spans, quote spans are marked, and the title container is remeasured at its
     * current width so the new text lays out at once.
     */
    private void showFullTitle(FlickrPhoto photo, EllipsizingTextView photoTitleTextView) {
        if (TextUtil.isBlank(photo.getTitle())) {
            photoTitleTextView.setText("");
            return;
        }
        SpannableStringBuilder span = MentionSpanBuilder.buildTitleSpans(photo, new LightboxLinkClickListener(this));
        HashtagParser.linkHashtags(span, new LightboxTagClickListener(this));
        photoTitleTextView.setFullText(HtmlTextFormatter.markQuoteSpans(span));
        remeasure(this.titleContainer, true, false);
    }

    /**
     * A false flag passes a spec of 0 (UNSPECIFIED), letting that dimension size to its content;
     * EXACTLY keeps the current measured size.
     */
    private static void remeasure(View view, boolean inflateWidth, boolean inflateHeight) {
        int widthSpec = 0;
        if (inflateWidth) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        }
        int heightSpec = 0;
        if (inflateHeight) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
        }
        // Laying out at the current bounds applies the new measurement straight away rather than
        // on a later layout pass.
        view.measure(widthSpec, heightSpec);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * A removed comment on the current photo forces a reload of its info so the counts follow.
     */
    @Override
    public final void onCommentRemoved(String id) {
        if (this.currentPhotoId != null && this.currentPhotoId.equals(id)) {
            this.session.photoInfoCache.getOrLoadPhoto(this.currentPhotoId, this.guestPassOwner, this.guestPassCode, true, this.photoListener);
        }
    }

    @Override
    public final void onFavoriteChanged(LikeEvent likeEvent) {
        // Only changes to the photo on screen trigger a forced reload; others are ignored.
        if (this.currentPhotoId != null && this.currentPhotoId.equals(likeEvent.getPhotoId())) {
            this.session.photoInfoCache.getOrLoadPhoto(this.currentPhotoId, this.guestPassOwner, this.guestPassCode, true, this.photoListener);
        }
    }

    /**
     * Before the change completes, the title is rendered again in whichever header slot holds the
     * current photo; if neither slot does, nothing happens.
     */
    @Override
    public final void onFavoriteChanging(LikeEvent likeEvent) {
        if (this.currentPhoto == null || this.currentPhotoId == null || !this.currentPhotoId.equals(likeEvent.getPhotoId())) {
            return;
        }
        if (this.currentPhotoId.equals(this.leftPhotoId)) {
            showFullTitle(this.currentPhoto, this.titleLeft);
        } else if (this.currentPhotoId.equals(this.rightPhotoId)) {
            showFullTitle(this.currentPhoto, this.titleRight);
        }
    }

    /**
     * Loading hides the play button and shows the spinner. Finishing hides the spinner except for
     * a video that is not yet ready: with play controls enabled and videoReady false,
     * showPlayButtonIfReady returns false and the spinner stays.
     */
    private void updateLoadingState(boolean isLoading) {
        if (isLoading) {
            if (this.playButton != null) {
                this.playButton.setVisibility(View.GONE);
            }
            if (this.progressContainer != null && this.progressContainer.getVisibility() != View.VISIBLE) {
                this.progressContainer.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // For videos the spinner stays until the video is ready to play.
        boolean hideProgress = true;
        if (this.playControlsEnabled && this.playButton != null && this.currentPhoto != null && this.currentPhoto.isVideo()) {
            hideProgress = showPlayButtonIfReady();
        }
        if (hideProgress && this.progressContainer != null) {
            this.progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the play button only when the video is ready and reports whether it did, which
     * updateLoadingState uses to decide on the spinner.
     */
    final boolean showPlayButtonIfReady() {
        if (this.videoReady) {
            this.playButton.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Null entries pass the filter, so pages still loading stay in the pager.
     */
    @Override
    public final boolean matches(PhotoSource photo) {
        if (photo == null) {
            return true;
        }
        return ContentFilter.isViewable(photo.getPhoto(), this);
    }

    /**
     * Showing sets a timeout of 30000 on the dots before making them visible; hiding stops and
     * restarts them after setting them gone.
     */
    final void showLoading(boolean isLoading) {
        if (isLoading) {
            this.loadingDots.setTimeout(30000L);
            this.loadingDots.setVisibility(View.VISIBLE);
            return;
        }
        this.loadingDots.setVisibility(View.GONE);
        this.loadingDots.stop();
        this.loadingDots.start();
    }

    /**
     * Dots are shown while the source reports queued writes and hidden once it reports none;
     * showLoading is called only when the visibility would actually change.
     */
    @Override
    public final void onCommit(DiskCacheBackend source, boolean queuedWrites) {
        if (queuedWrites) {
            if (this.loadingDots.getVisibility() != View.VISIBLE) {
                showLoading(true);
            }
        } else if (this.loadingDots.getVisibility() == View.VISIBLE) {
            showLoading(false);
        }
    }

    /**
     * Linear scan of the loaded entries, comparing each entry's id with the current photo id;
     * returns -1 when the id is null or not loaded yet. onProgress and syncPager can run it on
     * every progress report.
     */
    private int findCurrentPhotoIndex() {
        for (int i = 0; i < this.photoSource.size(); i++) {
            String id = this.photoSource.getFilePath(i);
            if (id != null && id.equals(this.currentPhotoId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The fallback is swapped for the stream only when all hold: a fallback is in use, the report
     * comes from the main source, the index search is on, and the target is now among its entries.
     * The pager is hidden while the adapter is rebuilt over the stream, then shown again. A
     * completed load asks for a fresh page sync.
     */
    @Override
    public final void onProgress(DiskCacheBackend sender, boolean isComplete, int parsedEntryCount, int parsedByteCount, int totalApiItems) {
        if (!(this.fallbackSource == null || sender != this.photoSource || !this.searchForCorrectIndex || findCurrentPhotoIndex() < 0)) {
            this.fallbackSource.tryRevert(this);
            this.fallbackSource = null;
            hidePager();
            setupAdapter(this.photoSource);
            showPager();
        }
        if (isComplete) {
            this.needsPageSync = true;
        }
        if (this.photoPagerAdapter != null) {
            this.photoPagerAdapter.notifyDataSetChanged();
        }
        syncPager();
    }

    /**
     * Moves the pager to the requested photo once it is loaded. If the target is at index 40 of
     * 100 entries, pageIndex becomes 40 and the sync ends. While the target is still missing, the
     * source is flushed when pageIndex is past the loaded entries or fewer than 120 entries lie
     * beyond it: at page 0 with 100 entries, 0 + 120 >= 100 flushes and waits.
     */
    private void syncPager() {
        // With no target id there is nothing to search for, so syncing ends at once.
        if (this.currentPhotoId == null) {
            this.needsPageSync = false;
        }
        boolean resetPage = false;
        if (this.needsPageSync && this.searchForCorrectIndex) {
            int newIndex = findCurrentPhotoIndex();
            if (newIndex >= 0) {
                resetPage = false;
                if (this.pageIndex != newIndex) {
                    this.pageIndex = newIndex;
                    resetPage = true;
                }
                this.needsPageSync = false;
            }
        }
        if (this.pageIndex >= this.photoSource.size() || (this.needsPageSync && this.pageIndex + 120 >= this.photoSource.size())) {
            this.photoSource.flush();
            // The first shortfall hides the pager and marks it for setup; later ones only flush
            // again.
            if (!this.needsAdapterSetup) {
                this.needsAdapterSetup = true;
                hidePager();
                return;
            }
            return;
        }
        // The pager is set up, or moved, only after any pending sync has found its index.
        if (!this.needsPageSync) {
            if (this.needsAdapterSetup) {
                this.needsAdapterSetup = false;
                showPager();
                this.pager.setCurrentItem(this.pageIndex, false);
                showPhoto(this.pageIndex);
                return;
            }
            // A page first shown before its photo arrived is shown again once the photo is in.
            if (resetPage || this.currentPhoto == null) {
                this.pager.setCurrentItem(this.pageIndex, false);
                showPhoto(this.pageIndex);
            }
        }
    }

    /**
     * Attaches the current adapter and page listener each time, so it must follow setupAdapter
     * when the adapter was rebuilt.
     */
    private void showPager() {
        this.pager.setAdapter(this.photoPagerAdapter);
        this.pager.setOnPageChangeListener(this.pageChangeListener);
        if (this.pager.getVisibility() != View.VISIBLE) {
            this.pager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches adapter, page listener and photo callback; INVISIBLE rather than GONE keeps the
     * pager's space in the layout.
     */
    private void hidePager() {
        this.pager.setAdapter(null);
        this.pager.setOnPageChangeListener(null);
        this.pager.setPhotoCallback(null);
        if (this.pager.getVisibility() != View.INVISIBLE) {
            this.pager.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Anchors the controller to the video view and puts that view's surface on top of the window.
     */
    private void attachMediaController() {
        if (this.mediaController != null && this.videoView != null) {
            this.mediaController.setAnchorView(this.videoView);
            this.videoView.setMediaController(this.mediaController);
            this.videoView.setZOrderOnTop(true);
        }
    }

    /**
     * The first back press closes a playing or pending video and restores the photo controls; the
     * next cancels the current page's image load, found by its position tag, stops the video and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (this.videoView != null && (this.videoView.getVisibility() == View.VISIBLE || this.videoPending)) {
            this.videoPending = false;
            this.videoView.stopPlayback();
            this.videoView.setVisibility(View.GONE);
            showPlayButtonIfReady();
            updateLoadingState(false);
            this.contentContainer.setVisibility(View.VISIBLE);
            return;
        }
        if (this.pager != null) {
            PhotoView currentPhotoView = (PhotoView) this.pager.findViewWithTag(Integer.valueOf(this.pager.getCurrentItem()));
            if (currentPhotoView != null) {
                currentPhotoView.cancelLoad();
            }
        }
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
        finish();
    }

    /**
     * For a video the overlay is only ever shown, fading in if hidden. For a photo it toggles: an
     * animated call flips it with a fade, while a call without animation only hides a visible
     * overlay and leaves a hidden one alone.
     */
    private void toggleOverlay(boolean animate) {
        FlickrPhoto photo = this.currentPhoto;
        int visibility = View.VISIBLE;
        if (photo != null && this.currentPhoto.isVideo()) {
            // Videos always bring the overlay back.
            if (this.bottomBar.getVisibility() != View.VISIBLE) {
                this.bottomBar.setVisibility(View.VISIBLE);
                this.headerContainer.setVisibility(View.VISIBLE);
                Animation animation = createFadeAnimation(true);
                this.bottomBar.startAnimation(animation);
                this.headerContainer.startAnimation(animation);
            }
        } else {
            boolean visible = this.bottomBar.getVisibility() == View.VISIBLE;
            if (animate || visible) {
                if (visible) {
                    visibility = View.GONE;
                }
                this.bottomBar.setVisibility(visibility);
                this.headerContainer.setVisibility(visibility);
                if (animate) {
                    Animation animation = createFadeAnimation(!visible);
                    this.bottomBar.startAnimation(animation);
                    this.headerContainer.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Runs only when the position changes. The outgoing slots' photos and owners are reloaded
     * first, then the left slot takes the entry at the position and the right slot the next entry
     * if one is loaded, both cleared. A cached photo is shown straight away through photoListener,
     * and a forced load follows when the photo is missing or either count is negative. While the
     * fallback is in use both slots take its only entry.
     */
    private void updateHeadersForPage(int position) {
        if (this.currentPageIndex != position) {
            this.currentPageIndex = position;
            if (this.leftPhotoId != null) {
                this.session.photoInfoCache.getOrLoad(this.leftPhotoId, false, this.photoListener);
            }
            if (this.rightPhotoId != null) {
                this.session.photoInfoCache.getOrLoad(this.rightPhotoId, false, this.photoListener);
            }
            if (this.leftOwnerNsid != null) {
                this.session.personInfoCache.getOrLoad(this.leftOwnerNsid, false, this.personListener);
            }
            if (this.rightOwnerNsid != null) {
                this.session.personInfoCache.getOrLoad(this.rightOwnerNsid, false, this.personListener);
            }
            this.leftOwnerNsid = null;
            this.leftPhotoId = this.fallbackSource != null ? this.fallbackSource.getFilePath(0) : this.photoSource.getFilePath(position);
            clearAvatarInfo(this.leftAvatarInfo, this.titleLeft, this.favCountLeft, this.commentCountLeft);
            this.rightOwnerNsid = null;
            int nextPosition = position + 1;
            if (nextPosition < this.photoSource.size()) {
                this.rightPhotoId = this.fallbackSource != null ? this.fallbackSource.getFilePath(0) : this.photoSource.getFilePath(nextPosition);
            } else {
                this.rightPhotoId = null;
            }
            clearAvatarInfo(this.rightAvatarInfo, this.titleRight, this.favCountRight, this.commentCountRight);
            if (this.leftPhotoId != null) {
                FlickrPhoto photo = this.session.photoInfoCache.getCachedPhoto(this.leftPhotoId);
                if (photo != null) {
                    this.photoListener.onResult(photo, 0);
                }
                if (photo == null || photo.getFavCount() < 0 || photo.getCommentCount() < 0) {
                    this.session.photoInfoCache.getOrLoadPhoto(this.leftPhotoId, this.guestPassOwner, this.guestPassCode, true, this.photoListener);
                }
            }
            if (this.rightPhotoId != null) {
                FlickrPhoto photo = this.session.photoInfoCache.getCachedPhoto(this.rightPhotoId);
                if (photo != null) {
                    this.photoListener.onResult(photo, 0);
                }
                if (photo == null || photo.getFavCount() < 0 || photo.getCommentCount() < 0) {
                    this.session.photoInfoCache.getOrLoadPhoto(this.rightPhotoId, this.guestPassOwner, this.guestPassCode, true, this.photoListener);
                }
            }
        }
    }

    /**
     * Left and right slots move together: with a width of 1080 and an offset of 300, the left slot
     * sits at -300 and the right at 780. Alphas follow the fifth-power fade, so at a slide offset
     * of 0.2 the left alpha is 0.8^5, about 0.33, and the right 0.2^5, about 0.0003. Before the
     * root is laid out, the display width is used.
     */
    private void updateHeaderScroll(int offsetPixels) {
        float rightAlpha = fadeCurve(this.slideOffset);
        float leftAlpha = fadeCurve(1.0 - this.slideOffset);
        int leftX = -offsetPixels;
        int width = this.rootView.getWidth();
        if (width <= 0) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            width = point.x;
        }
        int rightX = width - offsetPixels;
        boolean moveAvatars = true;
        // The same owner on both pages keeps the avatar in place while scrolling.
        if (this.leftOwnerNsid != null && this.leftOwnerNsid.equals(this.rightOwnerNsid)) {
            if (offsetPixels <= 0) {
                rightX = width;
                leftX = 0;
            } else if (offsetPixels >= width) {
                leftX = -width;
                rightX = 0;
            } else {
                moveAvatars = false;
            }
        }
        if (moveAvatars) {
            this.leftAvatarInfo.container.setTranslationX(leftX);
            this.leftAvatarInfo.container.setAlpha(leftAlpha);
            this.rightAvatarInfo.container.setAlpha(rightAlpha);
            this.rightAvatarInfo.container.setTranslationX(rightX);
        }
        this.titleLeft.setTranslationX(leftX);
        this.titleLeft.setAlpha(leftAlpha);
        this.titleRight.setAlpha(rightAlpha);
        this.titleRight.setTranslationX(rightX);
        this.favCountLeft.setAlpha(leftAlpha);
        this.commentCountLeft.setAlpha(leftAlpha);
        this.favCountRight.setAlpha(rightAlpha);
        this.commentCountRight.setAlpha(rightAlpha);
    }

    /**
     * Returns true after showing the restriction dialog when the current photo fails the content
     * filter, so the caller stops there.
     */
    private boolean showRestrictedDialogIfNeeded() {
        if (!ContentFilter.isViewable(this.currentPhoto, this)) {
            RestrictedMediaDialog.show(this, this.currentPhoto.isVideo());
            return true;
        }
        return false;
    }

    /**
     * Needs a video with both an id and a secret; it shows the spinner and asks for stream info
     * with a loader that carries the current network info and the photo it was started for.
     */
    private void playVideo() {
        if (this.currentPhoto != null && this.currentPhoto.isVideo() && this.currentPhoto.getId() != null
                && this.currentPhoto.getSecret() != null) {
            FlickrPhoto photo = this.currentPhoto;
            LightboxVideoStreamLoader callback = new LightboxVideoStreamLoader(this, this.flickr, "FlickrVideoStreamInfo", this.connectivityManager.getActiveNetworkInfo(), 0, photo);
            updateLoadingState(true);
            this.flickr.getVidoeStreamInfo(this.currentPhoto.getId(), this.currentPhoto.getSecret(), callback);
        }
    }

    /**
     * Preferred quality follows density: from 320 dpi 720P, from 240 dpi 360P, else 288P. An exact
     * match is returned at once. Otherwise the first typed stream is taken, and later ones replace
     * it only if their value is at most the preferred one and above the current best: with
     * preferred value 2 and candidates 3 then 1, 3 stays because 1 is not above 3. Returns null
     * when the array is null or no stream has a known type.
     */
    private FlickrVideoStream pickVideoStream(FlickrVideoStream[] streams) {
        FlickrVideoStream stream = null;
        if (streams != null) {
            // Preferred quality depends on screen density.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            FlickrVideoStream.Type preferredType;
            if (displayMetrics.densityDpi >= 320) {
                preferredType = FlickrVideoStream.Type.TYPE_720P;
            } else if (displayMetrics.densityDpi >= 240) {
                preferredType = FlickrVideoStream.Type.TYPE_360P;
            } else {
                preferredType = FlickrVideoStream.Type.TYPE_288P;
            }
            FlickrVideoStream.Type bestType = null;
            for (FlickrVideoStream candidate : streams) {
                if (candidate != null) {
                    FlickrVideoStream.Type candidateType = FlickrVideoStream.Type.fromKey(candidate.getType());
                    if (candidateType != null) {
                        if (preferredType == candidateType) {
                            return candidate;
                        }
                        if (bestType == null || candidateType.getValue() <= preferredType.getValue() && candidateType.getValue() > bestType.getValue()) {
                            stream = candidate;
                            bestType = candidateType;
                        }
                    }
                }
            }
        }
        return stream;
    }

    /**
     * The error and prepared listeners are given the photo the video was started for. If setting
     * the URI throws IllegalStateException, the video view is hidden only when that photo is still
     * current and still pending. A null stream just ends the pending state and hides the spinner.
     */
    private void startVideo(FlickrVideoStream stream) {
        if (stream != null) {
            FlickrPhoto photo = this.currentPhoto;
            this.videoView.setOnErrorListener(new LightboxVideoErrorListener(this, photo));
            this.videoView.setOnPreparedListener(new LightboxVideoPreparedListener(this, photo));
            Uri uri = Uri.parse(stream.getUrl());
            this.videoView.setVisibility(View.VISIBLE);
            try {
                this.videoView.setVideoURI(uri);
            } catch (IllegalStateException e) {
                if (photo == this.currentPhoto && this.videoPending) {
                    updateLoadingState(false);
                    this.videoPending = false;
                    this.videoView.setVisibility(View.GONE);
                }
            }
        } else {
            this.videoPending = false;
            updateLoadingState(false);
        }
    }

    /**
     * Loads the avatar at the display's avatar size and wires the whole row and the avatar image
     * to the owner's NSID; a null person leaves the slot unchanged, and a null display name
     * empties the name text.
     */
    private void bindOwner(PhotoItemViewHolder holder, FlickrPerson person) {
        if (person != null) {
            int avatarSize = DisplayUtil.getAvatarSize(this);
            ImageLoader.loadPersonIcon(person, holder.imageView, avatarSize);
            String nsid = person.getNsid();
            holder.container.setOnClickListener(new LightboxProfileClickListener(this, nsid));
            holder.imageView.setOnClickListener(new LightboxUserClickListener(this, nsid));
            CharSequence name = TextUtil.getPersonNameWithBadge(this, true, holder.textView.getTextSize(), person);
            if (name != null) {
                holder.textView.setText(name);
                // Set while the pager lays out its first page, the name's own layout request is
                // dropped, so its row is measured and laid out again here.
                remeasure(holder.container, true, false);
                return;
            }
            holder.textView.setText("");
        }
    }

    /**
     * A cached person is delivered synchronously through personListener; otherwise a load is
     * started that reports to the same listener.
     */
    private void loadPerson(String nsid) {
        if (nsid != null) {
            FlickrPerson person = this.session.personInfoCache.getCachedPerson(nsid);
            if (person != null) {
                this.personListener.onResult(person, 0);
                return;
            }
            this.session.personInfoCache.getOrLoad(nsid, false, this.personListener);
        }
    }

    /**
     * Negative counts mean they are unknown, and nothing is written. A pending favorite adjusts
     * the count by one only when it disagrees with the photo's state: 4 faves, not a favorite, a
     * pending CREATE gives 5. Pending comments are added, so 2 plus 3 pending gives 5. When both
     * totals are 0 the cleared views stay empty; a total of exactly 1 uses the singular string.
     */
    private void bindCounts(FlickrPhoto photo, TextView favView, TextView commentView) {
        int favCount = photo.getFavCount();
        int commentCount = photo.getCommentCount();
        if (favCount >= 0 && commentCount >= 0) {
            // Account for favorite changes and comments not yet synced.
            SyncHolder favState = this.session.favoriteQueue.getState(photo.getId());
            if (favState.event != null && favState.event.isPending()) {
                boolean adding = favState.event.getChangeKind() == ChangeKind.CREATE;
                if (adding && !photo.isFavorite()) {
                    favCount++;
                } else if (!adding && photo.isFavorite()) {
                    favCount--;
                }
            }
            List<PendingPhotoComment> pendingComments = this.session.commentQueue.getPendingComments(photo.getId());
            if (pendingComments != null) {
                commentCount += pendingComments.size();
            }
            if (favCount != 0 || commentCount != 0) {
                favView.setText(favCount == 1
                        ? getString(R.string.comments_view_faves_one)
                        : getString(R.string.comments_view_faves_count, Integer.valueOf(favCount)));
                commentView.setText(commentCount == 1
                        ? getString(R.string.comments_view_comments_one)
                        : getString(R.string.comments_view_comments_count, Integer.valueOf(commentCount)));
                // Remeasured at its current height so the new counts take effect without waiting
                // for a layout pass.
                remeasure(this.countContainer, false, true);
            }
        }
    }

    // Clamps to [0, 1] and applies a fifth-power curve.
    private static float fadeCurve(double value) {
        // A value of 0.5 gives 0.5^5 = 0.03125, so a slot stays nearly invisible until the scroll
        // is well toward it.
        float f = (float) value;
        if (f < 0.0f) {
            f = 0.0f;
        } else if (f > 1.0f) {
            f = 1.0f;
        }
        return f * f * f * f * f;
    }

    /**
     * New comments cause no refresh here; only onCommentRemoved and the favorite callbacks reload
     * the current photo.
     */
    @Override
    public final void onCommentAdded(FlickrComment comment) {}

    /**
     * From here on are package-level static entry points for the helper listener classes, each
     * forwarding to a private member of the given activity.
     */
    static void updateSlideOffset(LightboxActivity activity, int offsetPixels) {
        activity.updateHeaderScroll(offsetPixels);
    }

    static void onPageChanged(LightboxActivity activity, int page) {
        activity.showPhoto(page);
    }

    static void updatePagerOffset(LightboxActivity activity, int page) {
        activity.updateHeadersForPage(page);
    }

    static Animation createFadeAnimation(LightboxActivity activity, boolean fadeIn) {
        return createFadeAnimation(fadeIn);
    }

    /**
     * Shows or hides the header and bottom bar, fading them, when they are not already so.
     */
    static void setControlsVisible(LightboxActivity activity, boolean visible) {
        boolean shown = activity.bottomBar.getVisibility() == View.VISIBLE;
        if (shown != visible) {
            activity.toggleOverlay(true);
        }
    }

    /**
     * The controls keep their state while a video is starting or the full title is open.
     */
    static boolean isControlsLocked(LightboxActivity activity) {
        return activity.videoPending || activity.fullTitleBackground.getVisibility() == View.VISIBLE;
    }

    static String getOwnerNsid(LightboxActivity activity, FlickrPhoto photo) {
        return activity.getOwnerNsid(photo);
    }

    static void loadOwnerAvatar(LightboxActivity activity, String nsid) {
        activity.loadPerson(nsid);
    }

    static void setTitleText(LightboxActivity activity, FlickrPhoto photo, EllipsizingTextView titleView) {
        activity.showFullTitle(photo, titleView);
    }

    static void setCounts(LightboxActivity activity, FlickrPhoto photo, TextView favView, TextView commentView) {
        activity.bindCounts(photo, favView, commentView);
    }

    static void bindAvatarInfo(LightboxActivity activity, PhotoItemViewHolder holder, FlickrPerson person) {
        activity.bindOwner(holder, person);
    }

    /**
     * Only stores the flag; the play button changes when showPlayButtonIfReady or
     * updateLoadingState runs next.
     */
    static void updatePlayControls(LightboxActivity activity, boolean videoReady) {
        activity.videoReady = videoReady;
    }

    static void updateLoadingState(LightboxActivity activity, boolean isLoading) {
        activity.updateLoadingState(isLoading);
    }

    static FlickrVideoStream selectStream(LightboxActivity activity, FlickrVideoStream[] streams) {
        return activity.pickVideoStream(streams);
    }

    static void playStream(LightboxActivity activity, FlickrVideoStream stream) {
        activity.startVideo(stream);
    }

    /**
     * The play button: a video the user may see starts loading its streams; a restricted one
     * shows the restriction dialog instead.
     */
    static void onPlayClicked(LightboxActivity activity) {
        if (activity.showRestrictedDialogIfNeeded()) {
            return;
        }
        // videoPending is set before the stream request, so isControlsLocked and onBackPressed
        // already treat the video as starting while its stream info is fetched.
        activity.videoPending = true;
        activity.playVideo();
    }
}
