/*
 * Drives the older home activity under Robolectric and checks its sidebar. One test switches
 * entries through the OlderHomeScreens helpers and waits for each entry's text, so every switch is
 * confirmed by content that appeared. The other replays a synthetic rightward drag across the
 * action bar and checks that the sidebar stays shut. Each test opens its own activity from a push
 * and first waits for the activity feed's text, so later steps start from a loaded screen.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The older home's sidebar keeps one fragment per entry; an entry opened a
 * second time shows its content again.
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarSwitchJobTest {

    @Test
    public void entriesOpenedAgainShowTheirContent() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.waitForText(home, "Friends only picnic");

        OlderHomeScreens.openEntry(home, "Groups");
        OlderHomeScreens.waitForText(home, "Sea and Shore");
        OlderHomeScreens.openEntry(home, "Uploads");
        OlderHomeScreens.waitForText(home, home.getString(com.yahoo.mobile.client.android.flickr.R.string.upload_queue_title));
        // With the upload queue showing, the group list's text must be gone from the whole window,
        // so the switch replaced the Groups content instead of stacking it.
        assertNull(OlderHomeScreens.find(home.getWindow().getDecorView(), "Sea and Shore"));

        // Groups, then Activity, a second time: their own fragments and lists again.
        OlderHomeScreens.openEntry(home, "Groups");
        OlderHomeScreens.waitForText(home, "Sea and Shore");
        OlderHomeScreens.openEntry(home, "Activity");
        OlderHomeScreens.waitForText(home, "Friends only picnic");
        assertNull(OlderHomeScreens.find(home.getWindow().getDecorView(), "Sea and Shore"));
        // Going back and forth between entries must not have ended the activity.
        assertFalse(home.isFinishing());
    }

    /** A swipe right that starts far from the left edge, on the action bar's empty middle, leaves the sidebar closed. */
    @Test
    public void swipeFarFromTheEdgeLeavesTheSidebarClosed() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.waitForText(home, "Friends only picnic");
        View bar = home.findViewById(R.id.flickr_action_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The drag starts one third across and one third down the bar and runs half the bar's
        // width: a bar at x 0 that is 480 wide gives x 160 to 400.
        float x = at[0] + bar.getWidth() / 3f, y = at[1] + bar.getHeight() / 3f, to = x + bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 30 ms apart each go a further tenth of the way, so step 10 lands exactly
            // on the end point before the release at 400 ms.
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x + (to - x) * i / 10, y, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, to, y, 0));
        // Advancing the main looper's clock by a second runs any posted or delayed sidebar opening
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(home.isSidebarOpened());
    }
}
