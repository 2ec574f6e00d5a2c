/*
 * Feeds every touch on the explore view to the photo listener, when one is set, without consuming
 * the touch.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.view.MotionEvent;
import android.view.View;

final class ExploreTouchListener implements View.OnTouchListener
{
    private ExploreFragment owner;

    ExploreTouchListener(ExploreFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (owner.photoListener != null)
        {
            owner.photoListener.handleTouchEvent(motionEvent);
        }

        // Returning false leaves the event to the view's normal handling, so scrolling and taps
        // keep working.
        return false;
    }
}
