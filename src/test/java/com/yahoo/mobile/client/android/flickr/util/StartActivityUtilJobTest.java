/*
 * Two Robolectric tests. Each builds one list item the way the older screens parse an API row and
 * hands it to StartActivityUtil from the app's running main activity. Each then checks that the
 * next activity is the matching detail screen and that its window comes to show the item's title.
 */
package com.yahoo.mobile.client.android.flickr.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData.FolderItemData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData.PhotoCommonItemData;
import com.yahoo.mobile.client.android.flickr.ui.folder.FolderDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens open a photo and an album of their lists through StartActivityUtil,
 * which stores the item locally first; the photo screen and the album screen show that item.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityUtilJobTest {

    @Test
    public void photoLinkOpensThePhoto() throws Exception {
        // Signs in before anything else, because the launch below passes the active account id
        // read from FlickrApplication.
        JobRun.signInAda();
        // bob's photo as a photo list of the older screens holds it (a row of the search API)
        JSONObject row = new JSONObject("{\"id\":\"50006\",\"media\":\"photo\",\"title\":{\"_content\":\"Robin\"},"
                + "\"owner\":\"10002@N01\",\"ownername\":\"bob\"}");
        // Each map is passed as pairs of row key and name, such as "ownername" to "username". The
        // two null arguments pass no map for this row.
        PhotoCommonItemData robin = PhotoCommonItemData.parse(row, map("id", "sid", "media", "media"), null, null,
                map("title", "title"), map("owner", "sid", "ownername", "username"));
        Activity main = JobRun.startApp();
        StartActivityUtil.startPhotoActivity(main, FlickrApplication.getInstance().getActiveAccountId(), 1, robin,
                1, 3, 0, false);

        // The detail screen is taken as the activity that main started next, so any other launch
        // in between would make the class check fail.
        Activity detail = JobRun.next(main);
        assertEquals(FlickrPhotoDetailActivity.class, detail.getClass());
        // The title can appear after the screen is first laid out, so the check runs inside
        // JobRun.waitFor rather than reading the views once.
        JobRun.waitFor(() -> ProfileLinkJobTest.texts(detail.getWindow().getDecorView()).contains("Robin"));
    }

    @Test
    public void albumLinkOpensTheAlbum() throws Exception {
        JobRun.signInAda();
        // bob's album as the album lists of the older screens hold it (a row of the photosets API)
        JSONObject row = new JSONObject("{\"id\":\"72002\",\"primary\":\"50005\",\"photos\":2,\"videos\":0,"
                + "\"count_views\":0,\"count_comments\":0,\"title\":{\"_content\":\"Birds\"},"
                + "\"description\":{\"_content\":\"\"},\"owner\":\"10002@N01\",\"username\":\"bob\"}");
        // The album row is also split into groups of key-to-name maps. The "primary" photo id goes
        // to sid in the last group, apart from the album's own id in the first group; the counts
        // are renamed with a folder_ prefix.
        FolderItemData birds = FolderItemData.parse(row, FolderItemData.FolderItemParser.create(map("id", "sid"),
                map("photos", "photos", "videos", "videos", "count_views", "folder_count_views",
                        "count_comments", "folder_count_comments"),
                null, map("title", "folder_title", "description", "folder_description"),
                map("owner", "sid", "username", "username"), map("primary", "sid")));
        Activity main = JobRun.startApp();
        StartActivityUtil.startPhotosetActivity(main, FlickrApplication.getInstance().getActiveAccountId(), birds,
                false);

        Activity album = JobRun.next(main);
        // The class is checked first, so a wrong screen fails here and not later as a timeout
        // while waiting for "Birds".
        assertEquals(FolderDetailActivity.class, album.getClass());
        JobRun.waitFor(() -> ProfileLinkJobTest.texts(album.getWindow().getDecorView()).contains("Birds"));
    }

    /**
     * Builds a map from alternating keys and values: map("a", "b", "c", "d") gives {a=b, c=d}. The
     * loop runs while i + 1 < length, so an odd last key that has no value is dropped rather than
     * read past the end. A repeated key keeps its last value.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
