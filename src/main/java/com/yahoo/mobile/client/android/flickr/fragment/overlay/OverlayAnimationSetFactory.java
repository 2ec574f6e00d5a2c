/*
 * Contract for building the view-animation sets that show and hide an overlay container.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;
import android.view.animation.AnimationSet;

public interface OverlayAnimationSetFactory {
    AnimationSet createShowAnimation(View container);

    AnimationSet createHideAnimation(View container);
}
