/*
 * Robolectric tests with native graphics for the older profile screen: one swipes a profile's
 * section pager and checks the action bar title, the loaded items and the service's group list,
 * then recreates the activity; the other follows a member from a group's members page through the
 * relation dialog and waits for the service to report the contact. swipe sends a synthetic left
 * drag, and danIsContact reads the service's contact flag through UploadJobTest.read. Both tests
 * wait on screen text or service state before asserting, because loads finish asynchronously.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.group.GroupDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.group.OlderGroupJobTest;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A member listed on a group's members page opens his profile, whose
 * header offers the relation editor; ada's follow is held by the service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderProfileJobTest {

    /**
     * Reads the person from the service and returns the contact flag; the follow test expects 0
     * before saving the relation and 1 after.
     */
    private static int danIsContact() throws InterruptedException {
        return UploadJobTest.read(l -> FlickrFactory.getFlickr().getPerson("10004@N01", false, false, l),
                l -> l.getPerson()).getIsContact();
    }

    /** A finger's swipe to the left across the view: the next page. */
    private static void swipe(View view) {
        // One time base with staggered event times makes the events a single 50 ms gesture.
        long t = SystemClock.uptimeMillis();
        // The drag runs along the view's horizontal midline.
        float y = view.getHeight() / 2f;
        // Down at 90% of the width, then four moves each 20% further left (70%, 50%, 30%, 10% at
        // 10 ms steps), then up at 10%: a 0.8-width leftward drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    view.getWidth() * (0.9f - 0.2f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
    }

    /** Bob's profile swiped to its sets, then to its groups, shows each with its title. */
    @Test
    public void swipedSectionsLoadWithTheirTitles() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Contacts");
        OlderHomeScreens.tap(home, "Bob Marsh");
        org.robolectric.android.controller.ActivityController<FlickrProfileActivity> screen = org.robolectric.Robolectric
                .buildActivity(FlickrProfileActivity.class, org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup();
        Activity profile = screen.get();
        TextView title = (TextView) profile.findViewById(R.id.actionbar_title);
        // Waiting for the profile's text ensures the first section has loaded before the first
        // swipe.
        OlderHomeScreens.waitForText(profile, "bob");
        View sections = profile.findViewById(R.id.profile_group_views);

        swipe(sections);
        OlderHomeScreens.waitForText(profile, "Birds");
        assertEquals(profile.getString(R.string.common_sets), title.getText().toString());

        swipe(sections);
        OlderHomeScreens.waitForText(profile, "Garden Birds");
        OlderHomeScreens.waitForText(profile, "Sea and Shore");
        assertEquals(profile.getString(R.string.groups), title.getText().toString());
        // The service must hold exactly two public groups for the account whose groups the page
        // shows.
        FlickrGroup[] held = UploadJobTest.read(
                l -> FlickrFactory.getFlickr().getPeoplePublicGroups("10002@N01", 1, 50, l), l -> l.getGroupList());
        assertEquals(2, held.length);

        // made anew, as on rotation, the profile opens on the groups it was left on
        Activity again = screen.recreate().get();
        OlderHomeScreens.waitForText(again, "Garden Birds");
        assertEquals(again.getString(R.string.groups), ((TextView) again.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void followFromAProfileIsHeld() throws Exception {
        GroupDetailActivity group = OlderGroupJobTest.gardenBirds();
        // The member is listed on page 2 of the group's pages.
        OlderGroupJobTest.showPage(group, 2);
        OlderHomeScreens.tap(group, "Dan Reyes");
        Activity profile = JobRun.next(group);
        // The add-user label shows that no relation exists yet, and the service agrees that the
        // member is not a contact.
        OlderHomeScreens.waitForText(profile, profile.getString(R.string.profilebar_add_user));
        assertEquals(0, danIsContact());

        View header = profile.findViewById(R.id.member_profile_header);
        // A click on the header container opens the relation editor dialog.
        header.findViewById(R.id.member_profile_header_container).performClick();
        // The dialog is polled until it is showing and has inflated its keep-contact option, so
        // the clicks below find their views.
        JobRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_keep_contact) != null);
        Dialog relation = ShadowDialog.getLatestDialog();
        relation.findViewById(R.id.edit_keep_contact).performClick();
        relation.findViewById(R.id.edit_save_btn).performClick();
        // The label switching to edit-relation shows the screen took the save.
        OlderHomeScreens.waitForText(profile, profile.getString(R.string.profilebar_edit_relation));
        // The lambda cannot throw the checked InterruptedException, so it is rethrown unchecked;
        // the loop polls until the service reports the contact flag as 1.
        JobRun.waitFor(() -> {
            try {
                return danIsContact() == 1;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
