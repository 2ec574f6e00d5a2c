/*
 * Forwards an animator's end event to an optional AnimationFinishCallback and ignores every other
 * animator event, since AnimatorListenerAdapter leaves those methods empty.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationEndCallbackListener extends AnimatorListenerAdapter {
    private AnimationFinishCallback finishCallback;


    /**
     * Only the callback is kept from the arguments; the view is not stored.
     */
    AnimationEndCallbackListener(AvatarPullToRefreshProgressView view, AnimationFinishCallback animationFinishCallback) {
        this.finishCallback = animationFinishCallback;
    }


    @Override
    public final void onAnimationEnd(Animator animation) {
        // A null callback turns the end event into a no-op.
        if (finishCallback != null) {
            finishCallback.onFinished();
        }
    }
}
