/*
 * Shows one user's following or followers list, chosen by a type code and a user id passed as
 * arguments. onViewCreated picks the loader for that type and wraps it in a paging stream and
 * adapter. It also registers this fragment both as the stream's editor callback and as a
 * contact-change listener. The callback registration is reverted in onPause, in onDestroyView and
 * before the stream is replaced, and restored in onResume; the contact listener is removed in
 * onDestroy. Contact changes that affect the shown list close the stream and refresh the adapter.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.PeopleFilterAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.ContactListener;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

public class PeopleListFragment
        extends FlickrBaseFragment
        implements ContactListener, EditorCallback {
    private static final String key = PeopleListFragment.class.getSimpleName();

    /**
     * Null until onViewCreated handles type 2 or 3, and cleared again in onDestroy.
     */
    DiskCacheBackend<FlickrPerson> people;
    TelemetryScreen listKind;
    private FlickrDataHub session;
    private ListView listView;
    private FlickrHeaderView header;
    private int listType;
    private PeopleFilterAdapter peopleAdapter;
    private String listId;
    private String title;

    /**
     * The int is the list type (2 for following, 3 for followers) and userId is the owner of the
     * list.
     */
    public static PeopleListFragment newInstance(int people, String userId) {
        Bundle args = new Bundle();
        args.putInt("intent_people_list_type", people);
        args.putString("intent_people_list_id", userId);
        PeopleListFragment fragment = new PeopleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View contentView = inflater.inflate(R.layout.fragment_people_list, container, false);

        contentView.findViewById(R.id.fragment_people_list_root);
        listView = (ListView) contentView.findViewById(R.id.fragment_people_list_listview);
        listView.setPadding(toolbarHeight, listView.getPaddingTop(), toolbarHeight, listView.getPaddingBottom());
        header = (FlickrHeaderView) contentView.findViewById(R.id.fragment_people_list_header);
        header.setHorizontalPadding(toolbarHeight);
        header.setHeaderListener(new PeopleListCloseListener(this));
        FlickrDotsView dotsView = (FlickrDotsView) contentView.findViewById(R.id.fragment_people_list_loading_dots);
        setDotsView(dotsView);

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, listType stays 0 and listId stays null, which sends onViewCreated to
        // its default branch.
        if(args != null) {
            listType = args.getInt("intent_people_list_type");
            listId = args.getString("intent_people_list_id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        session = FlickrConfig.getLoaderForUser(getActivity());
        final AuthManager authManager = AuthManager.getInstance(getActivity());
        final FlickrSession account2 = authManager.getSession();
        // True only when the session user id equals the list owner; a null listId gives false.
        final boolean isMe =
                account2 != null && account2.getUserId() != null && account2.getUserId().equals(listId);
        // Unregisters from any earlier stream before people is replaced below.
        if (people != null) {
            people.tryRevert(this);
        }
        // 2: following, 3: followers
        switch (listType) {
            case 2:
                if (isMe) {
                    title = getResources().getString(R.string.my_following_title);
                } else {
                    title = getResources().getString(R.string.other_following_title);
                }
                people = AdapterFactory.getInstance().getStream(listId, session.publicContactsLoader, session.personInfoCache);
                listKind = TelemetryScreen.FOLLOWING_LIST;
                break;
            case 3:
                title = getResources().getString(R.string.followers);
                people = AdapterFactory.getInstance().getStream(listId, session.followersLoader, session.personInfoCache);
                listKind = TelemetryScreen.FOLLOWERS_LIST;
                break;
            // Any other type leaves the header title unset, attaches no adapter and adds no click
            // or recycler listener.
            default:
                title = "";
                return;
        }

        header.setTitle(title);
        if (people != null) {
            people.tryEdit(this);
            // The telemetry label follows the type: 3 means followers, and anything else means
            // following.
            peopleAdapter = new PeopleFilterAdapter(session, people, listType == 3 ?
                    TelemetryScreen.FOLLOWERS_LIST : TelemetryScreen.FOLLOWING_LIST);
            listView.setAdapter(peopleAdapter);
            listView.setOnScrollListener(peopleAdapter);
            // Removing before adding keeps a single registration when onViewCreated runs again.
            session.contactManager.removeListener(this);
            session.contactManager.addListener(this);
        }

        listView.setOnItemClickListener(new PersonItemClickListener(this));
        listView.setRecyclerListener(new ScrapHeapRecycleListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (people != null) {
            people.tryRevert(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (people != null) {
            people.tryEdit(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (session != null) {
            session.contactManager.removeListener(this);
            session = null;
        }
        peopleAdapter = null;
        people = null;
    }

    @Override
    public final void onContactUpdate(ContactOperation op) {
    }

    @Override
    public final void onContactUpdateAt(ContactOperation op, int index) {
        final String myId = session.getUserId();
        // A missing list owner or signed-in id skips all work, including the adapter refresh.
        if (listId == null || myId == null) {
            return;
        }
        // Because && binds tighter than ||, the stream closes for the user's own following list on
        // any contact change, or for a followers list whose owner is the user named in the
        // operation.
        if (listType == 2 && listId.equals(myId) ||
                listType == 3 && listId.equals(op.getUserId())) {
            if (peopleAdapter != null && people != null) {
                people.close();
            }
        }
        if (peopleAdapter != null) {
            peopleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onProgress(DiskCacheBackend backend, boolean fromCache, int cacheEntries, int networkEntries, int totalEntries) {
        // Only notifies the adapter; the three counts are not read.
        if (peopleAdapter != null) {
            peopleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCommit(DiskCacheBackend backend, boolean isLoading) {
        setLoadingVisible(isLoading);
    }

    @Override
    public void onDestroyView() {
        // Reverts the editor callback before the view is torn down; onResume's tryEdit can
        // register it again.
        if (people != null) {
            people.tryRevert(this);
        }
        super.onDestroyView();
    }
}
