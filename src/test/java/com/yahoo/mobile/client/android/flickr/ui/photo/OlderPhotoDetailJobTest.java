/*
 * Opens photos from the home screen that a push notification starts, either from its list or from
 * the profile's photostream. It checks the photo info's view and people counts, the editor's
 * title, tag, people and place changes, and the fave and slide-show icons. Results of the editor's
 * sub-screens are handed back by hand. The intent from peekNextStartedActivityForResult is kept
 * before JobRun.next, then given to receiveResult with the child's result code and intent. The
 * service is read back through UploadJobTest.read and PhotoDetailCountsJobTest.photo. Taps go
 * through the window via touch. shows compares an icon's current bitmap with a drawable resource.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import standin.flickr.RestService;
import standin.flickr.VenueService;

/**
 * The info of a photo opened from the older home shows the views the
 * service counts and the people tagged in it, and ada's edit of her photo's title and tags is held.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderPhotoDetailJobTest {

    /**
     * Opens the last (oldest) of the photos that the screen's photo list shows once it counts them,
     * and shows its info.
     */
    public static Activity openLastPhoto(Activity from, String count) throws Exception {
        Activity detail = lastPhoto(from, count);
        // The info button opens the info panel that the tests then read.
        detail.findViewById(R.id.photo_detail_bottom_bar_info).performClick();
        return detail;
    }

    /** Opens the last (oldest) of the photos that the screen's photo list shows once it counts them. */
    private static Activity lastPhoto(Activity from, String count) throws Exception {
        // The count text, such as "4 photos", must show first. Its leading number, 4, is then the
        // number of tappable photos the poll waits for, and a count text without a number in front
        // would throw.
        OlderHomeScreens.waitForText(from, count);
        List<View> photos = new ArrayList<>();
        JobRun.waitFor(() -> {
            // The list is cleared on each poll so that photos found in earlier polls do not add
            // up.
            photos.clear();
            photos(from.getWindow().getDecorView(), false, photos);
            return photos.size() == Integer.parseInt(count.split(" ")[0]);
        });
        // The last view in pre-order is tapped, and JobRun.next returns the detail activity it
        // starts.
        photos.get(photos.size() - 1).performClick();
        return JobRun.next(from);
    }

    /** The tappable photos of the photo lists shown. */
    private static void photos(View view, boolean inList, List<View> out) {
        // Nothing under the control bar is collected.
        if (view.getId() == R.id.controlbar) {
            return;
        }
        // Once a PhotoDataListView is entered, inList stays true for all of its descendants.
        inList |= view instanceof PhotoDataListView;
        // A match must be inside a list, have click listeners and be laid out, and it is not
        // descended into. The visibility test applies only to the ViewGroups walked into.
        if (inList && view instanceof ImageView && view.hasOnClickListeners() && view.getWidth() > 0) {
            out.add(view);
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                photos(((ViewGroup) view).getChildAt(i), inList, out);
            }
        }
    }

    /** Ada's Harbour at dawn (bob is tagged in it), the oldest of her photostream under "You". */
    public static Activity harbour() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, home.getString(R.string.legacye_sidebar_profile));
        // The photostream is expected to count four photos, and the oldest is opened.
        return openLastPhoto(home, "4 photos");
    }

    @Test
    public void viewsAreThePhotosViews() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.tap(home, "Suspension bridge");
        Activity detail = JobRun.next(home);
        detail.findViewById(R.id.photo_detail_bottom_bar_info).performClick();
        // The expected text is built from the service's view count for photo 50008. For example,
        // 12 gives "12 views", and the wait ends once photo_info shows exactly that string.
        String views = PhotoDetailCountsJobTest.photo("50008").getViewCount() + " views";
        JobRun.waitFor(() -> StartApp.texts(detail.findViewById(R.id.photo_info)).contains(views));
    }

    @Test
    public void peopleRowCountsTheTaggedPerson() throws Exception {
        Activity detail = harbour();
        View info = detail.findViewById(R.id.photo_info);
        // The people row is read only once its container is shown. Its count is expected to be
        // "1".
        JobRun.waitFor(() -> info.findViewById(R.id.people_tag_container).isShown());
        TextView count = (TextView) info.findViewById(R.id.people_count);
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void editOfTitleAndTagsIsHeld() throws Exception {
        Activity detail = harbour();
        OlderHomeScreens.waitForText(detail, "Seaside"); // the info has come
        TextView edit = (TextView) detail.findViewById(R.id.photo_info).findViewById(R.id.photo_info_flagoredit_this_photo);
        // The row must read the edit string, which shows the photo is treated as the account's
        // own.
        assertEquals(detail.getString(R.string.edit_this_photo), edit.getText().toString());
        edit.performClick();
        Activity editor = JobRun.next(detail);
        ((TextView) editor.findViewById(R.id.edit_info_title_text)).setText("Harbour at sunrise");
        editor.findViewById(R.id.advanced_button).performClick();
        editor.findViewById(R.id.tags_description).performClick();
        // The request intent is kept before the tags screen is taken, so its result can later be
        // passed to the editor.
        Intent tagsStarted = Shadows.shadowOf(editor).peekNextStartedActivityForResult().intent;
        Activity tags = JobRun.next(editor);
        ((TextView) tags.findViewById(R.id.tags_edit)).setText("sunrise");
        ImageView add = (ImageView) tags.findViewById(R.id.tags_add);
        // The add icon must be shown and laid out first, because touch aims at its centre and
        // needs its size.
        JobRun.waitFor(() -> add.isShown() && add.getWidth() > 0);
        assertEquals(R.drawable.photo_controls_word_add, Shadows.shadowOf(add.getDrawable()).getCreatedFromResId());
        touch(tags, add);
        tags.findViewById(R.id.actionbar_button).performClick();
        // The tags screen's result code and intent reach the editor only through this call.
        Shadows.shadowOf(editor).receiveResult(tagsStarted, Shadows.shadowOf(tags).getResultCode(),
                Shadows.shadowOf(tags).getResultIntent());
        editor.findViewById(R.id.actionbar_button).performClick();
        // Saving ends with the editor finishing, and the wait holds the service checks back until
        // then.
        JobRun.waitFor(editor::isFinishing);

        assertEquals("Harbour at sunrise", PhotoDetailCountsJobTest.photo("50001").getTitle());
        List<String> held = new ArrayList<>();
        for (FlickrTag t : UploadJobTest.read(l -> FlickrFactory.getFlickr().getPhotoTagList("50001", l),
                l -> l.getTagList())) {
            held.add(t.getContent());
        }
        // Both tags must be held together, so adding "sunrise" must keep "harbour".
        assertTrue(held.toString(), held.contains("sunrise") && held.contains("harbour"));
    }

    /** Edit → People: ada taps her photo, picks Cleo, and the edit's Done tags Cleo on it. */
    @Test
    public void personPickedInEditIsTagged() throws Exception {
        Activity editor = editHarbour();
        editor.findViewById(R.id.people_count).performClick();
        // The intent is peeked before JobRun.next, as in the tags edit.
        Intent tagStarted = Shadows.shadowOf(editor).peekNextStartedActivityForResult().intent;
        Activity tagging = JobRun.next(editor);
        ImageView photo = (ImageView) tagging.findViewById(R.id.people_tag_image);
        JobRun.waitFor(() -> photo.getDrawable() != null);
        // A short tap at (100, 80) in the image's own coordinates, dispatched straight to the
        // image. It opens the person list that the next line taps.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 80, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 80, 0));
        OlderHomeScreens.tap(tagging, "Cleo Park (cleo)");
        TextView done = (TextView) tagging.findViewById(R.id.actionbar_button);
        assertEquals(tagging.getString(R.string.button_text_done), done.getText().toString());
        done.performClick();
        Shadows.shadowOf(editor).receiveResult(tagStarted, Shadows.shadowOf(tagging).getResultCode(),
                Shadows.shadowOf(tagging).getResultIntent());
        // The editor shows the count of 1 from the returned result before anything is saved.
        assertEquals("1", ((TextView) editor.findViewById(R.id.people_count)).getText().toString());
        editor.findViewById(R.id.actionbar_button).performClick();
        JobRun.waitFor(editor::isFinishing);

        List<String> tagged = new ArrayList<>();
        for (FlickrPerson p : UploadJobTest.read(l -> FlickrFactory.getFlickr().getPeopleTagForPhoto("50001", null, l),
                l -> l.getPersonList())) {
            tagged.add(p.getUserName());
        }
        assertTrue(tagged.toString(), tagged.contains("cleo"));
    }

    /**
     * Edit → the place (Brighton): the places nearby are listed (the venue search's and
     * the service's neighbourhood), a search there that finds nothing says "No results", and
     * Kemptown picked is held as the photo's place.
     */
    @Test
    public void placePickedInEditIsHeld() throws Exception {
        VenueService.start();
        RestService.start();
        try {
            // Both servers are started before the editor opens, so the place list can get both
            // headers.
            Activity editor = editHarbour();
            OlderHomeScreens.tap(editor, "Brighton");
            // The venue screen's request intent is kept so that its result reaches the editor.
            Intent venueStarted = Shadows.shadowOf(editor).peekNextStartedActivityForResult().intent;
            Activity venues = JobRun.next(editor);
            OlderHomeScreens.waitForText(venues, venues.getString(R.string.photo_add_venue_neighborhood_header));
            // Both headers must show: the service's neighbourhood and the venue search's list.
            OlderHomeScreens.waitForText(venues, venues.getString(R.string.photo_add_venue_list_header));
            // a search that finds no venue says so
            touch(venues, venues.findViewById(R.id.add_venue_search_edit_text));
            Activity search = JobRun.next(venues);
            ((TextView) search.findViewById(R.id.add_venue_search_edit_text)).setText("Xyzzy nowhere");
            OlderHomeScreens.waitForText(search, search.getString(R.string.media_upload_search_no_results));
            // With no results, the search screen also shows no venue-list header.
            assertNull(OlderHomeScreens.find(search.getWindow().getDecorView(),
                    search.getString(R.string.photo_add_venue_list_header)));
            // The search screen is finished so that the pick is made on the venue list it was
            // started from.
            search.finish();
            OlderHomeScreens.tap(venues, "Kemptown");
            Shadows.shadowOf(editor).receiveResult(venueStarted, Shadows.shadowOf(venues).getResultCode(),
                    Shadows.shadowOf(venues).getResultIntent());
            OlderHomeScreens.waitForText(editor, "Kemptown");
            editor.findViewById(R.id.actionbar_button).performClick();
            JobRun.waitFor(editor::isFinishing);
        } finally {
            RestService.stop();
        }

        FlickrPhoto held = PhotoDetailCountsJobTest.photo("50001");
        assertEquals("Kemptown", held.getNeighbourhood());
        // The held latitude must be within 1e-6 of 50.819.
        assertEquals(50.819, held.getLatitude(), 1e-6);
    }

    /**
     * With the venue server out of reach, Edit → the place still lists the service's
     * places, the venue search failed (no "Places nearby"), and a search there ("Bergen") fails too
     * and says "No results".
     */
    @Test
    public void placeListOpensWithoutVenueServer() throws Exception {
        // The venue server is stopped before the editor opens, so the venue search fails while the
        // service's places still load.
        VenueService.stop();
        RestService.start();
        try {
            Activity editor = editHarbour();
            OlderHomeScreens.tap(editor, "Brighton");
            Activity venues = JobRun.next(editor);
            OlderHomeScreens.waitForText(venues, venues.getString(R.string.photo_add_venue_neighborhood_header));
            // Waiting for the progress view to hide means the missing list header is checked after
            // loading ends, not before it starts.
            JobRun.waitFor(() -> !venues.findViewById(R.id.loading_progress).isShown());
            assertNull(OlderHomeScreens.find(venues.getWindow().getDecorView(),
                    venues.getString(R.string.photo_add_venue_list_header)));
            venues.findViewById(R.id.add_venue_search_edit_text).performClick();
            Activity search = JobRun.next(venues);
            ((TextView) search.findViewById(R.id.add_venue_search_edit_text)).setText("Bergen");
            OlderHomeScreens.waitForText(search, search.getString(R.string.media_upload_search_no_results));
        } finally {
            RestService.stop();
        }
    }

    /** Bob's picnic, faved by nobody: Fave (blue) faves it, and it shows Faved (pink). */
    @Test
    public void faveShowsItsWords() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.tap(home, "Friends only picnic");
        FlickrPhotoDetailActivity detail = (FlickrPhotoDetailActivity) JobRun.next(home);
        ImageView fave = (ImageView) detail.findViewById(R.id.photo_detail_bottom_bar_fav_icon);
        TextView faves = (TextView) detail.findViewById(R.id.photo_detail_bottom_bar_fav_count);
        // A fave count of "0" shows that the detail has loaded before the fave icon is checked.
        JobRun.waitFor(() -> "0".equals(faves.getText().toString()));
        detail.handleControlAction(ControlAction.SHOW); // the bars stay, as after a tap on the photo
        assertTrue(shows(fave, R.drawable.info_bar_word_fave));
        touch(detail, fave);
        // The wait ends once the service's count has reached the screen. Only then is the icon's
        // art compared.
        JobRun.waitFor(() -> "1".equals(faves.getText().toString()));
        assertTrue(shows(fave, R.drawable.info_bar_word_faved));
    }

    /**
     * Ada's Harbour at dawn in her photostream: her own photo's Fave is grey; the header's Play
     * starts the slide show and shows Pause, which stops it and shows Play again.
     */
    @Test
    public void playShowsItsWords() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, home.getString(R.string.legacye_sidebar_profile));
        FlickrPhotoDetailActivity detail = (FlickrPhotoDetailActivity) lastPhoto(home, "4 photos");
        TextView title = (TextView) detail.findViewById(R.id.photo_detail_header_bar_title);
        JobRun.waitFor(() -> "Harbour at dawn".equals(title.getText().toString()));
        detail.handleControlAction(ControlAction.SHOW); // the bars stay, as after a tap on the photo
        ImageView fave = (ImageView) detail.findViewById(R.id.photo_detail_bottom_bar_fav_icon);
        // The greyed fave art is polled because the photo's owner check may land after the title.
        JobRun.waitFor(() -> shows(fave, R.drawable.photo_detail_word_fave_off));

        ImageView play = (ImageView) detail.findViewById(R.id.photo_detail_header_bar_player_button);
        assertTrue(shows(play, R.drawable.icn_photo_detail_play));
        touch(detail, play);
        // touch idles the main looper, so the play state and icon are checked right after each
        // tap.
        assertTrue(detail.isSlideShowPlaying() && shows(play, R.drawable.icn_photo_detail_pause));
        touch(detail, play);
        assertTrue(!detail.isSlideShowPlaying() && shows(play, R.drawable.icn_photo_detail_play));
    }

    /** Whether the view shows the word art (the bitmap of its drawable's current state). */
    public static boolean shows(ImageView view, int word) {
        // getCurrent picks the state the drawable now shows. sameAs compares size, config and
        // pixels. A drawable that is not a BitmapDrawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable().getCurrent()).getBitmap()
                .sameAs(((BitmapDrawable) view.getResources().getDrawable(word, null)).getBitmap());
    }

    /** A finger's tap through the window at the view's centre. */
    public static void touch(Activity activity, View view) {
        // The centre is the window location plus half the size. A view at (40, 600) that is 80x40
        // is tapped at (80, 620).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Dispatching through the activity sends the tap to whatever view is on top at that point.
        // Down and up are 50 ms apart, making a short tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click work the tap posted before the caller checks its result.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The Edit screen of ada's Harbour at dawn, its advanced rows shown. */
    private static Activity editHarbour() throws Exception {
        Activity detail = harbour();
        // The edit row is tapped only after "Seaside" shows, since the info has then loaded.
        OlderHomeScreens.waitForText(detail, "Seaside"); // the info has come
        detail.findViewById(R.id.photo_info).findViewById(R.id.photo_info_flagoredit_this_photo).performClick();
        Activity editor = JobRun.next(detail);
        // The advanced rows are opened so that the people and place rows can be reached.
        editor.findViewById(R.id.advanced_button).performClick();
        return editor;
    }
}
