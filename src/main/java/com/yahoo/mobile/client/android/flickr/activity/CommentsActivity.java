/*
 * An Android screen that shows a photo's faves and comments as two pages of a ViewPager: page 0 is
 * faves and page 1 is comments, with sliding tabs above them. onCreate reads the extras written by
 * the static launch methods and picks the starting page. It then subscribes to the photo info
 * cache, reloading when the cached copy lacks needed fields, and registers for comment queue
 * events; onDestroy undoes both. The pager adapter and photo callback receive the activity and
 * read counts through the static helpers. Those counts fold in comments and faves still waiting in
 * the upload queues.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.CommentQueueListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.PendingPhotoComment;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.SyncHolder;
import com.yahoo.mobile.client.android.flickr.fragment.CommentsFragment;
import com.yahoo.mobile.client.android.flickr.fragment.PeopleFilterProvider;
import com.yahoo.mobile.client.android.flickr.fragment.TabSelectListener;
import com.yahoo.mobile.client.android.flickr.ui.TabSelectedListener;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.PeopleListFilterView;
import com.yahoo.mobile.client.android.flickr.ui.SlidingTabLayout;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.List;

public class CommentsActivity extends FlickrBaseFragmentActivity implements ViewPager.OnPageChangeListener, CommentQueueListener, PeopleFilterProvider, TabSelectListener, TabSelectedListener, RichTextListener {

    /**
     * Read from the extra key "show_keyoard", which must match the exact string the launch methods
     * write.
     */
    boolean showKeyboard;
    String photoId;
    String photoGpOwner;
    String photoGpCode;
    TelemetryScreen fromScreen;

    CommentsFragment commentsFragment;

    SlidingTabLayout tabLayout;

    private PeopleListFilterView peopleListFilter;

    FlickrHeaderView headerView;

    private ViewPager viewPager;

    /**
     * Last page reported by onPageSelected; onSpanClick treats 1 as the comments page and any
     * other value as the faves list.
     */
    private int pageIndex;

    /**
     * Member variables related to subscription to model.
     */
    FlickrDataHub appModel;
    private ResultListener<FlickrPhoto> photoSubscription;
    /**
     * Photo used by the count and title methods; it stays null until it is assigned here, for
     * example by onCommentRemoved.
     */
    FlickrPhoto photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is locked before the layout is inflated.
        enforcePortrait();
        setContentView(R.layout.activity_comments);

        // Setup the header.
        headerView = (FlickrHeaderView) findViewById(R.id.activity_comments_header);
        headerView.setOnCloseListener(new CommentsCloseListener(this));

        peopleListFilter = (PeopleListFilterView) findViewById(R.id.activity_comments_people_list_filter);

        FragmentManager fm = getSupportFragmentManager();

        // Create the adapter that will return a fragment for each page
        // of the activity.
        CommentsPagerAdapter mCommentsPagerAdapter = new CommentsPagerAdapter(this, fm);

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.activity_comment_pager);
        viewPager.setAdapter(mCommentsPagerAdapter);

        tabLayout = (SlidingTabLayout) findViewById(R.id.activity_comments_tabs);
        tabLayout.setTabViewIds(R.layout.sliding_tabs_tab_layout, R.id.sliding_tab_title);
        // The adapter is set first so the tab layout can build one tab per page; the activity then
        // receives tab clicks through onTabSelected.
        tabLayout.setViewPager(viewPager);
        tabLayout.setTabSelectedListener(this);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            photoId = b.getString("photo_id");
            photoGpOwner = b.getString("photo_gp_owner");
            photoGpCode = b.getString("photo_gp_code");
            boolean showFaves = b.getBoolean("show_faves");
            showKeyboard = b.getBoolean("show_keyoard");
            fromScreen = (TelemetryScreen) b.getSerializable("EXTRA_FROM_SCREEN");

            if (photoId != null) {
                // Faves go to page 0 and comments to page 1; a launch with show_faves false opens
                // page 1.
                int item = (showFaves) ? 0 : 1;
                viewPager.setCurrentItem(item);

                appModel = FlickrConfig.getDataHub(this);

                // Trigger fetch of full photo info to give us faves and comments.
                boolean forceReload;
                // A local lookup used only to decide whether the cached copy is complete enough.
                FlickrPhoto photo = appModel.photoInfoCache.getCachedPhoto(photoId);
                // Negative counts and -1 flags mark unknown values. For example, a cached photo
                // whose comment count is -1, or whose owner has neither real name nor user name,
                // forces a network reload.
                forceReload = (photo == null || photo.getFavCount() < 0 || photo.getCommentCount() < 0
                        || photo.getOwner() == null || photo.getCanComment() == -1
                        || photo.getOwner().getIsPro() == -1
                        || (photo.getOwner().getRealName() == null && photo.getOwner().getUserName() == null));
                // The returned subscription is kept so onDestroy can unregister it under the same
                // photoId.
                photoSubscription = appModel.photoInfoCache.getOrLoadPhoto(photoId, photoGpOwner, photoGpCode, forceReload, new PhotoInfoCallback(this));


                // The listener is added only when a photoId exists, which matches the condition
                // under which onDestroy removes it.
                appModel.commentQueue.addListener(this);
            } else
                finish();

            // The launch helpers log their own view events, and this logs one only when from_PN is
            // true, crediting the push notification screen.
            final boolean fromPN = b.getBoolean("from_PN", false);
            if(fromPN) {
                if(showFaves) {
                    AnalyticsTracker.logViewFaves(TelemetryScreen.PUSH_NOTIFICATION);
                } else {
                    AnalyticsTracker.logViewComments(TelemetryScreen.PUSH_NOTIFICATION);
                }
            }
        } else {
            // With no extras there is no photo to show, so the screen closes.
            finish();
        }
    }

    /**
     * Launch the comments screen, active the faves page by default.
     */
    public static void launchWithFaves(Context c, String photoId, String ownerId, String photoGpCode, final TelemetryScreen fromScreen) {
        // show_keyoard is not written here, so getBoolean in onCreate reads it as false.
        Intent i = new Intent(c, CommentsActivity.class);
        i.putExtra("photo_id", photoId);
        i.putExtra("photo_gp_owner", ownerId);
        i.putExtra("photo_gp_code", photoGpCode);
        i.putExtra("show_faves", true);
        i.putExtra("EXTRA_FROM_SCREEN", fromScreen);
        c.startActivity(i);
        AnalyticsTracker.logViewFaves(fromScreen);
    }

    /**
     * Launch the comments screen, active the comments page by default.
     */
    public static void launch(Context c, String photoId, String ownerId, String photoGpCode, final TelemetryScreen fromScreen) {
        Intent i = new Intent(c, CommentsActivity.class);
        i.putExtra("photo_id", photoId);
        i.putExtra("photo_gp_owner", ownerId);
        i.putExtra("photo_gp_code", photoGpCode);
        i.putExtra("show_faves", false);
        i.putExtra("show_keyoard", false);
        i.putExtra("EXTRA_FROM_SCREEN", fromScreen);
        c.startActivity(i);
        AnalyticsTracker.logViewComments(fromScreen);
    }

    /**
     * Launch the comments screen, active the comments page by default with the keyboard opened.
     */
    public static void launchWithKeyboard(Context c, String photoId, String ownerId, String photoGpCode, final TelemetryScreen fromScreen) {
        Intent i = new Intent(c, CommentsActivity.class);
        i.putExtra("photo_id", photoId);
        i.putExtra("photo_gp_owner", ownerId);
        i.putExtra("photo_gp_code", photoGpCode);
        i.putExtra("show_faves", false);
        i.putExtra("show_keyoard", true);
        i.putExtra("EXTRA_FROM_SCREEN", fromScreen);
        c.startActivity(i);
        AnalyticsTracker.logViewComments(fromScreen);
    }

    @Override
    public final void onSpanClick(String ownerId, boolean launchedNSID, boolean launchedRealName) {
        // Opening a profile reports COMMENTS or FAVES_LIST as its source, depending on the page
        // currently shown.
        ProfileActivity.start(this, ownerId, (pageIndex == 1) ? TelemetryScreen.COMMENTS : TelemetryScreen.FAVES_LIST);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Moving to page 0 hides the comment keyboard; commentsFragment is null until that fragment is
     * attached.
     */
    @Override
    public void onPageSelected(int position) {
        // Deactivate the keyboard when leaving the comments page.
        if (position == 0 && commentsFragment != null)
            commentsFragment.setKeyboardVisible(false);

        pageIndex = position;
    }

    @Override
    public void onBackPressed() {
        // While the people filter is visible, the back key only hides it and does not leave the
        // screen.
        if (peopleListFilter.isShown()) {
            peopleListFilter.setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleanup runs only when onCreate got as far as subscribing, which means a photoId was
        // present.
        if (photoSubscription != null && appModel != null) {
            appModel.commentQueue.removeListener(this);

            appModel.photoInfoCache.unregister(photoId, photoSubscription);
            photoSubscription = null;
        }

        // Clearing appModel makes later onCommentRemoved calls do nothing.
        appModel = null;
    }

    @Override
    public final PeopleListFilterView getFilterView() {
        return peopleListFilter;
    }

    /**
     * Handle selection from the tab layout.
     */
    @Override
    public final void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public final void onCommentRemoved(String photoId) {
        if (appModel != null) {
            // The photo is re-read from the cache under the id passed in, which shadows the field.
            // Tab titles refresh only when that photo is cached.
            photo = appModel.photoInfoCache.getCachedPhoto(photoId);
            if (photo != null) {
                tabLayout.updateTabTitles();
            }
        }
    }

    @Override
    public final void onCommentAdded(FlickrComment comment) {
        // The posted comment is handed to the comments page so it can replace its pending entry.
        commentsFragment.replaceComment(comment);
    }

    void refreshTabTitles() {
        tabLayout.updateTabTitles();
    }

    /**
     * Sets the header title from the owner's name, using the possessive form
     * that fits names ending in "s".
     */
    void updateHeaderTitle() {
        FlickrPerson owner;
        CharSequence ownerName;
        String title;
        // If there is no photo, no owner or no display name, the title becomes null.
        if (photo != null && (owner = photo.getOwner()) != null
                && (ownerName = TextUtil.getPersonDisplayName(this, headerView.getTitleView().getTextSize(), owner)) != null) {
            // An owner shown as "James" ends in "s" and gets the _with_s string variant; the photo
            // or video variant is picked from isVideo.
            boolean endsWithS = ownerName.toString().endsWith("s");
            title = getString(photo.isVideo()
                    ? endsWithS ? R.string.video_title_with_s : R.string.video_title
                    : endsWithS ? R.string.photo_title_with_s : R.string.photo_title, ownerName);
        } else {
            title = null;
        }
        headerView.setTitle(title);
    }

    /**
     * Comment count including comments still pending upload, or -1 if unknown.
     */
    int getCommentCount() {
        // Pending uploads are added to the server count, so 5 loaded comments plus 2 queued ones
        // gives 7. An unknown server count yields -1 even if comments are queued.
        if (photo != null && photo.getCommentCount() >= 0) {
            List<PendingPhotoComment> pending = appModel.commentQueue.getPendingComments(photoId);
            if (pending != null) {
                return photo.getCommentCount() + pending.size();
            }
            return photo.getCommentCount();
        }
        return -1;
    }

    /**
     * Fave count adjusted by a pending fave or unfave, or -1 if unknown.
     */
    int getFaveCount() {
        // Once a photo is set, appModel is expected to be non-null here as well.
        if (photo != null && photo.getFavCount() >= 0) {
            SyncHolder faveState = appModel.favoriteQueue.getState(photoId);
            // A queued fave adds 1, a queued unfave subtracts 1, and no queued event adds 0. For
            // example, 10 faves with a pending unfave gives 9.
            int delta = faveState.event != null ? faveState.event.isLike() ? 1 : -1 : 0;
            return photo.getFavCount() + delta;
        }
        return -1;
    }

    /**
     * The static helpers let collaborators holding the activity reach its package-private methods.
     */
    static int getFavesCount(CommentsActivity activity) {
        return activity.getFaveCount();
    }

    static int getCommentsCount(CommentsActivity activity) {
        return activity.getCommentCount();
    }

    /**
     * This refreshes every tab title, not only the faves tab.
     */
    static void refreshFavesTitle(CommentsActivity activity) {
        activity.refreshTabTitles();
    }

    /**
     * Despite its name, this refreshes the header title from the owner's name, not a tab title.
     */
    static void refreshCommentsTitle(CommentsActivity activity) {
        activity.updateHeaderTitle();
    }
}
