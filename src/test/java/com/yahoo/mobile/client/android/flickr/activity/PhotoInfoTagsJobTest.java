package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 35.1: in the tags dialog of her photo's info screen ada adds two tags and removes one; the
 * dialog lists each tag once, as the service then holds them, and so does the info screen after
 * the dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoInfoTagsJobTest {
    private static final String HARBOUR = "50001";

    private static List<String> held() throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (FlickrTag t : PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoTagList(HARBOUR, l),
                l -> l.getTagList())) {
            out.add(t.getRaw());
        }
        return out;
    }

    private static void add(View dialog, String tag) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.fragment_edit_tags_input)).setText(tag);
        dialog.findViewById(R.id.fragment_edit_tags_add).performClick();
        MainScreen.waitFor(() -> PhotoScreens.rows((ListView) dialog.findViewById(R.id.fragment_edit_tags_list))
                .contains(tag));
    }

    @Test
    public void tagsAreListedOnceAsTheServiceHoldsThem() throws Exception {
        Activity main = MainScreen.start();
        // the lightbox's info bar takes no taps on one's own photo; the info screen is started as
        // its info button starts it
        PhotoInfoActivity.start(main, 1, HARBOUR, null, null);
        Activity info = PhotoScreens.started(main);
        PhotoScreens.waitShown(info, "Harbour at dawn", "boats");

        PhotoScreens.waitView(info, R.id.photoinfo_tags_title).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment edit = (DialogFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("photoTagsDialogFragment");
        View dialog = edit.getDialog().getWindow().getDecorView();
        ListView list = (ListView) dialog.findViewById(R.id.fragment_edit_tags_list);
        MainScreen.waitFor(() -> PhotoScreens.rows(list).contains("boats"));
        add(dialog, "gulls");
        add(dialog, "sea");

        View row = PhotoScreens.withText(dialog, "boats");
        while (row.findViewById(R.id.tag_list_item_remove) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tag_list_item_remove).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.general_dialog_positive).performClick();
        MainScreen.waitFor(() -> !PhotoScreens.rows(list).contains("boats"));

        List<String> wanted = Arrays.asList("harbour", "dawn", "gulls", "sea");
        assertEquals(wanted, held());
        assertEquals(wanted, PhotoScreens.rows(list));

        edit.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        View tags = info.findViewById(R.id.photoinfo_tags_info);
        MainScreen.waitFor(() -> PhotoScreens.texts(tags).equals(wanted));
    }
}
