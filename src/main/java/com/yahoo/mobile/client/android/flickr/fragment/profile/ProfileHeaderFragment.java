/*
 * Drives the header of a profile screen: it loads a user's person record through the session's
 * person cache and binds the name, description, website, counts, avatar, cover and follow button,
 * keeping them current. onAttach resolves the user id, the session and whether the profile belongs
 * to the signed-in user, and registers contact, auto-sync and upload listeners that onDetach
 * removes; onViewCreated then binds from the cache and fetches when fields are unknown. Follower
 * and following labels show cached counts plus pending local follow deltas from the contact
 * manager, recalculated as contact operations arrive. For the own profile an auto-sync button's
 * icon level and spin follow the auto-upload state, while applyParallax and the pull-to-refresh
 * callbacks animate the cover and avatar.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.activity.TagSearchActivity;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ApplicationManager;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.application.SnackbarManager;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.ContactListener;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.RelationshipType;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.PersonInfoCache;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.fragment.FlickrBaseFragment;
import com.yahoo.mobile.client.android.flickr.ui.widget.EllipsizingTextView;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;
import com.yahoo.mobile.client.android.flickr.ui.ProfileHeaderCoverView;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.cover.CoverPhotoLoader;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.AvatarPullToRefreshProgressView;
import com.yahoo.mobile.client.android.flickr.upload.UploadProgressTracker;
import com.yahoo.mobile.client.android.flickr.upload.ProgressCallback;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.RatingPromptManager;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

import org.json.JSONObject;

/**
 * Fragment showing the header of a profile page.
 */
public class ProfileHeaderFragment extends FlickrBaseFragment implements ContactListener, PullToRefreshCallback, UriClickListener, TextClickListener {

    /**
     * Argument key under which newInstance stores the profile's user id; onAttach reads it back.
     */
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    /**
     * Saved-state key for autoUploadSync, restored in onViewCreated only for the own profile.
     */
    private static final String BUNDLE_AUTO_UPLOAD_SYNC = "BUNDLE_AUTO_UPLOAD_SYNC";
    /**
     * Cover translation is shift times this ratio, and the cover scale drops by this much when
     * collapsed is 0 (1.2 down to 1.0).
     */
    private static final float SIMPLE_PARALLAX_RATIO = 0.2F;
    /**
     * Avatar translation ratio: a shift of -100 moves the avatar container by -28, against -20 for
     * the cover.
     */
    private static final float AVATAR_PARALLAX_RATIO = 0.28F;
    /**
     * When collapsed is 0 the avatar container shrinks to 0.75 scale.
     */
    private static final float AVATAR_SCALE_RATIO = 0.25F;
    /**
     * Cover scale when collapsed is 1.
     */
    private static final float SIMPLE_PARALLAX_SCALE = 1.2F;

    /**
     * Per-user data hub from FlickrConfig; it can be null and onDetach resets it to null, which is
     * why most callbacks check it first.
     */
    FlickrDataHub session;
    @Nullable
    FlickrPerson person;
    /**
     * Read from the arguments in onAttach; every cache lookup and contact filter keys on it.
     */
    @Nullable
    String userId;
    /**
     * Handle returned by getOrLoad, kept so onDetach can unregister it from the person cache.
     */
    @Nullable
    private ResultListener<FlickrPerson> personRequest;
    @Nullable
    private UploadProgressTracker uploadManager;
    @Nullable
    private ConnectivityManager connectivityManager;

    private AvatarPullToRefreshProgressView avatarView;

    ProfileHeaderCoverView coverView;
    private View avatarContainer;
    private View nameContainer;

    private TextView realNameView;
    private EllipsizingTextView descriptionView;
    private TextView websiteView;
    private TextView followingView;
    private TextView followersView;
    private TextView dotView;
    FollowButton followButton;

    private ImageButton autoSyncButton;

    @Nullable
    AlertDialog popupDialog;
    /**
     * Set when onStop dismisses a showing popup, so onStart shows the same dialog again.
     */
    private boolean popupPending = false;

    private ImageButton overflowButton;

