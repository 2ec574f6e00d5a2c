/*
 * Checks the welcome pager, reached with nobody signed in. swipe fake-drags the ViewPager and then
 * flushes the settle scroll by hand, and assertSlide compares the pager's item, the activity's
 * currentPosition, the colours of the indicator bullets and the slide's title and description with
 * the expected page.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the welcome slides, reached from the start with nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {

    @Test
    public void swipingMovesBetweenSlidesAndIndicatorFollows() throws Exception {
        // The service shadow is reset before launch, so no account is signed in and the start
        // shows the welcome screen.
        standin.flickr.ShadowFlickr.reset();
        WelcomeActivity welcome = (WelcomeActivity) StartApp.launch();
        assertSlide(welcome, 0, R.string.welcome_page_1_title, R.string.welcome_page_1_desc);

        // Two swipes with -1 move from slide 0 to 1 and then to 2, and the swipe with 1 returns to
        // slide 1.
        swipe(welcome, -1);
        assertSlide(welcome, 1, R.string.welcome_page_2_title, R.string.welcome_page_2_desc);
        swipe(welcome, -1);
        assertSlide(welcome, 2, R.string.welcome_page_3_title, R.string.welcome_page_3_desc);
        swipe(welcome, 1);
        assertSlide(welcome, 1, R.string.welcome_page_2_title, R.string.welcome_page_2_desc);
    }

    /** Drags the pager by 70% of its width: -1 to the next slide, 1 back. */
    private static void swipe(WelcomeActivity welcome, int direction) {
        welcome.viewPager.beginFakeDrag();
        // A negative distance drags the content left, toward the next page; 70% of the width is
        // well past the middle of a page.
        welcome.viewPager.fakeDragBy(direction * welcome.viewPager.getWidth() * 0.7f);
        welcome.viewPager.endFakeDrag();
        // Lets the settle scroll (600 ms at most) finish, as the frames that draw it would; the
        // three swipes stay within the 5 s auto-advance delay.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        // No frames are drawn under Robolectric, so computeScroll is called by hand to apply the
        // scroller's finished position, as drawing would.
        welcome.viewPager.computeScroll();
        welcome.viewPager.computeScroll();
        // A short idle runs whatever the page change posts before the assertions.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static void assertSlide(WelcomeActivity welcome, int page, int title, int desc) {
        assertEquals(page, welcome.viewPager.getCurrentItem());
        assertEquals(page, welcome.currentPosition);
        for (int i = 0; i < welcome.pageIndicator.getChildCount(); i++) {
            int color = ((GradientDrawable) welcome.pageIndicator.getChildAt(i).getBackground())
                    .getColor().getDefaultColor();
            // The current bullet is opaque white (0xFFFFFFFF); every other bullet is white with
            // alpha 0x66.
            assertEquals("bullet " + i, i == page ? 0xFFFFFFFF : 0x66FFFFFF, color);
        }
        Fragment slide = ((WelcomePagerAdapter) welcome.pagerAdapter).getItem(page);
        assertEquals(welcome.getString(title),
                ((TextView) slide.getView().findViewById(R.id.fragment_welcome_page_title)).getText().toString());
        assertEquals(welcome.getString(desc),
                ((TextView) slide.getView().findViewById(R.id.fragment_welcome_page_desc)).getText().toString());
    }
}
