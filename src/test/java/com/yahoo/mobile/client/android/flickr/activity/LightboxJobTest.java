/*
 * Exercises the lightbox from three entry points: search results, a guest-pass open of a video,
 * and a notification row. Each test signs in through PhotoScreens, starts its entry screen and
 * waits with JobRun.waitFor on views that load asynchronously. Each also reads the service
 * directly through the engine to decide what the screen should show. The video test compares the
 * URI given to the VideoView with the stream URLs the service returns. The last test checks that a
 * tap at the footer's left edge opens PhotoInfoActivity for the same photo id. photoView and
 * findVideo are depth-first searches that return the first match or null.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.VideoView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Jobs 13 and 14: a photo search's results open in the lightbox, which swipes to the next result;
 * a video shown there plays the stream the service offers for it; one's own photo, opened from the
 * notifications, has an edit button that opens its info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LightboxJobTest {

    /**
     * Returns the first FlickrPhotoJustifiedView in child order, or null while the tree has none
     * yet; the wait below relies on that null.
     */
    private static FlickrPhotoJustifiedView photoView(android.view.View v) {
        if (v instanceof FlickrPhotoJustifiedView) {
            return (FlickrPhotoJustifiedView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++) {
                FlickrPhotoJustifiedView found = photoView(((android.view.ViewGroup) v).getChildAt(n));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchResultOpensInLightboxAndSwipes() throws Exception {
        PhotoScreens.signIn();
        Activity caller = PhotoScreens.caller();
        Intent search = UnifiedSearchResultActivity.createIntent(caller, null, "bird", SearchType.PHOTO);
        Activity results = StartApp.start(search);
        // The view, its list's adapter and the first result arrive at different times, so all
        // three are checked, and photoView is run again on each poll.
        JobRun.waitFor(() -> photoView(results.getWindow().getDecorView()) != null
                && photoView(results.getWindow().getDecorView()).getListView2().getAdapter() != null
                && photoView(results.getWindow().getDecorView()).getListView2().getAdapter().getCount() > 0);
        ListView list = photoView(results.getWindow().getDecorView()).getListView2();
        // Clicks the first row directly, at position 0 with id 0, instead of dispatching a touch.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Activity lightbox = PhotoScreens.started(results);
        assertEquals(LightboxActivity.class, lightbox.getClass());
        // "bird" finds bob's heron and robin (by tag); the first result shows first.
        JobRun.waitFor(() -> PhotoScreens.shown(lightbox).contains("Heron") || PhotoScreens.shown(lightbox).contains("Robin"));
        // Either order is accepted: whichever title shows first, the other must appear after the
        // move to the second page.
        String first = PhotoScreens.shown(lightbox).contains("Heron") ? "Heron" : "Robin";
        String second = first.equals("Heron") ? "Robin" : "Heron";
        ViewPager pager = (ViewPager) lightbox.findViewById(R.id.activity_lightbox_pager);
        // Exactly two results are expected; any other count makes this wait time out.
        JobRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Setting the pager to page 1 stands in for the swipe.
        pager.setCurrentItem(1);
        PhotoScreens.waitShown(lightbox, second);
    }

    @Test
    public void videoPlaysTheServicesStream() throws Exception {
        PhotoScreens.signIn();
        Activity caller = PhotoScreens.caller();
        // Opens photo id 50010 directly in guest-pass mode; no search is involved.
        LightboxActivity.startGuestPass(caller, "50010", null, null, TelemetryScreen.SEARCH);
        Activity lightbox = PhotoScreens.started(caller);
        PhotoScreens.waitShown(lightbox, "Short clip");
        android.view.View play = PhotoScreens.waitView(lightbox, R.id.activity_lightbox_play_button);
        assertEquals(R.drawable.lightbox_word_play, Shadows.shadowOf(play.getBackground()).getCreatedFromResId());
        // touch aims at the view's centre, so the button must have been laid out with a width
        // first.
        JobRun.waitFor(() -> play.getWidth() > 0);
        CommentsJobTest.touch(lightbox, play);

        // The stream list is read from the service independently of the screen, for the same photo
        // id.
        FlickrVideoStream[] streams = PhotoScreens.read(
                l -> FlickrFactory.getFlickr().getVidoeStreamInfo("50010", null, l), l -> l.getVideoStreamList());
        assertTrue(streams.length > 0);
        VideoView video = findVideo(lightbox.getWindow().getDecorView());
        JobRun.waitFor(() -> Shadows.shadowOf(video).getVideoURIString() != null);
        // Passes when the player's URI equals any offered stream's URL, not one particular stream.
        boolean offered = false;
        for (FlickrVideoStream s : streams) {
            offered |= s.getUrl().equals(Shadows.shadowOf(video).getVideoURIString());
        }
        assertTrue(Shadows.shadowOf(video).getVideoURIString(), offered);

        // "Back" first closes the video, showing "Play" again, then leaves the lightbox
        android.widget.ImageView up = lightbox.findViewById(R.id.activity_lightbox_up);
        assertEquals(R.drawable.lightbox_word_back, Shadows.shadowOf(up.getDrawable()).getCreatedFromResId());
        CommentsJobTest.touch(lightbox, up);
        JobRun.waitFor(() -> play.isShown() && !video.isShown());
        CommentsJobTest.touch(lightbox, up);
        // Checked without a wait, so the second Back must finish the activity synchronously.
        assertTrue(lightbox.isFinishing());
    }

    @Test
    public void ownPhotosEditOpensItsInfoScreen() throws Exception {
        PhotoScreens.signIn();
        Activity main = JobRun.startApp();
        main.findViewById(R.id.fragment_navigation_notifications).performClick();
        ListView list = main.findViewById(R.id.fragment_notifications_list);
        // Waits until the first row exists and its photo view is visible before clicking it.
        JobRun.waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.fragment_notifications_list_item_photo).isShown());
        // the row's photo: one of ada's, which the lightbox shows with the edit button first
        list.getChildAt(0).findViewById(R.id.fragment_notifications_list_item_photo).performClick();
        LightboxActivity lightbox = (LightboxActivity) PhotoScreens.started(main);
        // Both fields are set on the activity as the photo loads; the edit path needs the photo to
        // be the user's own.
        JobRun.waitFor(() -> lightbox.currentPhotoId != null && lightbox.photoOwnedByUser);
        String id = lightbox.currentPhotoId;
        // The title is taken from the service so that the info screen can be checked against it.
        String title = PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoInfo(id, null, null, null, l),
                l -> l.getPhotoInfo()).getTitle();
        android.view.View bar = lightbox.findViewById(R.id.activity_lightbox_footer);
        JobRun.waitFor(() -> bar.isShown() && bar.getWidth() > 0);
        // the owner's name beside the avatar is on screen, laid out with its text's width
        android.widget.TextView owner = lightbox.leftAvatarInfo.textView;
        JobRun.waitFor(() -> owner.getText().toString().startsWith("Ada Byron"));
        JobRun.waitFor(() -> owner.isShown() && owner.getWidth() > 0);
        android.view.View root = lightbox.getWindow().getDecorView();
        // The whole window is drawn once into an ARGB_8888 bitmap of its own size before the touch
        // is dispatched.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(),
                root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // Coordinates are in the footer's own frame because the events go to the footer directly:
        // 4 px inside its left padding, at half its height; for example, padding 16 and height 48
        // give (20, 24.0).
        float x = bar.getPaddingLeft() + 4, y = bar.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after the DOWN, at the same point, makes a tap.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));

        Activity info = PhotoScreens.started(lightbox);
        assertEquals(PhotoInfoActivity.class, info.getClass());
        // The info screen must be started with the same photo id under this extra key.
        assertEquals(id, info.getIntent().getStringExtra("INTENT_EXTRA_PHOTO_INFO_ID"));
        PhotoScreens.waitShown(info, title);
    }

    /**
     * The same depth-first search as photoView, for the first VideoView.
     */
    private static VideoView findVideo(android.view.View v) {
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++) {
                VideoView found = findVideo(((android.view.ViewGroup) v).getChildAt(n));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
