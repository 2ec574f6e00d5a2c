/*
 * Contract for building property-animator sets that show and hide an overlay, given its backdrop
 * container and its content view.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.animation.AnimatorSet;
import android.view.View;

public interface OverlayAnimatorSetFactory {
    AnimatorSet createShowAnimators(View container, View content);

    AnimatorSet createHideAnimators(View container, View content);
}
