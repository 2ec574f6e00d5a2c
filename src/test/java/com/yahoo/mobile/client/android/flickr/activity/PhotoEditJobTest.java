/*
 * Drives the info screen of ada's own photo. The test picks Friends in the privacy list, then
 * opens the title dialog and checks that typing a mention shows the people list without taking the
 * next key. It then saves a new title. Helpers settle the main looper, click a list row by its
 * text and read the photo back from the service, so each change is checked where the service holds
 * it and not only on screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Job 32: on the info screen of her own photo, ada changes its privacy to friends and its title;
 * the service then holds both.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditJobTest {
    private static final String HARBOUR = "50001";

    /**
     * idleFor moves the main looper's clock on by one second and runs every task due in that time,
     * so delayed UI work finishes before the next step.
     */
    private static void settle() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Waits for the text, climbs to the view that is a direct child of an AdapterView, and clicks
     * it as the list would, with its position and item id.
     */
    private static void choose(Activity a, String text) throws Exception {
        MainScreen.waitFor(() -> PhotoScreens.withText(a.getWindow().getDecorView(), text) != null);
        View row = PhotoScreens.withText(a.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /**
     * Reads HARBOUR's current info from the service, not from the screen.
     */
    private static FlickrPhoto harbour() throws InterruptedException {
        return PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoInfo(HARBOUR, null, null, null, l),
                l -> l.getPhotoInfo());
    }

    /**
     * Lets waitFor lambdas, which can't throw the checked InterruptedException, test the service's
     * copy by rethrowing it as an AssertionError.
     */
    private static boolean holds(java.util.function.Predicate<FlickrPhoto> test) {
        try {
            return test.test(harbour());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void privacyAndTitleAreChanged() throws Exception {
        MainScreen.signIn();
        Activity caller = PhotoScreens.caller();
        PhotoInfoActivity.start(caller, 1, HARBOUR, null, null);
        Activity info = PhotoScreens.started(caller);
        MainScreen.waitFor(() -> PhotoScreens.shown(info).contains("Harbour at dawn"));
        // The photo starts public, so the privacy checks below can only pass through this test's
        // change.
        assertTrue(harbour().isPublic());

        info.findViewById(R.id.photoinfo_privacy_tap_area).performClick();
        settle();
        choose(info, "Friends");
        // Friends alone: friend set, with both public and family cleared.
        MainScreen.waitFor(() -> holds(p -> p.isFriend() && !p.isPublic() && !p.isFamily()));

        // the title row (the text itself only expands on a tap)
        View title = (View) info.findViewById(R.id.photoinfo_photo_title).getParent();
        // The title's click listener sits on an ancestor, so climb until a view has one.
        while (!title.hasOnClickListeners()) {
            title = (View) title.getParent();
        }
        title.performClick();
        settle();
        DialogFragment edit = (DialogFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("photoTitleDialogFragment");
        View dialog = edit.getDialog().getWindow().getDecorView();
        // the people list shows only once a mention is typed
        View people = dialog.findViewById(R.id.fragment_edit_title_people_list_filter);
        assertFalse(people.isShown());
        EditText input = (EditText) dialog.findViewById(R.id.fragment_edit_title_input);
        // Two appends feed the mention one character at a time; the people list must then show and
        // filter to Bob Marsh.
        input.append("@");
        input.append("b");
        MainScreen.waitFor(() -> people.isShown() && PhotoScreens.withText(people, "Bob Marsh") != null);
        // a key typed while the list shows goes into the title
        input.requestFocus();
        String typed = input.getText().toString();
        edit.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_O));
        edit.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_O));
        assertEquals(typed + "o", input.getText().toString());
        input.setText("Harbour at first light");
        PhotoScreens.withText(dialog, "Done").performClick();
        MainScreen.waitFor(() -> holds(p -> "Harbour at first light".equals(p.getTitle())));
        // Saving the title must not undo the privacy set earlier.
        assertFalse(harbour().isPublic());
        MainScreen.waitFor(() -> PhotoScreens.shown(info).contains("Harbour at first light"));
    }
}