    @Nullable
    AppPreferences autoSyncManager;
    /**
     * Whether syncRotation is currently applied, so updateAutoSyncAnimation neither restarts a
     * running spin nor clears a stopped one.
     */
    boolean autoSyncRunning;
    private boolean autoUploadSync;
    private boolean isOwnProfile;
    /**
     * When true, updateAutoSyncIcon shows level 2 and the spin is suppressed.
     */
    boolean autoSyncBlocked;
    private boolean ignored = false;
    private RotateAnimation syncRotation;

    ProfileHeaderCallbacks parentCallback;
    /**
     * Tag of the in-flight cover photo request, -1 when none; onDestroy cancels it and
     * CoverImageCallback resets it.
     */
    int coverRequestTag = -1;
    private int followingCount = 0;
    /**
     * Pending local follow changes added to the cached counts in updateCountLabels, e.g. following
     * 10 plus delta 2 shows 12.
     */
    private int localFollowingDelta = 0;
    private int followerCount = 0;
    private int localFollowerDelta = 0;
    /**
     * Measured lazily on the first applyParallax call that sees a laid-out cover.
     */
    private int coverHeight;
    private int parallaxEnd = 0;
    private int parallaxStart = 0;

    /**
     * Held as single instances so onDetach removes the same objects that onAttach registered.
     */
    private final ProgressCallback uploadListener = new ProfileHeaderUploadListener(this);
    private final ApplicationManager syncListener = new ProfileHeaderVisibilityListener(this);

