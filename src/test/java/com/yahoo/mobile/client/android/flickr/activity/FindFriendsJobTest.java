/*
 * Checks address-book matching and follow-all on the find-friends screen. A fake ContentProvider
 * registered under the contacts authority supplies two address-book rows. The screen is opened and
 * its connect button pressed, and the test waits until the list shows the matched person. It then
 * checks that a service user with no address-book entry is absent. The follow-all button in the
 * list header is tapped, and the service is polled until it reports the person as a contact.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 23: find friends from the address book. The device's contacts hold erin's address and one
 * the service doesn't know; the contacts page finds erin (matched by hashed address), and
 * "follow all" makes ada follow her.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsJobTest {
    /**
     * The id of the person expected to be matched, used to ask the service directly whether she is
     * followed.
     */
    private static final String ERIN = "10005@N01";

    /** The device's address book. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns the same two rows, whatever the uri, projection or selection,
            // with id, display name and email columns, so any contacts query the app makes sees
            // both addresses.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Data._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA});
            c.addRow(new Object[] {1, "Erin V.", "erin@example.org"});
            c.addRow(new Object[] {2, "Someone Else", "someone@example.net"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Reads the person from the service through PhotoScreens.read and returns the contact flag: 0
     * before following, 1 after.
     */
    private static int erinIsContact() throws InterruptedException {
        return PhotoScreens.read(l -> FlickrFactory.getFlickr().getPerson(ERIN, false, false, l),
                l -> l.getPerson()).getIsContact();
    }

    @Test
    public void addressBookFindsErinAndFollowAllFollowsHer() throws Exception {
        PhotoScreens.signIn();
        // The provider is registered before the screen opens, so the screen's contacts lookups
        // reach Contacts.query.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // The baseline proves the later value of 1 was caused by follow-all.
        assertEquals(0, erinIsContact());
        // As the settings' "Find friends" entry opens it.
        Activity caller = PhotoScreens.caller();
        Activity screen = StartApp.start(new Intent(caller, FindFriendsActivity.class));

        // waitView waits for the connect button to exist; pressing it starts the address-book
        // lookup.
        PhotoScreens.waitView(screen, R.id.fragment_find_friends_page_connect_button).performClick();
        ListView list = (ListView) screen.findViewById(R.id.fragment_find_friends_page_list_view);
        // The row text is the service's name for the person, not the address-book name, so a match
        // shows the lookup went through the service.
        JobRun.waitFor(() -> PhotoScreens.rows(list).stream().anyMatch(t -> t.startsWith("Erin Vale")));
        List<String> rows = PhotoScreens.rows(list);
        assertTrue(rows.toString(), rows.stream().noneMatch(t -> t.startsWith("Bob Marsh")));

        // The list's header row holds the "follow all" button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.fragment_find_friends_follow_all_button).performClick();
        // The condition lambda rethrows InterruptedException as unchecked, because JobRun.waitFor
        // takes a condition that can't throw checked exceptions.
        JobRun.waitFor(() -> {
            try {
                return erinIsContact() == 1;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
