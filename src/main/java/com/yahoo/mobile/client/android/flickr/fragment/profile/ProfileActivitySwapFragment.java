/*
 * Hosts one ProfileActivityFragment per view-as mode in a child container, tagged with the mode
 * name, and forwards ProfileScrollListener calls to whichever child currently fills that
 * container. onAttach works out whether this is the user's own profile and picks the starting
 * mode; onViewCreated adds the first child only on a fresh start. onRefresh shows an options
 * overlay whose choices go to viewAsPopupListener. switchViewAsMode reuses or creates the child
 * for a mode and carries the card or justified choice across.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayVerticalPosition;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

public class ProfileActivitySwapFragment extends Fragment implements ProfileScrollListener, ProfileHeaderRefreshCallback {

    String userId;
    private boolean isOwnProfile;
    Flickr.ProfileViewAsMode viewAsMode;
    /**
     * A snapshot of the current child's card choice, taken whenever the mode is switched.
     */
    boolean cardViewShown = false;
    OptionsOverlayFragment viewAsPopup;

    public static ProfileActivitySwapFragment newInstance(String id) {
        ProfileActivitySwapFragment fragment = new ProfileActivitySwapFragment();

        Bundle args = new Bundle();
        args.putString("user_id", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_activity_swap, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();
        // Runs only without saved state, because the child fragment manager restores its own
        // children; the activity checks avoid committing into a finishing or destroyed activity.
        // executePendingTransactions makes the child findable at once by getCurrentFeedFragment.
        if (savedInstanceState == null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            final ProfileActivityFragment fragment = ProfileActivityFragment.newInstance(userId, viewAsMode, false);
            FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction().add(R.id.fragment_profile_activity_swap_container, fragment, getViewAsTag()).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }

        // After recreation the popup may come back under its tag with no link to this new
        // instance, so the listener is set again.
        viewAsPopup = (OptionsOverlayFragment) getFragmentManager().findFragmentByTag("view_as_popup_fragment_tag");
        if (viewAsPopup != null) {
            viewAsPopup.setListener(viewAsPopupListener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stays false when there is no data hub; own profiles start in PUBLIC mode and all others
        // in ALL. The arguments must hold a non-null user_id.
        isOwnProfile = false;
        userId = getArguments().getString("user_id");
        final FlickrDataHub session = FlickrConfig.getLoaderForUser(activity);
        if (session != null) {
            isOwnProfile = userId.equals(session.getUserId());
        }
        viewAsMode = isOwnProfile ? Flickr.ProfileViewAsMode.PUBLIC : Flickr.ProfileViewAsMode.ALL;
    }

    private final ProfileActivitySwapViewAsListener viewAsPopupListener = new ProfileActivitySwapViewAsListener(this);

    /**
     * Tags let switchViewAsMode find an existing child for a mode; PUBLIC and any mode not listed
     * map to "public".
     */
    final String getViewAsTag() {
        switch (viewAsMode) {
            case FRIENDS: return "friends";
            case FAMILY: return "family";
            case ALL: return "all";
            case FRIENDS_FAMILY: return "friends_family";
            default: return "public";
        }
    }

    @Override
    public final boolean isExpanded() {
        final ProfileActivityFragment current = getCurrentFeedFragment();
        // With no child, the host is told the list is at the top.
        return current != null ? current.isExpanded() : true;
    }

    @Override
    public final void collapse() {
        final ProfileActivityFragment current = getCurrentFeedFragment();
        if (current != null) {
            current.collapse();
        }
    }

    @Override
    public final void setScrollEnabled(boolean enabled) {
        final ProfileActivityFragment current = getCurrentFeedFragment();
        if (current != null) {
            current.setScrollEnabled(enabled);
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        final ProfileActivityFragment current = getCurrentFeedFragment();
        if (current != null) {
            current.onTouchEvent(event);
        }
    }

    final ProfileActivityFragment getCurrentFeedFragment() {
        final ProfileActivityFragment fragment;

        // Returns null while the fragment is not attached. The cast throws if any other fragment
        // type occupies the container.
        if (getActivity() == null || !isAdded() || isDetached()) {
            fragment = null;
        } else {
            final FragmentManager fm = getChildFragmentManager();
            fragment = (ProfileActivityFragment) fm.findFragmentById(R.id.fragment_profile_activity_swap_container);
        }
        return fragment;
    }

    @Override
    public final void onRefresh() {
        // The popup is built once and then reused; it offers the public, friends and family
        // labels, anchored to the bottom. It is shown under the same tag that onViewCreated looks
        // up.
        if (viewAsPopup == null) {
            viewAsPopup = OptionsOverlayFragment.newInstance(
                    null,
                    R.string.profile_view_as_public,
                    R.string.profile_view_as_friends,
                    R.string.profile_view_as_family
            );
            viewAsPopup.setListener(viewAsPopupListener);
            viewAsPopup.setFadeAnimation(false);
            viewAsPopup.setAnchorAlignment(OverlayVerticalPosition.BOTTOM);
        }

        UiUtils.showOverlay(
                getFragmentManager(),
                "view_as_popup_fragment_tag",
                R.id.fragment_profile_popup_container,
                viewAsPopup
        );
    }

    // swaps in the feed fragment for the chosen view-as mode, keeping the current card/justified choice
    static void switchViewAsMode(ProfileActivitySwapFragment fragment, Flickr.ProfileViewAsMode mode) {
        // Stores the new mode and copies the card choice from the current child. An existing child
        // for the new tag is updated without animation; a new child gets the choice through its
        // arguments. The replace uses commit(), which throws if called after state has been saved.
        fragment.viewAsMode = mode;
        if (fragment.getCurrentFeedFragment() != null) {
            fragment.cardViewShown = fragment.getCurrentFeedFragment().isCardViewShown();
        }
        String tag = fragment.getViewAsTag();
        ProfileActivityFragment feedFragment = (ProfileActivityFragment) fragment.getChildFragmentManager()
                .findFragmentByTag(tag);
        if (feedFragment == null) {
            feedFragment = ProfileActivityFragment.newInstance(fragment.userId, fragment.viewAsMode, fragment.cardViewShown);
        } else if (fragment.cardViewShown) {
            feedFragment.showCardView(false);
        } else {
            feedFragment.showJustifiedView(false);
        }
        if (!feedFragment.isAdded()) {
            fragment.getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.fragment_profile_activity_swap_container, feedFragment, tag).commit();
        }
    }
}