    /**
     * onAttach reads the user id from these arguments, so the fragment must be created here.
     */
    public static ProfileHeaderFragment newInstance(String userId) {
        Bundle arg = new Bundle();
        arg.putString(EXTRA_USER_ID, userId);

        ProfileHeaderFragment f = new ProfileHeaderFragment();
        f.setArguments(arg);
        return f;
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_header, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override public void onViewCreated(View rootView, @Nullable Bundle state) {
        super.onViewCreated(rootView, state);

        View avatarBar = rootView.findViewById(R.id.profile_header_avatar_bar);
        // With a toolbar, the avatar bar's start padding becomes the tab edge margin minus the
        // inherited general padding.
        if (toolbarHeight > 0) {
            int padding = getResources().getDimensionPixelOffset(R.dimen.sliding_tabs_internal_edge_margin);
            avatarBar.setPadding(padding - generalPadding, avatarBar.getPaddingTop(), padding, avatarBar.getPaddingBottom());
        }

        followButton = (FollowButton) rootView.findViewById(R.id.profile_header_follow);
        followButton.setOnClickListener(new ProfileHeaderActionClickListener(this));

        realNameView = (TextView) rootView.findViewById(R.id.profile_avatar_bar_realname_tv);
        descriptionView = (EllipsizingTextView) rootView.findViewById(R.id.profile_avatar_bar_desc);
        websiteView = (TextView) rootView.findViewById(R.id.profile_avatar_bar_website);
        followingView = (TextView) rootView.findViewById(R.id.profile_avatar_bar_following);
        followersView = (TextView) rootView.findViewById(R.id.profile_avatar_bar_followers);
        dotView = (TextView) rootView.findViewById(R.id.profile_avatar_bar_dot);

        avatarView = (AvatarPullToRefreshProgressView) rootView.findViewById(R.id.profile_avatar_bar_iv);
        avatarView.setOnClickListener(new ProfileHeaderSecondActionClickListener(this));

        coverView = (ProfileHeaderCoverView) rootView.findViewById(R.id.profile_header_cover);
        nameContainer = rootView.findViewById(R.id.profile_avatar_bar_name_container);
        avatarContainer = rootView.findViewById(R.id.profile_avatar_bar_container);

        // The description view may be absent from the layout; website setup hangs on it, and
        // bindPersonViews checks the same view before touching either.
        if (descriptionView != null) {
            descriptionView.setLinksClickable(true);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            websiteView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        followingView.setOnClickListener(new ProfileHeaderFollowersClickListener(this));
        followersView.setOnClickListener(new ProfileHeaderFollowingClickListener(this));

        View upUV = rootView.findViewById(R.id.profile_header_up);
        // Inside MainActivity the header is a tab: the up button is hidden and the avatar gets a
        // general-padding left margin instead.
        boolean isTabbedProfile = getActivity() instanceof MainActivity;
        if (isTabbedProfile) {
            upUV.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.general_padding);
            avatarView.setLayoutParams(layoutParams);
        } else {
            upUV.setOnClickListener(new ProfileHeaderUpClickListener(this));
        }

        // isOwnProfile is already known here because onAttach runs before view creation.
        if (isOwnProfile) {
            if (state != null) {
                autoUploadSync = state.getBoolean(BUNDLE_AUTO_UPLOAD_SYNC, false);
            }
            overflowButton = (ImageButton) rootView.findViewById(R.id.profile_header_overflow);
            autoSyncButton = (ImageButton) rootView.findViewById(R.id.profile_header_auto_sync);

            // The overflow and auto-sync buttons get listeners and become visible only on the
            // tabbed own profile.
            if (isTabbedProfile) {
                overflowButton.setVisibility(View.VISIBLE);
                overflowButton.setOnClickListener(new ProfileHeaderFooterClickListener(this));
                autoSyncButton.setVisibility(View.VISIBLE);
                autoSyncButton.setOnClickListener(new ProfileHeaderRetryClickListener(this));
            }

            autoSyncRunning = false;

            // One full turn every 8 seconds about the button's centre, at constant speed and
            // repeating forever; started and cleared by updateAutoSyncAnimation.
            syncRotation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            syncRotation.setInterpolator(new LinearInterpolator());
            syncRotation.setDuration(8000);
            syncRotation.setRepeatCount(RotateAnimation.INFINITE);
            syncRotation.setFillAfter(true);
        }

        if ((isOwnProfile && getActivity() instanceof ProfileActivity) || !isOwnProfile) {
            // No top padding unless this is the own profile shown in the main screen
            avatarContainer.setPadding(avatarContainer.getPaddingLeft(), 0, avatarContainer.getPaddingRight(), avatarContainer.getPaddingBottom());
        }

        // Binds from the cache at once, then fetches when there is no cached record, when the
        // cover URL is null, or when any follower, following, contact, family or friend value is
        // -1, which marks it as not loaded.
        if (session != null) {
            FlickrPerson person = session.personInfoCache.getCachedPerson(userId);
            if (person != null) {
                setPerson(person);
            }
            if (person == null || person.getFollower() == -1 || person.getFollowing() == -1 || person.getCoverPhotoUrl() == null
                    || person.getIsContact() == -1 || person.getIsFamily() == -1 || person.getIsFriend() == -1) {
                fetchPerson(true);
            }
        }
    }

    @Override public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean(BUNDLE_AUTO_UPLOAD_SYNC, autoUploadSync);
    }

