/*
 * Shows a group's discussion topics in a staggered grid fed by a named, paged topic stream from
 * the signed-in user's data hub. onCreate picks the data hub for the session account, and without
 * one onViewCreated sets up only the empty grid. With a hub, onViewCreated builds the stream,
 * adapter and paging helper, registers as the stream's editor, closes the stream and joins the
 * sync queue, so that onChanged refreshes the list. refreshState uses the group join state to
 * decide whether the create header and the member version of the empty page show, and loads the
 * group first when that state is unknown. onDestroy leaves the sync queue and drops the hub.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.StaggeredVisibleRange;
import com.yahoo.mobile.client.android.flickr.adapter.TopicsAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.SyncListener;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.GroupMainFragment;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

/**
 * topics within groups
 */
public class GroupTopicsFragment extends GroupChildBaseFragment
        implements SyncListener, EditorCallback {
    private DiskCacheBackend<FlickrGroupTopic> topicList;
    /**
     * Group id read again from the arguments in this class's onCreate. Everything here uses it
     * instead of the inherited groupId.
     */
    String groupId2;
    /**
     * Data hub for the session account, separate from the inherited dataStore. It is null when
     * there is no account and after onDestroy.
     */
    private FlickrDataHub dataHub;
    private RecyclerViewFps recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private StaggeredVisibleRange scrollHelper;
    TopicsAdapter adapter;
    private View emptyView;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private Button emptyButton;

    public static GroupTopicsFragment newInstance(final String groupId) {
        GroupTopicsFragment fragment = new GroupTopicsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(GroupMainFragment.EXTRA_GROUP_ID, groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        groupId2 = bundle.getString(GroupMainFragment.EXTRA_GROUP_ID);

        FlickrSession account = AuthManager.getInstance(getActivity()).getSession();
        if (account != null && account.getAccountId() != null) {
            String accountId = account.getAccountId();
            // With no signed-in account dataHub stays null and onViewCreated loads no topics.
            dataHub = FlickrConfig.getLoader(getActivity(), accountId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_topics, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerViewFps) view.findViewById(R.id.fragment_group_topics_recycler_view);
        // The column count comes from a resource, so it can change with the screen configuration.
        int columns = getResources().getInteger(R.integer.profile_album_column);
        layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setPadding(generalPadding, generalPadding, generalPadding, generalPadding);

        if (dataHub == null) {
            return;
        }

        // Looks up this group's stream by name, built from the topics loader and the topic cache.
        topicList = AdapterFactory.getInstance().getStreamByName(groupId2,
                dataHub.groupTopicsLoader, dataHub.groupTopicCache,
                true);
        scrollHelper = new StaggeredVisibleRange(layoutManager);
        adapter = new TopicsAdapter(topicList);
        adapter.setListener(new TopicsActionListener(this));
        recyclerView.setAdapter(adapter);
        // scrollHelper reads the visible range from the staggered layout manager for the adapter's
        // paging.
        adapter.setPagingCallback(scrollHelper);

        recyclerView.addOnScrollListener(adapter.getScrollListener());

        // Registers as editor first and then closes the stream, the same way onRefresh does.
        topicList.tryEdit(this);
        topicList.close();

        emptyView = view.findViewById(R.id.fragment_group_empty_page);
        emptyTitle = (TextView) view.findViewById(R.id.fragment_profile_empty_page_title);
        emptySubtitle = (TextView) view.findViewById(R.id.fragment_profile_empty_page_subtitle);
        emptyButton = (Button) view.findViewById(R.id.fragment_profile_empty_page_button);

        // Must run after the empty page views above are found, because showEmptyState sets their
        // text.
        refreshState();

        // Changes in the sync queue call onChanged, which refreshes the list. The listener is
        // removed in onDestroy.
        dataHub.syncQueue.addListener(this);
    }

    public final void refreshState() {
        // A null join state means it is not known yet.
        Boolean showNewDiscussion = dataHub.groupMembershipManager.findJoinState(groupId2);
        if (showNewDiscussion != null) {
            adapter.setShowCreateHeader(showNewDiscussion);
            showEmptyState(showNewDiscussion);
        } else {
            // The join state is unknown, so the group is loaded and TopicsGroupCallback handles
            // the result.
            dataHub.groupCache.getOrLoad(groupId2,
                    false, new TopicsGroupCallback(GroupTopicsFragment.this));
        }
    }

    /**
     * Members get their own text and a button that starts a new topic, while non-members get a
     * different text and no button. The title is the same for both.
     */
    final void showEmptyState(final boolean isMember) {
        emptyTitle.setText(R.string.group_empty_discussion_title);
        if (isMember) {
            emptySubtitle.setText(R.string.group_empty_discussion_text);
            emptyButton.setText(R.string.group_empty_discussion_button);
            emptyButton.setOnClickListener(new TopicCreateClickListener(this));
            emptyButton.setVisibility(View.VISIBLE);
        } else {
            emptySubtitle.setText(R.string.group_empty_discussion_no_member_text);
            emptyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataHub != null) {
            dataHub.syncQueue.removeListener(this);
        }
        // Cleared so that later calls find no hub.
        dataHub = null;
    }

    @Override
    public final void onCommit(final DiskCacheBackend backend, final boolean isWaiting) {
        setLoadingVisible(isWaiting);
    }

    @Override
    public final void onProgress(final DiskCacheBackend backend, final boolean hasList,
            final int mode, final int index,
            final int size) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // A maxSize of zero shows the empty page and any other value hides it. This runs on
            // every progress update while the adapter exists.
            if (topicList.maxSize() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean isAtTop() {
        // Counts as at the top when there is no view or no rows. Otherwise item 0 must be first
        // and start at or below the top padding, so with a padding of 16 a top of 16 counts as at
        // the top and a top of 10 does not.
        return recyclerView == null
                || recyclerView.getChildCount() == 0
                || (scrollHelper.getFirstVisiblePosition() == 0
                && layoutManager.getChildAt(0).getTop() >= recyclerView.getPaddingTop());
    }

    @Override
    public final void onRefresh() {
        if (topicList != null) {
            topicList.close();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void scrollToTop() {
        // Jumps to the first item without animation, unlike the list-based fragments.
        layoutManager.scrollToPosition(0);
    }

    public final void dispatchTouch(final MotionEvent ev) {
        if (recyclerView != null) {
            recyclerView.dispatchTouchEvent(ev);
        }
    }

    /**
     * Called from the sync queue, and reloads through onRefresh.
     */
    @Override
    public final void onChanged() {
        onRefresh();
    }


}
