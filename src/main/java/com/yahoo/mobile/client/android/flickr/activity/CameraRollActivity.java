/*
 * Hosts the camera-roll swap fragment full screen and implements its selection and view-state
 * callbacks. The title shows the selected count, snackbars report added and removed items, and a
 * modal overlay appears while a removal snackbar is up. The fields snackbarShowing and
 * pendingHide, set through static helpers, let a hide requested during a snackbar wait and run
 * later through scheduleHide. finish is overridden to stage the exit: it reveals the select button
 * and tabs and waits for a layout pass, and the real finish with the scroll result happens in
 * finishWithResult.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.Snackbar.SnackbarDuration;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.SnackbarManager;
import com.yahoo.mobile.client.android.flickr.fragment.CameraRollFragment;
import com.yahoo.mobile.client.android.flickr.fragment.CameraRollSwapFragment;
import com.yahoo.mobile.client.android.flickr.fragment.CameraRollSelectionListener;
import com.yahoo.mobile.client.android.flickr.ui.SlidingTabLayout;
import com.yahoo.mobile.client.android.flickr.ui.ViewStateListener;

public class CameraRollActivity extends FlickrBaseFragmentActivity implements CameraRollSelectionListener,
        ViewStateListener {

    CameraRollSwapFragment rollFragment;
    View titleBar;
    private Button doneButton;
    private TextView titleText;
    View selectButton;
    SlidingTabLayout tabLayout;
    View modalView;
    Snackbar snackbar;
    /**
     * Set in onItemRemoved and changed through setSnackbarShowing; while true, onSelectionCleared
     * only records pendingHide instead of fading the modal.
     */
    boolean snackbarShowing;
    boolean pendingHide;

    private int animDuration;
    private int toolbarHeight;

    /**
     * Carries the caller's scroll position, offset and selected item; onCreate reads each with -1
     * as the default when missing.
     */
    public static Intent newIntent(Context context, int pos, int offset, int selectedPos) {
        Intent intent = new Intent(context, CameraRollActivity.class);
        intent.putExtra("EXTRA_FIRST_VISIBLE_POSITION", pos);
        intent.putExtra("EXTRA_FIRST_VISIBLE_OFFSET", offset);
        intent.putExtra("EXTRA_SELECTED_POSITION", selectedPos);

        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a snackbar shows; otherwise it first clears a selection and only
        // leaves when there was nothing to clear or no inner fragment.
        if (!(snackbar != null && snackbar.isShowing())) {
            CameraRollFragment frag = rollFragment.getCameraRollFragment();
            if (frag == null || !frag.clearSelection()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enforcePortrait();

        setSessionFlag(true);

        // Pixel height of the bottom app bar, used both as the getUploadCount answer and as the
        // snackbar offset.
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.camera_roll_app_bar_size);

        animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        setContentView(R.layout.activity_camera_roll);

        modalView = findViewById(R.id.activity_camera_roll_modal);
        modalView.setOnTouchListener(new ConsumeTouchListener(this));

        selectButton = findViewById(R.id.fragment_camera_roll_select_button);
        selectButton.setVisibility(View.GONE);

        titleBar = findViewById(R.id.activity_camera_roll_title_bar);

        doneButton = (Button) findViewById(R.id.fragment_camera_roll_done_button);
        doneButton.setOnClickListener(new CameraRollCloseListener(this));

        titleText = (TextView) findViewById(R.id.fragment_camera_roll_title);

        tabLayout = (SlidingTabLayout) findViewById(R.id.activity_camera_roll_dummy_tab_layout);
        tabLayout.setVisibility(View.GONE);
        tabLayout.setTabViewIds(R.layout.sliding_tabs_tab_layout, R.id.sliding_tab_title);

        // The pager is built only to give tabLayout its tabs; it is not added to any view here,
        // and tabLayout stays hidden until finish shows it.
        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new CameraRollPagerAdapter(this));
        tabLayout.setViewPager(viewPager);

        // On recreation the FragmentManager restores the fragment, so it is looked up by container
        // id instead of created again, keeping rollFragment pointing at the live instance.
        if (savedInstanceState == null) {
            rollFragment = CameraRollSwapFragment.newInstance(true, false,
                    R.id.fragment_camera_roll_action_popup);
            rollFragment.setScrollPosition(
                    getIntent().getIntExtra("EXTRA_FIRST_VISIBLE_POSITION", -1),
                    getIntent().getIntExtra("EXTRA_FIRST_VISIBLE_OFFSET", -1));

            int selectedPos = getIntent().getIntExtra("EXTRA_SELECTED_POSITION", -1);
            rollFragment.setPendingScrollPosition(selectedPos);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.activity_camera_roll_container, rollFragment);
            transaction.commit();
        } else {
            rollFragment = (CameraRollSwapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.activity_camera_roll_container);
        }
    }

    @Override
    public final int getUploadCount() {
        CameraRollFragment frag = null;
        if (rollFragment != null) {
            frag = rollFragment.getCameraRollFragment();
        }

        if (frag == null) {
            return 0;
        } else if (!frag.isBottomBarVisible()) {
            return 0;
        }

        return toolbarHeight;
    }

    @Override
    public final void setSelectable(boolean selectable) {
        // Moves snackbars up by the bar height when selectable and back to 0 when not, over the
        // platform medium animation time.
        int offset = selectable ? toolbarHeight : 0;

        int duration = animDuration;

        SnackbarManager.getInstance().setOffset(offset, duration);
    }

    @Override
    public void finish() {
        // Does not call super.finish: it shows the select button and tabs, puts the button at the
        // bottom bar's Y and stops scrolling, then waits for the next layout through
        // CameraRollLayoutListener; the activity itself closes in finishWithResult.
        CameraRollFragment frag = rollFragment.getCameraRollFragment();
        selectButton.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        if (frag != null) {
            float buttonY = frag.getBottomBarY();
            selectButton.setTranslationY(buttonY);
            frag.stopScrolling();
        }

        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new CameraRollLayoutListener(this, frag));
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final void setCurrentPage(int page) {
        // no-op
    }

    @Override
    public final void selectItem(int selectedItemCount) {
        // The plural form follows the count, which is also the format argument, so 1 and 5 may
        // pick different strings.
        titleText.setText(getResources().getQuantityString(R.plurals.camera_roll_selected,
                selectedItemCount, selectedItemCount));
    }

    @Override
    public final void clearSelection() {
        // no-op
    }

    @Override
    public final void onItemAdded(String snackTextLine1) {
        // Replaces the stored snackbar, so later back presses and dismissals refer to this one.
        snackbar = SnackbarManager.createSnackbar(this, SnackbarDuration.LENGTH_LONG, snackTextLine1);
        com.nispok.snackbar.SnackbarManager.show(snackbar, this);
    }

    @Override
    public final void onItemRemoved(String snackTextLine1) {
        snackbar = SnackbarManager.createSnackbar(this, SnackbarDuration.LENGTH_INDEFINITE, snackTextLine1);
        snackbar.eventListener(new CameraRollSnackbarListener(this));
        snackbarShowing = true;

        // The listener is attached before the modal becomes visible so it fires on the layout pass
        // that follows; alpha 0 keeps the overlay unseen while it is laid out.
        modalView.getViewTreeObserver().addOnGlobalLayoutListener(
                new CameraRollEntryLayoutListener(this));

        modalView.setAlpha(0f);
        modalView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSelectionCleared() {
        if (snackbarShowing) {
            pendingHide = true;
        } else {
            // The modal fades out over 300 ms with CameraRollHideListener receiving the animation
            // events, and the snackbar is dismissed at the same time.
            modalView.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new CameraRollHideListener(this))
                    .start();

            snackbar.dismiss();
        }
    }

    // Returns the scroll state to the caller, then finishes without a transition
    void finishWithResult() {
        CameraRollFragment frag = null;
        if (rollFragment != null) {
            frag = rollFragment.getCameraRollFragment();
        }

        // Without an inner fragment no result is set, so the caller sees the default result.
        if (frag != null) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_FIRST_VISIBLE_POSITION", frag.getFirstVisiblePosition());
            intent.putExtra("EXTRA_FIRST_VISIBLE_OFFSET", frag.getFirstItemTop());
            intent.putExtra("EXTRA_DATE_MODE", frag.getDateMode());
            intent.putExtra("EXTRA_NEEDS_INVALIDATE", frag.needsInvalidate());
            setResult(RESULT_OK, intent);
        }
        super.finish();
        // Zero animation ids turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    static void onFadeSettled(CameraRollActivity activity) {
        activity.finishWithResult();
    }

    static void setSnackbarShowing(CameraRollActivity activity, boolean showing) {
        activity.snackbarShowing = showing;
    }

    static void setHideRequested(CameraRollActivity activity, boolean requested) {
        activity.pendingHide = requested;
    }

    /**
     * Runs the hide that was held back while the snackbar showed.
     */
    void scheduleHide() {
        // Runs the fade only if snackbarShowing has been cleared by then; otherwise it just sets
        // pendingHide again.
        onSelectionCleared();
    }
}