    @Override public void onStop() {
        super.onStop();
        // The dialog is dismissed while stopped and marked pending so onStart can reshow the same
        // instance.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            popupPending = true;
        }
    }

    @Override public void onStart() {
        super.onStart();
        if (popupDialog != null && popupPending) {
            popupDialog.show();
            popupPending = false;
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Re-reads the auto-upload state on every resume, with a recalc; onPause stops the spin.
        refreshAutoSyncState();
    }

    @Override public void onPause() {
        super.onPause();
        pauseAutoSync();
    }

    @SuppressWarnings("ConstantConditions")
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without a session isOwnProfile stays false, so no auto-sync or upload listeners are
        // added below.
        userId = getArguments().getString(EXTRA_USER_ID);
        session = FlickrConfig.getLoaderForUser(activity);
        if (session != null) {
            session.contactManager.addListener(this);
            isOwnProfile = userId.equals(session.getUserId());
        }

        if (isOwnProfile) {
            autoSyncManager = ProfileStoreRegistry.getCurrentStore(activity);
            if (autoSyncManager != null)
                autoSyncManager.addListener(syncListener);
            uploadManager = UploadProgressTracker.getAcceptAllInstance(activity);
            if (uploadManager != null)
                uploadManager.addListener(uploadListener);
        }
        // Handed to the cover loader in bindPersonViews.
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a parent fragment implementing ProfileHeaderCallbacks gets onError and onEmpty;
        // otherwise parentCallback stays null.
        if (getParentFragment() instanceof ProfileHeaderCallbacks) {
            parentCallback = (ProfileHeaderCallbacks) getParentFragment();
        }
    }

    @Override public void onDetach() {
        // Reverses the registrations from onAttach and drops the pending person request; clearing
        // session makes later callbacks such as PersonFetchCallback do nothing.
        super.onDetach();
        if (uploadManager != null)
            uploadManager.removeListener(uploadListener);
        if (autoSyncManager != null)
            autoSyncManager.removeListener(syncListener);
        if (session != null) {
            if (personRequest != null) {
                session.personInfoCache.unregister(userId, personRequest);
                personRequest = null;
            }
            session.contactManager.removeListener(this);
        }
        session = null;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // -1 means the cover load finished or never started.
        if (coverRequestTag != -1) {
            FlickrFactory.getFlickr().cancelGetPhoto(coverRequestTag);
        }
        ImageLoader.cancelLoad(avatarView);
    }

    public final void refreshAutoSyncState() {
        // The public entry point always asks the upload tracker to recalc.
        refreshAutoSyncState(true);
    }

    /**
     * A progress report refreshes without asking for a recalc, since the recalc's answer is
     * another progress report.
     */
    final void refreshAutoSyncState(boolean recalc) {
        // Other people's profiles have no auto-sync UI, so nothing happens for them.
        if (isOwnProfile) {
            if (recalc && uploadManager != null)
                uploadManager.requestRecalc();
            // Level 1 when auto upload is on, otherwise 0; the blocked level 2 is set only by
            // updateAutoSyncIcon.
            if (autoSyncManager != null && autoSyncButton != null)
                autoSyncButton.setImageLevel(autoSyncManager.isAutoUpload() ? 1 : 0);

            // The auto-sync-disabled prompt is offered only when the parent's back stack is empty
            // and auto upload is off.
            if (getParentFragment().getFragmentManager().getBackStackEntryCount() == 0
                    && autoSyncManager != null
                    && !autoSyncManager.isAutoUpload()) {
                RatingPromptManager.offerAutoSyncDisabledIfNecessary();
            }
        }
    }

    public final void pauseAutoSync() {
        // For the own profile only, stops the spin and calls SnackbarManager.reenableAutoUpload.
        if (isOwnProfile) {
            updateAutoSyncAnimation(false);
            SnackbarManager.reenableAutoUpload();
        }
    }

    /**
     * Runs again on every setPerson and reloadPerson, so each branch sets both the visible and the
     * gone states instead of assuming a fresh layout.
     */
    private void bindPersonViews() {
        if (person != null && getActivity() != null) {

            realNameView.setText(TextUtil.getPersonNameWithBadge(getContext(), true, realNameView.getTextSize(), person));

            if (descriptionView != null) {
                // With a website line the description is limited to 2 lines, otherwise to 3.
                if (!TextUtil.isBlank(person.getWebsiteUrl())) {
                    descriptionView.setMaxLines(2);
                    websiteView.setText(person.getWebsiteUrl());
                    websiteView.setOnClickListener(new WebsiteClickListener(this));
                    websiteView.setVisibility(View.VISIBLE);
                } else {
                    descriptionView.setMaxLines(3);
                    websiteView.setVisibility(View.GONE);
                }

                if (TextUtil.isBlank(person.getDescription())) {
                    descriptionView.setVisibility(View.GONE);
                    // Layout rules switch to vertical centring only if the view still holds
                    // earlier text; a header that never showed a description is left alone and the
                    // parent is not notified.
                    if (!TextUtil.isBlank(descriptionView.getText().toString())) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameContainer.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);

                        RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
                        avatarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);

                        if (parentCallback != null) {
                            parentCallback.onError();
                        }
                    }
                } else {
                    String desc = person.getDescription();
                    if (!TextUtil.isBlank(desc)) {
                        // HTML is reduced to plain text and trimmed; a description made only of
                        // markup or whitespace gives length 0 and leaves the view as it was.
                        CharSequence description = Html.fromHtml(desc).toString().trim();
                        if (description.length() > 0) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameContainer.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.profile_avatar_bar_iv);
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);

                            RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
                            avatarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);

                            // Compared before setText so the parent is notified through onError
                            // only when the visible text actually changes.
                            boolean newDescription = !TextUtil.objectsEqual(descriptionView.getText().toString(), description.toString());

                            descriptionView.setVisibility(View.VISIBLE);
                            descriptionView.setText(description);
                            descriptionView.setTextClickListener(new ProfilePopupClickListener(this, true));

                            if (newDescription && parentCallback != null) {
                                parentCallback.onError();
                            }
                        }
                    }
                }
            }

            // Counts are bound only when both are known (non-negative). For the own profile the
            // pending delta applies to following; for others it applies to that user's followers.
            if (person.getFollower() >= 0 && person.getFollowing() >= 0) {
                followingCount = person.getFollowing();
                followerCount = person.getFollower();

                if (session != null) {
                    if (isOwnProfile) {
                        localFollowingDelta = session.contactManager.getPendingFollowCount();
                    } else {
                        localFollowerDelta = session.contactManager.getPendingFollowDelta(userId);
                    }
                }
                updateCountLabels();
                dotView.setVisibility(View.VISIBLE);
            }

            int iconSize = getResources().getDimensionPixelOffset(R.dimen.avatar_size_large);
            ImageLoader.loadPersonIcon(person, avatarView, iconSize);

            // Width is capped at the screen's smaller edge and height is at least that edge; a
            // 1080x600 cover with a 1080 edge requests 1080x1080.
            int smallestEdge = DisplayUtil.getScreenMinSize(getActivity());
            int reqWidth = Math.min(coverView.getWidth(), smallestEdge);
            int reqHeight = Math.max(coverView.getHeight(), smallestEdge);
            // A fresh tag on every bind; the stored tag is the one onDestroy cancels.
            coverRequestTag = FlickrHelper.getInstance().generateTag();
            CoverPhotoLoader.loadCoverPhoto(
                    person.getCoverPhotoUrl(),
                    reqWidth, reqHeight,
                    coverRequestTag,
                    connectivityManager,
                    new CoverImageCallback(this));

            // The follow button shows only for other people, bound with isContact == 1 as its
            // following state.
            if (!isOwnProfile) {
                followButton.setVisibility(View.VISIBLE);
                if (session != null)
                    followButton.bindUser(session, person.getNsid(), person.getIsContact() == 1);
                ignored = person.getIsIgnored() == 1;
            } else {
                followButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each label picks the singular or plural template through formatCountWithTemplate; own and
     * other profiles use different following strings.
     */
    private void updateCountLabels() {
        if (person != null && getActivity() != null && session != null) {
            int totalFollowing = followingCount + localFollowingDelta;
            int totalFollowers = followerCount + localFollowerDelta;
            Resources res = getResources();
            int singularTextRes = isOwnProfile ? R.string.profile_my_following_one_item : R.string.profile_other_following_one_item;
            int pluralResourceId = isOwnProfile ? R.string.profile_my_following_count : R.string.profile_other_following_count;
            followingView.setText(TextUtil.formatCountWithTemplate(
                    totalFollowing, res.getString(singularTextRes), res.getString(pluralResourceId)
            ));
            followersView.setText(TextUtil.formatCountWithTemplate(
                    totalFollowers, res.getString(R.string.people_item_one_follower_count), res.getString(R.string.people_item_follower_count)));
        }
    }

    @Override public final void onContactUpdateAt(ContactOperation op, int pos) {
        if (session != null && getActivity() != null) {
            // Only position 0 is handled: the cached record replaces person, and on a follow or
            // unfollow its count is taken and the matching pending delta is zeroed. A cache miss
            // triggers a soft fetch instead.
            if (pos == 0) {
                FlickrPerson person = session.personInfoCache.getCachedPerson(userId);
                if (person != null) {
                    this.person = person;
                    this.ignored = this.person.getIsIgnored() == 1;
                    if (op.isFollow() || op.isUnfollow()) {
                        if (isOwnProfile) {
                            followingCount = this.person.getFollowing();
                            localFollowingDelta = 0;
                        } else if (op.getUserId().equals(userId)) {
                            followerCount = this.person.getFollower();
                            localFollowerDelta = 0;
                        }
                        updateCountLabels();
                    }
                } else {
                    fetchPerson(true);
                }
            }
        }
    }

    @Override public final void onContactUpdate(ContactOperation op) {
        if (session != null && getActivity() != null) {
            // The own profile recomputes its following delta from all pending follows; another
            // profile reacts only to operations on its own user.
            if (isOwnProfile) {
                if (op.isFollow() || op.isUnfollow()) {
                    localFollowingDelta = session.contactManager.getPendingFollowCount();
                    updateCountLabels();
                }
            } else if (TextUtil.objectsEqual(op.getUserId(), userId)) {
                if (op.isFollow() || op.isUnfollow()) {
                    localFollowerDelta = session.contactManager.getPendingFollowDelta(userId);
                    updateCountLabels();
                } else if (!op.isEditRelationship() && (op.isBlock() || op.isUnblock())) {
                    ignored = op.isBlock();
                    if (ignored) {
                        followButton.setVisibility(View.GONE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override public final void onTextClicked(@Nullable String tagText) {
        FragmentActivity act = getActivity();
        if (act != null && !TextUtil.isBlank(tagText)) {
            // The tag is passed without its leading marker character
            TagSearchActivity.start(act, tagText.substring(1), tagText);
        }
    }

    @Override
    public final void openUri(Uri uri) {
        FragmentActivity act = getActivity();
        if (act != null) {
            DeepLinkingActivity.launch(act, uri, TelemetryScreen.PROFILE_FEED);
        }
    }

    public final void fetchPerson(boolean soft) {
        // Does nothing without a session. soft goes both to getOrLoad and to PersonFetchCallback
        // as its refresh flag, so a soft fetch also invalidates the follower and contact loaders
        // when its result arrives.
        if (session == null)
            return;

        //noinspection ConstantConditions
        boolean masterTab = isOwnProfile;
        JSONObject params = PersonInfoCache.buildPersonParams(userId, masterTab, true);
        // The handle is kept so onDetach can unregister it.
        personRequest = session.personInfoCache.getOrLoad(params.toString(), soft, new PersonFetchCallback(this, soft));
    }

    public final void setPerson(FlickrPerson person) {
        this.person = person;
        bindPersonViews();
    }

    public final void setAvatarBitmap(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
    }

    public final void reloadPerson() {
        // Rebinds from the cache only; unlike onViewCreated it never fetches on a miss.
        if (session != null) {
            FlickrPerson person = session.personInfoCache.getCachedPerson(userId);
            if (person != null) {
                this.person = person;
                bindPersonViews();
            }
        }
    }

    public final ImageButton getAutoSyncButton() {
        return autoSyncButton;
    }

    public final ImageButton getOverflowButton() {
        return overflowButton;
    }

    public final View getAvatarView() {
        return avatarView;
    }

    /**
     * Example: collapsed 0.5 and shift -100 give a cover scale of 1.1, translation -20 and overlay
     * 100, and avatar alpha 0.5, scale 0.875 and translation -28.
     */
    public final void applyParallax(float collapsed, int shift) {
        if (coverView == null)
            return;

        // A cover height of 0 leaves coverHeight at 0, so the next call measures again.
        if (coverHeight == 0) {
            coverHeight = coverView.getHeight();
            if (parallaxStart == 0) {
                parallaxStart = (int) (coverHeight * SIMPLE_PARALLAX_RATIO);
            }
            if (parallaxEnd == 0) {
                parallaxEnd = (int) (coverHeight * AVATAR_PARALLAX_RATIO);
            }
        }

        if (coverView != null) {
            float scale = SIMPLE_PARALLAX_SCALE - (1.0F - collapsed) * SIMPLE_PARALLAX_RATIO;
            coverView.setScale(scale);
            coverView.setTranslationY(shift * SIMPLE_PARALLAX_RATIO);
            coverView.setOverlayHeight(-shift);
        }

        if (avatarContainer != null) {
            float scale = 1.0F - (1.0F - collapsed) * AVATAR_SCALE_RATIO;
            avatarContainer.setAlpha(collapsed);
            avatarContainer.setScaleX(scale);
            avatarContainer.setScaleY(scale);
            avatarContainer.setTranslationY(shift * AVATAR_PARALLAX_RATIO);
        }
    }

    /**
     * The spin runs only while turningOn is set, the parent is missing or its back stack is empty,
     * and the icon is not blocked; leaving that state clears it.
     */
    void updateAutoSyncAnimation(boolean turningOn) {
        Fragment scrolling = getParentFragment();
        boolean isTopRow = scrolling == null || scrolling.getFragmentManager() == null
                || scrolling.getFragmentManager().getBackStackEntryCount() == 0;
        // Also refreshes the icon level as a side effect.
        int newLevel = updateAutoSyncIcon(autoSyncManager != null && autoSyncManager.isAutoUpload());
        // A blocked auto sync never spins
        if (newLevel == 2) {
            turningOn = false;
        }
        if (autoSyncButton != null && syncRotation != null) {
            if (turningOn && isTopRow && !autoSyncRunning) {
                autoSyncRunning = true;
                autoSyncButton.startAnimation(syncRotation);
            } else if ((!turningOn || !isTopRow) && autoSyncRunning) {
                autoSyncButton.clearAnimation();
                autoSyncRunning = false;
            }
        }
    }

    // Icon levels: 2 blocked, 1 auto upload on, 0 off
    final int updateAutoSyncIcon(boolean isAutoUpload) {
        if (autoSyncButton != null) {
            int newLevel;
            if (autoSyncBlocked) {
                newLevel = 2;
            } else if (isAutoUpload) {
                newLevel = 1;
            } else {
                newLevel = 0;
            }
            autoSyncButton.setImageLevel(newLevel);
            return newLevel;
        }
        // -1 means there is no button, as on other people's profiles; updateAutoSyncAnimation then
        // leaves turningOn unchanged.
        return -1;
    }

    @Override
    public final void onPullStart(PullToRefreshContainer container) {
        fetchPerson(true);
        avatarView.startBounce(new RefreshCompleteCallback(this, container));
    }

    @Override
    public final void onPullRelease(PullToRefreshContainer container) {
    }

    @Override
    public final void onRefreshComplete(PullToRefreshContainer container) {
        avatarView.animateReset(0.0F, true);
    }

    @Override
    public final void onPullProgress(PullToRefreshContainer container, float pullFraction) {
        avatarView.setProgress(pullFraction);
    }

    /**
     * Without checkPreference any sync is allowed; with it, override must be false and the store
     * must exist and allow auto upload.
     */
    static boolean isSyncAllowed(ProfileHeaderFragment fragment, boolean checkPreference, boolean override) {
        if (!checkPreference) {
            return true;
        }
        return !override && fragment.autoSyncManager != null && fragment.autoSyncManager.canAutoUpload();
    }

    /**
     * Queues UNFOLLOW when the button shows following and FOLLOW otherwise, for the bound person's
     * nsid, then logs the follow event with the negated button state.
     */
    static void toggleFollow(ProfileHeaderFragment fragment) {
        if (fragment.person != null && fragment.getActivity() != null && fragment.session != null) {
            fragment.session.contactManager.enqueueOperation(new ContactOperation(
                    fragment.followButton.isFollowing() ? RelationshipType.UNFOLLOW : RelationshipType.FOLLOW,
                    new Date(), fragment.person.getNsid()));
            AnalyticsTracker.logFollow(TelemetryScreen.PROFILE_FEED, !fragment.followButton.isFollowing());
        }
    }

    /**
     * Notifies the parent through onEmpty, but only once a person is bound.
     */
    static void notifyHeaderAction(ProfileHeaderFragment fragment) {
        if (fragment.person != null && fragment.parentCallback != null) {
            fragment.parentCallback.onEmpty();
        }
    }

    static void onAvatarBarAction(ProfileHeaderFragment fragment) {
    }
}
