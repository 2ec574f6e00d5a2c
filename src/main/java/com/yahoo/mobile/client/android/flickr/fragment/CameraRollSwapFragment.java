/*
 * Wraps one camera roll child fragment in a container and replaces it with a child built for the
 * other date mode whenever the mode changes, either from the date mode overlay or from an activity
 * result. At first view creation the mode comes from the signed-in user's profile store, or from
 * the current store's default. It is kept in the saved state and written back to the user's store
 * on each change. Calls from above go down to whatever child sits in the container, and the
 * ViewStateListener calls from the child go up to the parent listener found at attach time.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayVerticalPosition;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileScrollListener;
import com.yahoo.mobile.client.android.flickr.ui.CameraRollListener;
import com.yahoo.mobile.client.android.flickr.ui.ViewStateListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

/**
 * Hosts a camera roll and swaps it for another one when the date mode changes.
 */
public class CameraRollSwapFragment extends Fragment implements ProfileScrollListener, CameraRollListener,
        ViewStateListener {

    /**
     * Saved-state key for the date mode; onViewCreated reads it back only when the child fragment
     * already exists in the container.
     */
    private static final String BUNDLE_DATE_MODE_KEY = "bundle_saved_date_mode";

    /**
     * Set in onAttach and stays null when neither the parent fragment nor the activity implements
     * CameraRollListener, so every forwarding method checks it first.
     */
    private CameraRollListener parentListener;

    /**
     * Built lazily by showDateModePopup; after recreation it is found again by tag in
     * onViewCreated.
     */
    OptionsOverlayFragment dateModePopup;

    private Flickr.DateMode dateMode;
    /**
     * The scroll fields below use -1 to mean unset; they only affect the child built in
     * onViewCreated.
     */
    private int scrollFirstPosition = -1;
    private int scrollFirstOffset = -1;
    private int pendingScrollPosition = -1;

    /**
     * Read from the arguments in onViewCreated; showDateModePopup places the overlay in this
     * container of the outer fragment manager.
     */
    int overlayContainerId;

    /**
     * Bound to the main looper; onActivityResult uses it to defer a date mode swap out of the
     * result callback.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single instance created with the fragment, so a new popup and a popup restored by tag both
     * report to the same listener.
     */
    private OptionCallback dateModeListener = new SortModeListener(CameraRollSwapFragment.this);

    /**
     * All three values go into the arguments, so a recreated instance builds its children and
     * overlay the same way in onViewCreated and setDateModeAt.
     */
    public static CameraRollSwapFragment newInstance(boolean selectionAllowed, boolean emptyViewAllowed, int overlayContainerId) {
        CameraRollSwapFragment fragment = new CameraRollSwapFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_SELECTION_ALLOWED", selectionAllowed);
        args.putBoolean("EXTRA_SHOW_EMPTY_VIEW", emptyViewAllowed);
        args.putInt("DATE_MODE_OVERLAY_CONTAINER_ID", overlayContainerId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The parent fragment takes precedence over the activity when both implement the
        // interface.
        if (getParentFragment() instanceof CameraRollListener) {
            parentListener = (CameraRollListener) getParentFragment();
        } else if (getActivity() instanceof CameraRollListener) {
            parentListener = (CameraRollListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_DATE_MODE_KEY, dateMode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_roll_swap, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        overlayContainerId = getArguments().getInt("DATE_MODE_OVERLAY_CONTAINER_ID");

        CameraRollFragment cameraRollFragment = null;
        // The child camera roll is only built when the container holds none; otherwise the child
        // fragment manager keeps or restores it, and only a saved date mode is reread.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_camera_roll_swap_container) == null) {
            boolean selectionAllowed = getArguments().getBoolean("EXTRA_SELECTION_ALLOWED");
            boolean emptyViewAllowed = getArguments().getBoolean("EXTRA_SHOW_EMPTY_VIEW");

            // Signed in, the mode comes from that user's own store; signed out, it is the default
            // of the current store.
            FlickrSession session = AuthManager.getInstance(getActivity()).getSession();
            if (session != null) {
                dateMode = ProfileStoreRegistry.getStore(getActivity(), session.getUserId()).getDateMode();
            } else {
                dateMode = ProfileStoreRegistry.getCurrentStore(getActivity()).getDefaultDateMode();
            }

            cameraRollFragment = CameraRollFragment.newInstance(selectionAllowed, emptyViewAllowed, dateMode);
            // Example: after setScrollPosition(12, 40) the first child opens at item 12, offset
            // 40; with nothing set it opens at 0, 0.
            if (scrollFirstPosition >= 0) {
                cameraRollFragment.setPendingScroll(scrollFirstPosition, scrollFirstOffset);
            } else {
                cameraRollFragment.setPendingScroll(0, 0);
            }
            // A section index is passed only when setPendingScrollPosition gave a value of 0 or
            // more.
            if (pendingScrollPosition >= 0) {
                cameraRollFragment.setSectionIndex(pendingScrollPosition);
            }

            // The tag names the date mode so that setDateModeAt can later look up a child by its
            // mode.
            final String tag = getDateModeTag(dateMode);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_camera_roll_swap_container, cameraRollFragment, tag)
                    .commit();
            // The child starts with this fragment's own visibility hint, so a hidden host does not
            // get a child marked visible.
            cameraRollFragment.setUserVisibleHint(getUserVisibleHint());
        } else if (savedInstanceState != null) {
            // With an existing child and a saved state, this is the only place dateMode is
            // restored; with no saved state it is left as it was.
            dateMode = (Flickr.DateMode) savedInstanceState.getSerializable(BUNDLE_DATE_MODE_KEY);
        }

        // The popup lives in the outer fragment manager, so it can outlive this view; re-setting
        // the listener routes its choices to this instance.
        dateModePopup = (OptionsOverlayFragment) getFragmentManager().findFragmentByTag("date_mode_popup_fragment_tag");
        if (dateModePopup != null) {
            dateModePopup.setListener(dateModeListener);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Null before attach or when the container is empty; in both cases only the host's own
        // hint changes.
        CameraRollFragment fragment = getCameraRollFragment();
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are ignored when detached or not RESULT_OK; only past this check is data read.
        if (!isAdded() || resultCode != Activity.RESULT_OK) {
            return;
        }

        int position = data.getIntExtra("EXTRA_FIRST_VISIBLE_POSITION", 0);
        int offset = data.getIntExtra("EXTRA_FIRST_VISIBLE_OFFSET", 0);
        Flickr.DateMode newDateMode = (Flickr.DateMode) data.getSerializableExtra("EXTRA_DATE_MODE");

        // Same mode: the existing child scrolls to the returned position and reloads its adapter
        // only when the result asks for it.
        if (dateMode.equals(newDateMode)) {
            CameraRollFragment fragment = getCameraRollFragment();
            if (fragment != null) {
                fragment.scrollTo(position, offset);

                boolean needsInvalidate = data.getBooleanExtra("EXTRA_NEEDS_INVALIDATE", false);
                if (needsInvalidate) {
                    fragment.refreshAdapter();
                }
            }
        } else {
            // A different mode is not applied inside the result callback; the runnable gets this
            // fragment, the new mode and the returned position and offset, and runs later on the
            // main thread.
            handler.post(new ApplyDateModeRunnable(this, newDateMode, position, offset));
        }
    }

    /**
     * Switches mode and, when a new child has to be built, opens it at the top.
     */
    public final void setDateMode(Flickr.DateMode dateMode) {
        setDateModeAt(dateMode, 0, 0);
    }

    /**
     * Reuses the child registered under the mode's tag when the manager still holds it; position
     * and offset reach only a newly built child, so a reused one keeps its own scroll.
     */
    public final void setDateModeAt(Flickr.DateMode newDateMode, int position, int offset) {
        dateMode = newDateMode;

        final String tag = getDateModeTag(dateMode);
        CameraRollFragment fragment = (CameraRollFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            boolean selectionAllowed = getArguments().getBoolean("EXTRA_SELECTION_ALLOWED");
            boolean emptyViewAllowed = getArguments().getBoolean("EXTRA_SHOW_EMPTY_VIEW");
            fragment = CameraRollFragment.newInstance(selectionAllowed, emptyViewAllowed, dateMode);
            fragment.setPendingScroll(position, offset);
        }

        // An already added child stays as it is and no transaction is committed; otherwise it
        // replaces the container's content with a fade.
        if (!fragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.fragment_camera_roll_swap_container, fragment, tag)
                    .commit();
            fragment.setUserVisibleHint(getUserVisibleHint());
        }

        // Signed out, the new mode is not stored, so the next fresh build goes back to the store's
        // default.
        FlickrSession session = AuthManager.getInstance(getActivity()).getSession();
        if (session != null) {
            ProfileStoreRegistry.getStore(getActivity(), session.getUserId()).setDateMode(dateMode);
        }
    }

    public final Flickr.DateMode getDateMode() {
        return dateMode;
    }

    /**
     * Returns whatever child the last add or replace put into the container, cast without a check;
     * null when detached.
     */
    public final CameraRollFragment getCameraRollFragment() {
        if (getActivity() == null) {
            return null;
        }
        return (CameraRollFragment) getChildFragmentManager().findFragmentById(R.id.fragment_camera_roll_swap_container);
    }

    /**
     * Read only when onViewCreated builds the first child; a child that already exists is not
     * scrolled by this.
     */
    public final void setScrollPosition(int position, int offset) {
        this.scrollFirstPosition = position;
        this.scrollFirstOffset = offset;
    }

    public final void setPendingScrollPosition(int pendingScrollPosition) {
        this.pendingScrollPosition = pendingScrollPosition;
    }

    /**
     * Every mode other than TAKEN_DATE maps to the created tag, so two children at most are told
     * apart by tag.
     */
    private static String getDateModeTag(Flickr.DateMode dateMode) {
        if (dateMode == Flickr.DateMode.TAKEN_DATE) {
            return "DATE_TAKEN_TAG";
        } else {
            return "DATE_CREATED_TAG";
        }
    }

    @Override
    public final boolean isExpanded() {
        CameraRollFragment cameraRoll = getCameraRollFragment();
        // Reports false when there is no child.
        return cameraRoll != null && cameraRoll.isExpanded();
    }

    @Override
    public final void collapse() {
        CameraRollFragment cameraRoll = getCameraRollFragment();
        if (cameraRoll != null) {
            cameraRoll.collapse();
        }
    }

    @Override
    public final void setScrollEnabled(boolean enabled) {
        CameraRollFragment cameraRoll = getCameraRollFragment();
        if (cameraRoll != null) {
            cameraRoll.setScrollEnabled(enabled);
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent ev) {
        CameraRollFragment cameraRoll = getCameraRollFragment();
        if (cameraRoll != null) {
            cameraRoll.onTouchEvent(ev);
        }
    }

    @Override
    public final void setRefreshing(boolean refreshing) {
        // Forwarded to the parent listener; with no parent this does nothing.
        if (parentListener != null) {
            parentListener.setRefreshing(refreshing);
        }
    }

    @Override
    public final void setHeaderOffset(int headerOffset) {
        if (parentListener != null) {
            parentListener.setHeaderOffset(headerOffset);
        }
    }

    @Override
    public final boolean isSelectionMode() {
        // Reports false when there is no parent listener.
        return parentListener != null && parentListener.isSelectionMode();
    }

    @Override
    public final void setPageOffset(int offset) {
        if (parentListener != null) {
            parentListener.setPageOffset(offset);
        }
    }

    @Override
    public final void showDateModePopup() {
        // Built once per instance with the taken and uploaded options, anchored to the bottom and
        // without a fade; later calls reuse it.
        if (dateModePopup == null) {
            dateModePopup = OptionsOverlayFragment.newInstance(null, R.string.camera_roll_sort_date_mode_taken,
                    R.string.camera_roll_sort_date_mode_uploaded);
            dateModePopup.setListener(dateModeListener);
            dateModePopup.setFadeAnimation(false);
            dateModePopup.setAnchorAlignment(OverlayVerticalPosition.BOTTOM);
        }

        // Shown under a fixed tag, so onViewCreated can find it again after recreation.
        UiUtils.showOverlay(getFragmentManager(), "date_mode_popup_fragment_tag", overlayContainerId, dateModePopup);
    }

    // The camera roll held here reaches this fragment as its parent through ViewStateListener.

    @Override
    public final void setCurrentPage(int pos) {
        // The child's page position is passed up as the parent's page offset.
        setPageOffset(pos);
    }

    @Override
    public final void setSelectable(boolean selectable) {
        // The selectable flag is passed up as the parent's refreshing state.
        setRefreshing(selectable);
    }

    /**
     * A tap on the camera roll's date mode header: offers the other date mode.
     */
    @Override
    public final void clearSelection() {
        showDateModePopup();
    }

    @Override
    public final void selectItem(int pos) {
        // The selected item position is passed up as the parent's header offset.
        setHeaderOffset(pos);
    }

    @Override
    public final boolean isSelectable() {
        // Answers with the parent's selection mode, or false when there is no parent.
        return isSelectionMode();
    }
}
