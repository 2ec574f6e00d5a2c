/*
 * Shows a user's About page in a RecyclerView: bio rows built from a profile, plus popular photos,
 * the user's photos and testimonials. onAttach reads the user id, gets the data hub and decides
 * whether this is the viewer's own profile. onCreateView builds the adapter, and onViewCreated
 * loads the profile, attaches the three streams and registers with the profile sync and photo
 * delete managers. onDestroyView reverts the streams' edits on the adapter, and onDestroy
 * unregisters. The fragment also answers the parent's scroll and expand queries and removes
 * deleted photos from its feeds.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.ProfileAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.PrefsSyncManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.IdsChangeListener;
import com.yahoo.mobile.client.android.flickr.cache.ProfileListener;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileHeaderSwitchCallback;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileScrollListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

import java.util.ArrayList;
import java.util.List;

public class ProfileAboutFragment
        extends Fragment
        implements IdsChangeListener, ProfileListener, ProfileScrollListener {

    private FlickrDataHub appServices;
    private boolean ownProfile;
    private String userId;

    private RecyclerView recyclerView;
    ProfileAdapter adapter;

    /**
     * When set, it is closed, reverted and pruned along with the other photo feeds.
     */
    DiskCacheBackend<FlickrPhoto> photoFeed;
    private DiskCacheBackend feedA;
    private DiskCacheBackend feedB;
    private DiskCacheBackend feedC;

    public static Fragment newInstance(String userId) {
        ProfileAboutFragment f = new ProfileAboutFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_USER_ID", userId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appServices = FlickrConfig.getLoaderForUser(context);
        // Assumes the arguments were set, which newInstance always does.
        userId = getArguments().getString("EXTRA_USER_ID");
        // The id must be non-null, or the equals call throws; with no data hub, the profile is
        // never treated as the viewer's own.
        ownProfile = appServices != null && userId.equals(appServices.getUserId());
    }

    /**
     * Only calls super; the Context overload does the setup.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so adapter already exists for the tryEdit and setter calls
        // below.
        if (appServices != null) {
            refreshParent(true);
            loadProfile(false);

            feedA = AdapterFactory.getInstance().getStream(userId, appServices.popularPhotosLoader,
                                                           appServices.photoInfoCache);
            // Each tryEdit here is paired with a tryRevert on the same adapter in onDestroyView.
            feedA.tryEdit(adapter);
            adapter.setMostPopularPhotos(feedA);

            feedB = AdapterFactory.getInstance().getStream(userId, appServices.userPhotosLoader,
                                                           appServices.photoInfoCache);
            feedB.tryEdit(adapter);
            adapter.setPhotosOfUserPhotos(feedB);

            feedC = AdapterFactory.getInstance().getStreamByName(userId, appServices.profileTestimonialsCache,
                                                                 appServices.testimonyIdResolver, true);
            feedC.tryEdit(adapter);
            adapter.setTestimonials(feedC);

            // Registers for onSyncComplete and onIdsChanged; both are removed in onDestroy.
            appServices.profileSyncManager.addListener(this);
            appServices.photoDeleteManager.addIdsListener(this);
        }

    }

    private void loadProfile(boolean forceReload) {
        if (appServices == null) {
            return;
        }
        // The loaded profile is delivered to ProfileLoadCallback rather than returned.
        appServices.profileCache.getOrLoad(userId, forceReload, new ProfileLoadCallback(this));
    }

    private void refreshBio(boolean forceReload) {
        // the idea is to show cached local data if
        // account loader has it for the own profile unless user triggered refresh
        // if the information is not available from the local cache retrieve it from the server
        // always show information from the server for other users
        if (appServices == null) {
            return;
        }
        FlickrProfile profile = null;
        // For the viewer's own profile without a forced reload, the sync manager's copy is used if
        // present; otherwise the profile cache is asked, with results going to ProfileBioCallback.
        if (!forceReload && ownProfile) {
            profile = appServices.profileSyncManager.getProfile();
            if (profile != null) {
                adapter.setBioTexts(buildBioItems(profile));
                return;
            }
        }
        appServices.profileCache.getOrLoad(userId, forceReload, new ProfileBioCallback(this));
    }

     /**
      * Rows are built in a fixed order. City and email carry privacy visibility from
      * AppPreferences, and date joined is always added, bypassing addBioItem's filter.
      */
     ArrayList<ProfileAdapter.ProfileBioText> buildBioItems(
            FlickrProfile profile) {
        ArrayList<ProfileAdapter.ProfileBioText> bioTexts = new ArrayList<>();
        addBioItem(bioTexts, new ProfileAdapter.ProfileBioText(BioEditInfo.DESCRIPTION, profile.getDescription()));
        addBioItem(bioTexts, new ProfileAdapter.ProfileBioText(BioEditInfo.OCCUPATION, profile.getOccupation()));
        ProfileAdapter.ProfileBioText item
                = new ProfileAdapter.ProfileBioText(BioEditInfo.CURRENT_CITY, profile.getCurrentCity());
        item.setVisibility(AppPreferences.getProfileLocationPrivacy());
        addBioItem(bioTexts, item);
        addBioItem(bioTexts, new ProfileAdapter.ProfileBioText(BioEditInfo.HOMETOWN, profile.getHomeTown()));
        addBioItem(bioTexts, new ProfileAdapter.ProfileBioText(BioEditInfo.WEBSITE, profile.getWebsite()));
        addBioItem(bioTexts, new ProfileAdapter.ProfileBioText(BioEditInfo.TUMBLR, profile.getTumblr()));
        addBioItem(bioTexts, new ProfileAdapter.ProfileBioText(BioEditInfo.FACEBOOK, profile.getFacebook()));
        addBioItem(bioTexts, new ProfileAdapter.ProfileBioText(BioEditInfo.TWITTER, profile.getTwitter()));
        addBioItem(bioTexts, new ProfileAdapter.ProfileBioText(BioEditInfo.INSTAGRAM, profile.getInstagram()));
        addBioItem(bioTexts, new ProfileAdapter.ProfileBioText(BioEditInfo.PINTEREST, profile.getPinterest()));
        item = new ProfileAdapter.ProfileBioText(BioEditInfo.EMAIL, profile.getEmail());
        item.setVisibility(AppPreferences.getProfileEmailPrivacy());
        addBioItem(bioTexts, item);
        bioTexts.add(new ProfileAdapter.ProfileBioText(BioEditInfo.DATE_JOINED, profile.getDateJoined()));
        return bioTexts;
    }

    private void addBioItem(ArrayList<ProfileAdapter.ProfileBioText> bioTexts,
                            ProfileAdapter.ProfileBioText item) {
        // Empty entries are dropped for other users but kept on the viewer's own profile; for
        // example, an owner with no occupation still gets an occupation row.
        if (!TextUtils.isEmpty(item.getText())
                || ownProfile) {
            bioTexts.add(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about_profile, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.profile_recyclerview);
        // userId is already set here because onAttach runs before onCreateView.
        adapter = new ProfileAdapter(getActivity(), userId, new ProfileAdapterListener(this));
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                                                                                layoutManager.getOrientation()));
        return root;
    }

    @Override
    public final boolean isExpanded() {
        // if empty view will be on top, otherwise top child will be hidden under header
        return recyclerView == null
               || recyclerView.getChildCount() == 0
               || recyclerView.getLayoutManager().getChildAt(0).getTop() >= recyclerView.getPaddingTop();
    }

    @Override
    public final void collapse() {
        if (recyclerView != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * enabled doubles as the force-reload flag for the prefs refresh, profile load and bio
     * refresh, and every existing feed is then closed.
     */
    @Override
    public final void setScrollEnabled(boolean enabled) {
        PrefsSyncManager.getInstance(getActivity()).requestPrefsRefresh(userId, enabled);
        loadProfile(enabled);
        refreshBio(enabled);

        if (photoFeed != null) {
            photoFeed.close();
        }
        if (feedA != null) {
            feedA.close();
        }
        if (feedB != null) {
            feedB.close();
        }
        if (feedC != null) {
            feedC.close();
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        if (recyclerView != null) {
            recyclerView.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onDestroyView() {
        // Reverts what onViewCreated's tryEdit calls applied, while the adapter is still the one
        // they edited.
        super.onDestroyView();
        if (photoFeed != null) {
            photoFeed.tryRevert(adapter);
        }
        if (feedA != null) {
            feedA.tryRevert(adapter);
        }
        if (feedB != null) {
            feedB.tryRevert(adapter);
        }
        if (feedC != null) {
            feedC.tryRevert(adapter);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, loadProfile and refreshBio return early because appServices is null.
        appServices = null;
        userId = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so appServices is normally still set here for
        // unregistering.
        if (appServices != null) {
            appServices.profileSyncManager.removeListener(this);
            appServices.photoDeleteManager.removeIdsListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume without forcing, so the viewer's own profile can show the sync
        // manager's copy.
        refreshBio(false);
    }

    @Override
    public final void onSyncComplete(FlickrProfile profile, int errorCode) {
        // Zero means success and the synced profile is shown directly; any other code falls back
        // to refreshBio, which may reuse a cached copy or load one.
        if (errorCode == 0) {
            adapter.setBioTexts(buildBioItems(profile));
        } else {
            refreshBio(false);
        }
    }

    @Override
    public final void onIdsChanged(List<String> photoIds) {
        removeMatching(photoIds, photoFeed);
        removeMatching(photoIds, feedA);
        removeMatching(photoIds, feedB);
    }

    @SuppressWarnings("unchecked")
    private static void removeMatching(List<String> photoIds, DiskCacheBackend cacheFeed) {
        // Entries match when their getFilePath value is in photoIds. For example, with ids [x] and
        // a feed [x, x, y], i=0 removes x and steps back, i=0 removes the second x, and y is kept.
        if (cacheFeed != null) {
            // Removing shifts later items down, so i steps back to check the item that moved
            // into the removed one's place.
            for (int i = 0; i < cacheFeed.size(); i++) {
                if (photoIds.contains(cacheFeed.getFilePath(i))) {
                    cacheFeed.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * The parent is told only when it implements ProfileHeaderSwitchCallback and this fragment is
     * visible to the user.
     */
    final void refreshParent(boolean hasData) {
        Fragment parent = getParentFragment();
        if (parent != null
            && (parent instanceof ProfileHeaderSwitchCallback)
            && getUserVisibleHint()) {
            ((ProfileHeaderSwitchCallback) parent).onVisibilityChanged(hasData);
        }
    }
}
