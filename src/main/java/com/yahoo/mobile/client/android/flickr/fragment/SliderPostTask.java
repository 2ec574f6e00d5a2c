/*
 * Posted by the scrubber listener to load the sections visible after a jump, once the scrub
 * callback has returned.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class SliderPostTask implements Runnable {
    private CameraRollSliderListener sliderListener;

    SliderPostTask(CameraRollSliderListener sliderListener) {
        this.sliderListener = sliderListener;
    }

    @Override
    public final void run() {
        CameraRollFragment.loadVisibleSections(sliderListener.fragment);
    }
}
