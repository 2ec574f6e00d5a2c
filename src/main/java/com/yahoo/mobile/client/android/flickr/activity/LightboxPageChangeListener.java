/*
 * Keeps the lightbox in step with the pager as the user swipes. Selecting a page updates the
 * current photo, tells the caching adapter and logs a view. When scrolling settles, it restores
 * the video play button and controls. While scrolling, it hides the play button mid-swipe and
 * stores the swipe fraction in slideOffset for the offset helpers. While needsPageSync is set, the
 * selection and idle handling are skipped, but offsets are still updated.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.animation.Animation;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class LightboxPageChangeListener extends SimpleOnPageChangeListener {
    private LightboxActivity activity;

    LightboxPageChangeListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(final int page) {
        // Selections are ignored while the pager is being synced, so programmatic page changes
        // produce no analytics or adapter updates.
        if (!this.activity.needsPageSync) {
            // The photo ID before we changed the page (i.e. the last one we were viewing)
            final String previousPhotoId = this.activity.currentPhotoId;

            // currentPhotoId was read before this call, so previousPhotoId stays the photo shown
            // before the swipe.
            LightboxActivity.onPageChanged(this.activity, page);

            // Tell the adapter about the newly selected page
            this.activity.cachingAdapter.onScroll(page, page);
            // A view is logged only when an earlier photo was showing and the activity is past its
            // first resume, so the initial page does not count as a swipe.
            if (previousPhotoId != null && !this.activity.firstResume) {
                AnalyticsTracker.logViewLightbox(TelemetryScreen.LIGHTBOX, page);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        // Play controls are enabled only when the pager is idle, not while it is dragging or
        // settling.
        this.activity.playControlsEnabled = state == ViewPager.SCROLL_STATE_IDLE;

        if (!this.activity.needsPageSync && this.activity.playControlsEnabled &&
                this.activity.progressContainer.getVisibility() != View.VISIBLE) {
            final FlickrPhoto photo = this.activity.photoSource
                    .getEntry(this.activity.pager.getCurrentItem());

            if (photo != null) {
                // Only a video whose stream is not already pending gets its controls back; the
                // play button fades in only if it is hidden and videoReady is set.
                if (photo.isVideo() && !this.activity.videoPending) {
                    if (this.activity.playButton.getVisibility() != View.VISIBLE &&
                            this.activity.videoReady) {
                        this.activity.showPlayButtonIfReady();

                        final Animation wipe = LightboxActivity
                                .createFadeAnimation(this.activity, true);
                        this.activity.playButton.startAnimation(wipe);
                    }

                    LightboxActivity.setControlsVisible(this.activity, true);
                }
            }
        }
    }

    @Override
    public final void onPageScrolled(final int page, final float positionOffset,
                                     final int positionOffsetPixels) {
        // Hides the play button only once the swipe is between 10% and 90% across, so small
        // jitters at either end leave it showing.
        if (!this.activity.needsPageSync && positionOffset > 0.1 && positionOffset < 0.9 &&
                this.activity.playButton.getVisibility() != View.GONE) {
            this.activity.playButton.setVisibility(View.GONE);
            final Animation wipe = LightboxActivity.createFadeAnimation(
                    this.activity, false);
            this.activity.playButton.startAnimation(wipe);
        }

        final int width = this.activity.rootView.getWidth();
        // A zero root width, for example before layout, gives an offset of 0 instead of dividing
        // by zero. Otherwise 540 pixels across a 1080-pixel width gives 0.5.
        if (width == 0) {
            this.activity.slideOffset = 0;
        } else {
            this.activity.slideOffset = positionOffsetPixels / (double) width;
        }

        LightboxActivity.updatePagerOffset(this.activity, page);
        LightboxActivity.updateSlideOffset(this.activity, positionOffsetPixels);
    }
}
