/*
 * Shows the signed-in user's activity notifications in a pull-to-refresh list. The list is built
 * the first time the page becomes visible, not when the view is created. onAttach resolves the
 * user's data hub from the current session, and onViewCreated wires the list, the empty page and
 * the loading dots. setUserVisibleHint then builds the notification stream, its adapter and the
 * list listeners, and hands this fragment to the stream as its EditorCallback. The stream reports
 * back through onProgress, which updates the list, toggles the empty page and, once everything is
 * fetched, clears push state. onCommit drives the loading dots, and onDestroy reverts the callback
 * registration.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.activity.SizeChangeListener;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListener;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListenerProvider;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrEvent;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public class NotificationsFragment extends FlickrBaseFragment implements
        SizeChangeListener, EditorCallback {

    static String getLogTag() {
        return TAG;
    }

    private static final String TAG = NotificationsFragment.class.getSimpleName();

    /**
     * Set only in onAttach when the activity implements PullToRefreshCallback; it stays null
     * otherwise, so any use must check for null.
     */
    PullToRefreshCallback listener;
    FlickrPerson person;
    DrawerListener sidebarController;
    NotificationsAdapter adapter;
    /**
     * Data hub for the signed-in user, assigned in onAttach and again on the first visible pass;
     * if no session user id was ever found it stays null and the list is never built.
     */
    FlickrDataHub account;

    private PullToRefreshContainer pullToRefresh;
    private ListView listView;
    private View emptyView;
    private FlickrDotsView loadingDots;

    /**
     * Stays true until a visible pass finds the fragment attached, so the stream, adapter and list
     * listeners are built at most once per instance.
     */
    private boolean needsInitialLoad = true;
    /**
     * Notification stream created in setUserVisibleHint; it is null before then, which is why
     * refresh and onDestroy check it first.
     */
    private DiskCacheBackend<FlickrNotification> notifications;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PullToRefreshCallback) {
            listener = (PullToRefreshCallback) activity;
        }
        // Only a session with a user id yields a data hub; without one, account keeps whatever
        // value it had.
        final AuthManager authManager = AuthManager.getInstance(activity);
        final FlickrSession account2 = authManager.getSession();
        if (account2 != null && account2.getUserId() != null) {
            account = FlickrConfig.getLoader(activity, account2.getUserId());
        }
        activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers this fragment with MainActivity as a page listener; onDetach removes the
        // registration again.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addPageListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawer listener is taken from the activity only when it provides one; otherwise
        // sidebarController stays null.
        if (getActivity() instanceof DrawerListenerProvider) {
            sidebarController = ((DrawerListenerProvider) getActivity()).getTabController();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removePageListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pullToRefresh = (PullToRefreshContainer) view.findViewById(R.id.fragment_notifications_pull_to_refresh_container);
        listView = (ListView) view.findViewById(R.id.fragment_notifications_list);

        // Narrows the side padding by half the sidebar size. For example, toolbarHeight 100 with a
        // 40 px sidebar gives 80 px of padding on each side. A zero or negative height is used
        // unchanged.
        if (toolbarHeight > 0) {
            toolbarHeight -= getResources().getDimensionPixelOffset(R.dimen.navigation_sidebar_size) / 2;
        }
        listView.setPadding(toolbarHeight, listView.getPaddingTop(), toolbarHeight, listView.getPaddingBottom());

        listView.setOnTouchListener(new TouchForwardListener(this));
        loadingDots = (FlickrDotsView) view.findViewById(R.id.fragment_notifications_loading_dots);
        emptyView = view.findViewById(R.id.fragment_notifications_empty_page);

        // The pull-to-refresh container tracks the list's scroll position, and its listener object
        // holds this fragment.
        pullToRefresh.setScrollTarget(listView);
        setDotsView(loadingDots);
        pullToRefresh.setListener(new NotificationsPullToRefreshListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with a result other than cancel triggers refresh; every other
        // result is ignored.
        if (requestCode == 100 && resultCode != Activity.RESULT_CANCELED) {
            refresh();
        }
    }

    final RichTextListener richTextListener = new MentionClickListener(this);

    /**
     * Closes the current notification stream when one exists; before the first visible pass it
     * does nothing.
     */
    public final void refresh() {
        if (notifications != null) {
            notifications.close();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Every visible pass logs a view, but the setup below runs only on the first pass that has
        // an activity.
        if (visible) {
            AnalyticsTracker.logViewActivity();
            // The flag is cleared after the activity check, so a page made visible before it is
            // attached loads on a later visibility change.
            if (needsInitialLoad) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                needsInitialLoad = false;
                final AuthManager authManager = AuthManager.getInstance(activity);
                final FlickrSession account2 = authManager.getSession();
                if (account2 != null && account2.getUserId() != null) {
                    account = FlickrConfig.getLoader(activity, account2.getUserId());

                    // Starts a person info lookup for the session user; the result goes to a
                    // callback that holds this fragment.
                    account.personInfoCache.getOrLoad(account2.getUserId(), false, new NotificationsPersonCallback(this));
                }
                // This is tested separately because account may already have been set in onAttach
                // even when the session check above fails.
                if (account != null) {
                    // Order matters here. The stream must exist before the adapter wraps it, and
                    // tryEdit hands this fragment to the stream as its EditorCallback before the
                    // list gets the adapter and refresh runs.
                    notifications = AdapterFactory.getInstance().getNotificationStream(
                            account.getUserId(), account.notificationListCache, account.notificationCacheStore);
                    adapter = new NotificationsAdapter(this, activity, notifications);
                    notifications.tryEdit(this);
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(new ScrollForwardListener(this));
                    listView.setRecyclerListener(new ScrapRecycleListener(this));
                    refresh();
                }
            }
        }
    }

    /**
     * Each row holds four string ids in the order plain, _2, _3 and _overflow. The eight rows pair
     * own, user, others and unqualified subjects with video then photo, so even rows are video and
     * odd rows are photo.
     */
    static final int[][] commentStrings = {
            { R.string.notification_comment_own_video, R.string.notification_comment_own_video_2,
                    R.string.notification_comment_own_video_3, R.string.notification_comment_own_video_overflow },
            { R.string.notification_comment_own_photo, R.string.notification_comment_own_photo_2,
                    R.string.notification_comment_own_photo_3, R.string.notification_comment_own_photo_overflow },
            { R.string.notification_comment_user_video, R.string.notification_comment_user_video_2,
                    R.string.notification_comment_user_video_3, R.string.notification_comment_user_video_overflow },
            { R.string.notification_comment_user_photo, R.string.notification_comment_user_photo_2,
                    R.string.notification_comment_user_photo_3, R.string.notification_comment_user_photo_overflow },
            { R.string.notification_comment_others_video, R.string.notification_comment_others_video_2,
                    R.string.notification_comment_others_video_3, R.string.notification_comment_others_video_overflow },
            { R.string.notification_comment_others_photo, R.string.notification_comment_others_photo_2,
                    R.string.notification_comment_others_photo_3, R.string.notification_comment_others_photo_overflow },
            { R.string.notification_comment_video, R.string.notification_comment_video_2,
                    R.string.notification_comment_video_3, R.string.notification_comment_video_overflow },
            { R.string.notification_comment_photo, R.string.notification_comment_photo_2,
                    R.string.notification_comment_photo_3, R.string.notification_comment_photo_overflow },
    };

    /**
     * Uses the same eight-row, four-column layout as commentStrings, here for fave notifications.
     */
    static final int[][] faveStrings = {
            { R.string.notification_fave_own_video, R.string.notification_fave_own_video_2,
                    R.string.notification_fave_own_video_3, R.string.notification_fave_own_video_overflow },
            { R.string.notification_fave_own_photo, R.string.notification_fave_own_photo_2,
                    R.string.notification_fave_own_photo_3, R.string.notification_fave_own_photo_overflow },
            { R.string.notification_fave_user_video, R.string.notification_fave_user_video_2,
                    R.string.notification_fave_user_video_3, R.string.notification_fave_user_video_overflow },
            { R.string.notification_fave_user_photo, R.string.notification_fave_user_photo_2,
                    R.string.notification_fave_user_photo_3, R.string.notification_fave_user_photo_overflow },
            { R.string.notification_fave_others_video, R.string.notification_fave_others_video_2,
                    R.string.notification_fave_others_video_3, R.string.notification_fave_others_video_overflow },
            { R.string.notification_fave_others_photo, R.string.notification_fave_others_photo_2,
                    R.string.notification_fave_others_photo_3, R.string.notification_fave_others_photo_overflow },
            { R.string.notification_fave_video, R.string.notification_fave_video_2,
                    R.string.notification_fave_video_3, R.string.notification_fave_video_overflow },
            { R.string.notification_fave_photo, R.string.notification_fave_photo_2,
                    R.string.notification_fave_photo_3, R.string.notification_fave_photo_overflow },
    };

    /**
     * Uses the same eight-row, four-column layout as commentStrings, here for tag notifications.
     */
    static final int[][] tagStrings = {
            { R.string.notification_tag_own_video, R.string.notification_tag_own_video_2,
                    R.string.notification_tag_own_video_3, R.string.notification_tag_own_video_overflow },
            { R.string.notification_tag_own_photo, R.string.notification_tag_own_photo_2,
                    R.string.notification_tag_own_photo_3, R.string.notification_tag_own_photo_overflow },
            { R.string.notification_tag_user_video, R.string.notification_tag_user_video_2,
                    R.string.notification_tag_user_video_3, R.string.notification_tag_user_video_overflow },
            { R.string.notification_tag_user_photo, R.string.notification_tag_user_photo_2,
                    R.string.notification_tag_user_photo_3, R.string.notification_tag_user_photo_overflow },
            { R.string.notification_tag_others_video, R.string.notification_tag_others_video_2,
                    R.string.notification_tag_others_video_3, R.string.notification_tag_others_video_overflow },
            { R.string.notification_tag_others_photo, R.string.notification_tag_others_photo_2,
                    R.string.notification_tag_others_photo_3, R.string.notification_tag_others_photo_overflow },
            { R.string.notification_tag_video, R.string.notification_tag_video_2,
                    R.string.notification_tag_video_3, R.string.notification_tag_video_overflow },
            { R.string.notification_tag_photo, R.string.notification_tag_photo_2,
                    R.string.notification_tag_photo_3, R.string.notification_tag_photo_overflow },
    };

    /**
     * Even rows are empty, so reading any column of them throws ArrayIndexOutOfBoundsException;
     * only odd rows hold ids, and rows 5 and 7 repeat rows 1 and 3.
     */
    static final int[][] mentionStrings = {
            { },
            { R.string.notification_mention_self, R.string.notification_mention_self_2,
                    R.string.notification_mention_self_3, R.string.notification_mention_self_overflow },
            { },
            { R.string.notification_mention_other, R.string.notification_mention_other_2,
                    R.string.notification_mention_other_3, R.string.notification_mention_other_overflow },
            { },
            { R.string.notification_mention_self, R.string.notification_mention_self_2,
                    R.string.notification_mention_self_3, R.string.notification_mention_self_overflow },
            { },
            { R.string.notification_mention_other, R.string.notification_mention_other_2,
                    R.string.notification_mention_other_3, R.string.notification_mention_other_overflow },
    };

    /**
     * Rows 4 to 7 repeat rows 0 to 3, so the others and unqualified positions reuse the own and
     * user share strings.
     */
    static final int[][] shareStrings = {
            { R.string.notification_share_own_video, R.string.notification_share_own_video_2,
                    R.string.notification_share_own_video_3, R.string.notification_share_own_video_overflow },
            { R.string.notification_share_own_photo, R.string.notification_share_own_photo_2,
                    R.string.notification_share_own_photo_3, R.string.notification_share_own_photo_overflow },
            { R.string.notification_share_user_video, R.string.notification_share_user_video_2,
                    R.string.notification_share_user_video_3, R.string.notification_share_user_video_overflow },
            { R.string.notification_share_user_photo, R.string.notification_share_user_photo_2,
                    R.string.notification_share_user_photo_3, R.string.notification_share_user_photo_overflow },
            { R.string.notification_share_own_video, R.string.notification_share_own_video_2,
                    R.string.notification_share_own_video_3, R.string.notification_share_own_video_overflow },
            { R.string.notification_share_own_photo, R.string.notification_share_own_photo_2,
                    R.string.notification_share_own_photo_3, R.string.notification_share_own_photo_overflow },
            { R.string.notification_share_user_video, R.string.notification_share_user_video_2,
                    R.string.notification_share_user_video_3, R.string.notification_share_user_video_overflow },
            { R.string.notification_share_user_photo, R.string.notification_share_user_photo_2,
                    R.string.notification_share_user_photo_3, R.string.notification_share_user_photo_overflow },
    };

    /**
     * As in mentionStrings, only odd rows hold album ids and even rows are empty, so only odd rows
     * may be indexed.
     */
    static final int[][] albumCommentStrings = {
            { },
            { R.string.notification_comment_own_album, R.string.notification_comment_own_album_2,
                    R.string.notification_comment_own_album_3, R.string.notification_comment_own_album_overflow },
            { },
            { R.string.notification_comment_user_album, R.string.notification_comment_user_album_2,
                    R.string.notification_comment_user_album_3, R.string.notification_comment_user_album_overflow },
            { },
            { R.string.notification_comment_others_album, R.string.notification_comment_others_album_2,
                    R.string.notification_comment_others_album_3, R.string.notification_comment_others_album_overflow },
            { },
            { R.string.notification_comment_album, R.string.notification_comment_album_2,
                    R.string.notification_comment_album_3, R.string.notification_comment_album_overflow },
    };

    @Override
    public final void onProgress(DiskCacheBackend backend, boolean all, int fetched, int total, int missing) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The empty page shows only for a non-null backend that is not full and holds zero items;
        // a null backend hides it.
        if (backend != null && !backend.isFull() && backend.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Once everything has been fetched, and only while attached, this resets the stored push
        // count to zero and cancels every notification the app has posted.
        if (all && getActivity() != null) {
            AppPreferences sp = ProfileStoreRegistry.getCurrentStore(getActivity());
            if (sp != null) {
                sp.setPushNotificationCount(0);
            }
            NotificationManager manager = (NotificationManager)
                    getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
        }
    }

    @Override
    public final void onCommit(DiskCacheBackend backend, boolean loading) {
        setLoadingVisible(loading);
    }

    @Override
    public void onDestroy() {
        if (notifications != null) {
            // Undoes the tryEdit from setUserVisibleHint before the fragment goes away.
            notifications.tryRevert(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onSizeChanged(int col, int itemCount) {
        // Acts only when col and itemCount both equal 3. Then, if the list is scrolled away from
        // the top, it starts a smooth scroll back and setSelection jumps to the top at once.
        if (col == 3 && col == itemCount) {
            if (listView != null && listView.getFirstVisiblePosition() != 0) {
                listView.smoothScrollToPosition(0);
                listView.setSelection(0);
            }
        }
    }

    /**
     * Evicts the cached photo info when the event is newer than the cache entry. For example,
     * dateadded 1500 becomes 1,500,000 ms, which evicts an entry stored at 1,400,000 but keeps one
     * stored at 1,600,000. The fragment's account must be non-null, or this throws
     * NullPointerException.
     */
    static void updatePhotoActivity(NotificationsFragment fragment, FlickrPhoto photo, FlickrEvent event) {
        if (photo != null && photo.getId() != null && event != null) {
            long storedTime = fragment.account.photoInfoCache.getCacheTime(photo.getId());
            // Event dates are in seconds, the stored time in milliseconds.
            if (event.getDateadded() * 1000L > storedTime) {
                fragment.account.photoInfoCache.evictPhoto(photo.getId());
            }
        }
    }
}
