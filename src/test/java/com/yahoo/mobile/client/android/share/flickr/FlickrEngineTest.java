package com.yahoo.mobile.client.android.share.flickr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The photo service's requests, made through Flickr's own calls and answered on the engine thread
 * through FlickrResponseListener, as the app's requests are. Each test starts from the seed. The
 * engine needs no part of the app, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlickrEngineTest {
    private static final String ADA = "10001@N01", BOB = "10002@N01";

    private Flickr flickr;

    /** Waits for one answer: what read takes from it on success, or the failure code. */
    private static final class Answer<T> extends FlickrResponseListener {
        private final Function<FlickrResponseListener, T> read;
        private final CountDownLatch done = new CountDownLatch(1);
        private T value;
        private int failure = -1;

        Answer(Function<FlickrResponseListener, T> read) {
            this.read = read;
        }

        @Override
        protected int onSuccess() {
            try {
                value = read.apply(this);
            } finally {
                done.countDown();
            }
            return 0;
        }

        @Override
        protected int onFailure(int status) {
            failure = status;
            done.countDown();
            return 0;
        }

        Answer<T> await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private <T> T ok(BiFunction<Flickr, FlickrResponseListener, Long> call, Function<FlickrResponseListener, T> read)
            throws InterruptedException {
        Answer<T> a = new Answer<>(read);
        assertTrue(call.apply(flickr, a) != 0);
        a.await();
        if (a.failure != -1) {
            fail("request failed with " + a.failure);
        }
        return a.value;
    }

    private int failure(BiFunction<Flickr, FlickrResponseListener, Long> call) throws InterruptedException {
        Answer<Object> a = new Answer<>(l -> l.getStat());
        call.apply(flickr, a);
        return a.await().failure;
    }

    private static String[] ids(FlickrPhoto[] photos) {
        return Arrays.stream(photos).map(FlickrPhoto::getId).sorted().toArray(String[]::new);
    }

    @Before
    public void signIn() {
        standin.flickr.ShadowFlickr.reset();
        Flickr.loadLibraries(RuntimeEnvironment.getApplication());
        assertTrue(Flickr.hasNative());
        flickr = new Flickr();
        assertEquals(0, flickr.setToken("token-ada", "secret-ada"));
        assertEquals("token-ada", flickr.getToken());
    }

    @Test
    public void exploreAndPhotoInfoShowWhatTheUserMaySee() throws Exception {
        FlickrPhoto[] explore = ok((f, l) -> f.interestingnessGetList(1, 20, null, null, l), l -> l.getPhotoList());
        assertEquals("50008", explore[0].getId());
        assertArrayEquals(new String[] {"50001", "50002", "50005", "50006", "50008", "50010"}, ids(explore));

        FlickrPhoto family = ok((f, l) -> f.getPhotoInfo("50003", null, null, null, l), l -> l.getPhotoInfo());
        assertEquals("Kitchen notes", family.getTitle());
        assertEquals(ADA, family.getOwner().getNsid());

        FlickrPhotoContext context = ok((f, l) -> f.getPhotoAllContexts("50001", l), l -> l.getPhotoContext());
        assertEquals("Seaside", context.getAlbumList()[0].getTitle());
        assertEquals("Sea and Shore", context.getGroupList()[0].getName());

        Bitmap image = ok((f, l) -> f.getPhotoByUrl(explore[0].getUrl(100), l, 0, 0), l -> l.getBitmap(null));
        assertEquals(100, image.getWidth());
        assertEquals(Color.parseColor("#1F618D"), image.getPixel(5, 5));
    }

    @Test
    public void searchesFindPhotosPeopleAndGroups() throws Exception {
        FlickrPhoto[] birds = ok((f, l) -> f.callPhotoSearch("bird", 1, 10, null, null, null,
                Flickr.SearchPhotoPrivacyFilters.PUBLIC_PHOTOS, Flickr.SearchPhotoSafetyLevels.SAFE,
                Flickr.SearchPhotoSortType.RELEVANCE.getString(), null, null, null, null, null, l), l -> l.getPhotoList());
        assertArrayEquals(new String[] {"50005", "50006"}, ids(birds));
        FlickrCursor cursor = ok((f, l) -> f.callPhotoSearch("bird", 2, 1, null, null, null, null, null, null, null,
                null, null, null, null, l), l -> l.getCursorInfo());
        assertEquals(2, cursor.getTotal());

        FlickrPerson[] people = ok((f, l) -> f.callPeopleSearch("bo", false, 1, 10, null, null, null, l),
                l -> l.getPersonList());
        assertEquals(BOB, people[0].getNsid());

        FlickrGroup[] groups = ok((f, l) -> f.callGroupSearch("bird", 1, 10, null, null, null, l), l -> l.getGroupList());
        assertEquals("Garden Birds", groups[0].getName());
        assertEquals(2, groups[0].getMembersCount());
    }

    @Test
    public void favouritesCommentsAndFollowingChangeWhatIsRead() throws Exception {
        ok((f, l) -> f.addFavorite("50006", null, null, l), l -> l.getBoolean());
        FlickrPhoto[] faves = ok((f, l) -> f.getFavoritePhotos(ADA, 1, 10, l), l -> l.getPhotoList());
        assertArrayEquals(new String[] {"50005", "50006", "50008"}, ids(faves));

        FlickrComment added = ok((f, l) -> f.addComment("50006", "Cheeky bird", null, null, l), l -> l.getComment());
        FlickrComment[] comments = ok((f, l) -> f.getPhotoComments("50006", null, null, 1, 10, l),
                l -> l.getCommentList());
        assertEquals("Cheeky bird", comments[0].getContent());
        assertEquals(added.getId(), comments[0].getId());

        ok((f, l) -> f.addContact("dan", false, false, false, l), l -> l.getPerson());
        FlickrPerson dan = ok((f, l) -> f.getPerson("10004@N01", false, false, l), l -> l.getPerson());
        assertEquals(1, dan.getIsContact());
        assertEquals(1, dan.getFollower());

        flickr.setToken("token-bob", "secret-bob");
        FlickrNotification[] news = ok((f, l) -> f.getFlickrNotifications(1, 10, 0, l), l -> l.getNotifications());
        assertEquals("comment", news[0].getEvents()[0].getType());
        assertEquals("fave", news[1].getEvents()[0].getType());
        assertEquals("50006", news[0].getPhoto().getId());
    }

    @Test
    public void albumsAreCreatedFilledAndReadBack() throws Exception {
        FlickrPhotoSet created = ok((f, l) -> f.createPhotoSet("Nights", "After dark", "50002", l), l -> l.getPhotoset());
        ok((f, l) -> f.addPhotosToAlbum("[\"50004\"]", created.getId(), l), l -> l.getPhotoset());
        FlickrPhoto[] in = ok((f, l) -> f.getPhotosetPhotos(created.getId(), null, null, null, 1, 10, false, l),
                l -> l.getPhotoList());
        assertArrayEquals(new String[] {"50002", "50004"}, ids(in));
        FlickrPhotoSet[] albums = ok((f, l) -> f.getPhotoSetList(ADA, 1, 10, l), l -> l.getPhotoSetList());
        assertEquals("Nights", albums[0].getTitle());
        assertEquals(2, albums[0].getCountPhotos());
    }

    @Test
    public void groupMembershipAndDiscussions() throws Exception {
        FlickrGroup joined = ok((f, l) -> f.joinGroup("30002@N01", true, l), l -> l.getGroupInfo());
        assertTrue(joined.isMember());
        FlickrGroupTopic topic = ok((f, l) -> f.addGroupTopic("30002@N01", "Feeders", "Which seed?", l),
                l -> l.getGroupTopic());
        ok((f, l) -> f.addGroupComment("30002@N01", topic.getId(), "Sunflower hearts.", l), l -> l.getComment());
        FlickrGroupTopic[] topics = ok((f, l) -> f.getGroupTopics("30002@N01", 1, 10, l), l -> l.getGroupTopicList());
        assertEquals("Feeders", topics[0].getSubject());
        FlickrComment[] replies = ok((f, l) -> f.getGroupComments(topic.getId(), 1, 10, l),
                l -> l.getGroupCommentList());
        assertEquals("Sunflower hearts.", replies[0].getContent());

        ok((f, l) -> f.addSinglePhotoToGroupsPool("50001", "30002@N01", l), l -> l.getBoolean());
        FlickrPhoto[] pool = ok((f, l) -> f.getGroupsPoolPhotos("30002@N01", null, 1, 10, l), l -> l.getPhotoList());
        assertEquals("50001", pool[0].getId());
    }

    @Test
    public void preferencesAreStoredPerUser() throws Exception {
        ok((f, l) -> f.setSafeSearch(Flickr.PrefsSafeSearch.OFF, l), l -> l.getBoolean());
        FlickrUserPrefsSafeSearch prefs = ok((f, l) -> f.getUserPrefsSafeSearch(l), l -> l.getUserPrefsSafeSearch());
        assertEquals(Flickr.PrefsSafeSearch.OFF, prefs.getSafeSearch());
        assertEquals(ADA, prefs.getNsid());
        FlickrPhoto[] explore = ok((f, l) -> f.interestingnessGetList(1, 20, null, null, l), l -> l.getPhotoList());
        assertTrue(Arrays.asList(ids(explore)).contains("50009"));
    }

    @Test
    public void uploadsBecomePhotosAndAreFoundAsDuplicates() throws Exception {
        File file = File.createTempFile("upload", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] body = ok((f, l) -> f.uploadFile(l, true, file.getPath(), "Red", "", "red square",
                Flickr.UploadSafety.DEFAULT, Flickr.UploadMedia.PHOTO, Flickr.UploadSearchVisibility.DEFAULT, 0, 0,
                true, 0, false, 0), l -> l.getContent());
        String ticket = new String(body).replaceAll(".*<ticketid>(.*)</ticketid>.*", "$1");
        FlickrUploadTicket[] tickets = ok((f, l) -> f.getUploadTickets(ticket, l), l -> l.getUploadTicketList());
        assertEquals(Flickr.UploadTicketStatus.COMPLETE, tickets[0].getStatus());
        FlickrPhoto uploaded = ok((f, l) -> f.getPhotoInfo(tickets[0].getPhotoId(), null, null, null, l),
                l -> l.getPhotoInfo());
        assertEquals("Red", uploaded.getTitle());
        assertEquals(BitmapFactory.decodeFile(file.getPath()).getWidth(), uploaded.getWidth());

        FlickrUploadDedup dedup = ok((f, l) -> f.uploadCheckDuplicate(file.getPath(),
                f.uploadComputeFileChecksum(file.getPath(), Flickr.UploadChecksumType.FULL_FILE_SAMPLE),
                file.length(), Flickr.UploadChecksumType.FULL_FILE_SAMPLE, l), l -> l.getUploadDedupResult());
        assertEquals(Flickr.UploadDedupStatus.DUP, dedup.getIsDuplicate());
        assertEquals(uploaded.getId(), dedup.getPhotoId());
    }

    @Test
    public void failedRequestsAnswerWithTheirErrorCode() throws Exception {
        assertEquals(1, failure((f, l) -> f.getPhotoInfo("12345", null, null, null, l)));
        assertEquals(2, failure((f, l) -> f.setPhotoMeta("50005", "Mine now", "", l)));
        assertEquals(5, failure((f, l) -> f.joinGroup("30003@N01", true, l)));
        flickr.setToken("token-cleo", "secret-cleo");
        assertEquals(1, failure((f, l) -> f.getPhotoInfo("50007", null, null, null, l)));
        flickr.setToken("unknown", "unknown");
        assertEquals(99, failure((f, l) -> f.getFlickrNotifications(1, 10, 0, l)));
        assertNotNull(ok((f, l) -> f.getPhotoInfo("50001", null, null, null, l), l -> l.getPhotoInfo()));
    }
}
