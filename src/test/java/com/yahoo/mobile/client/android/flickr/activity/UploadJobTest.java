/*
 * Drives the upload screen end to end under Robolectric and then checks what the photo service
 * holds. signIn prepares the account, Wi-Fi and the upload service; startApp and settle bring the
 * app to the point where its upload manager runs. open writes a JPEG and launches
 * FilterUploadActivity on it, choosePrivacy and the album, place and Tumblr pickers set options,
 * and submit writes the caption and taps the header's last child. The checks then poll the service
 * through read, which turns its callback API into a blocking call, until the photo appears with
 * its description, tags, privacy, album and latitude.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.camera.widget.CameraMode;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.upload.UploadServiceHost;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import standin.flickr.VenueService;

/**
 * Jobs 42 and 43: with the app started, ada uploads a photo, then another: on the upload screen
 * she writes its caption with hashtags and taps the action button; the app's upload service (in
 * its own process on a device) uploads it and the photo service then holds it, the caption as its
 * description and the hashtags as its tags. The screen shows the photo, the caption and the privacy
 * row; the privacy she taps in its list is the one the service holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    /**
     * Writes a 64x48 JPEG filled with one colour into the app's external files directory and
     * returns it; calling again with the same name overwrites the earlier file.
     */
    static File photo(Context context, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getExternalFilesDir(null), name);
        // The try-with-resources closes the stream before the file is returned, so the JPEG is
        // complete on disk when the upload screen reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Turns a callback request into a blocking read. call starts the request with the given
     * listener; the id it returns is ignored. On success get pulls the value off the listener, and
     * on failure nothing is kept, so a failed request returns null. The test fails if neither
     * callback arrives within 10 seconds.
     */
    public static <T> T read(Function<FlickrResponseListener, Long> call, Function<FlickrResponseListener, T> get)
            throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A list serves as the holder because the anonymous listener can only write to an
        // effectively final local; the first value added is the one returned.
        List<T> value = new ArrayList<>();
        call.apply(new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                // The value is stored before the latch is released, so the waiting thread is sure
                // to see it once await returns.
                value.add(get.apply(this));
                done.countDown();
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                done.countDown();
                return 0;
            }
        });
        // await returns false on timeout, which turns a service that never answers into a test
        // failure rather than a hang.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        return value.isEmpty() ? null : value.get(0);
    }

    /** Ada's photo with the given description, as her photostream lists it, or null. */
    static FlickrPhoto adasPhoto(String description) throws InterruptedException {
        // Only page 1 with 100 photos per page is searched, so a photo beyond those hundred is not
        // found.
        FlickrPhoto[] photos = read(l -> FlickrFactory.getFlickr().getPeoplePhotos(JobRun.ADA, 1, 100, l),
                l -> l.getPhotoList());
        if (photos != null) {
            for (FlickrPhoto p : photos) {
                // The match is made on the description because the caption becomes the
                // description; the first photo whose description equals it is returned, so each
                // caption must be unique within the stream.
                if (description.equals(p.getDescription())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Polls adasPhoto through JobRun.waitFor until the service lists the photo, then returns it.
     * The one-element array carries the match out of the lambda, and an interrupt counts as "not
     * found yet".
     */
    public static FlickrPhoto waitForPhoto(String description) throws InterruptedException {
        FlickrPhoto[] found = new FlickrPhoto[1];
        JobRun.waitFor(() -> {
            try {
                return (found[0] = adasPhoto(description)) != null;
            } catch (InterruptedException e) {
                return false;
            }
        });
        return found[0];
    }

    static List<String> tags(String photoId) throws InterruptedException {
        // Returns each tag's content in the order the service gives them; callers compare the
        // result as a set.
        FlickrTag[] tags = read(l -> FlickrFactory.getFlickr().getPhotoTagList(photoId, l), l -> l.getTagList());
        List<String> out = new ArrayList<>();
        for (FlickrTag t : tags) {
            out.add(t.getContent());
        }
        return out;
    }

    /** The device is on an unmetered Wi-Fi network (Robolectric's default is a mobile one). */
    public static void onWifi(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // The newInstance arguments are the detailed state, the network type (Wi-Fi), subtype 0,
        // available = true and the CONNECTED state, so code that checks the active network sees a
        // usable Wi-Fi connection.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Ada signed in (with her yid, as the sign-in saves it), on Wi-Fi, the upload service up. */
    public static Context signIn() {
        Context context = JobRun.signInAda();
        // The yid is set on the account that signInAda just created, so this line has to come
        // after it.
        AuthManager.getInstance(context).updateYid("ada");
        onWifi(context);
        UploadServiceHost.start();
        return context;
    }

    /** Lets the app's start settle: it starts its upload manager once idle for seven seconds. */
    public static void settle() {
        // Eight seconds gives the seven-second idle trigger a second of margin; idleMainLooper
        // advances the scheduler clock and runs every task that falls due in that span.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
    }

    /** Writes the caption and taps the upload screen's action button. */
    public static void submit(FilterUploadActivity upload, String caption) {
        ((EditText) upload.findViewById(R.id.activity_media_upload_description)).setText(caption);
        ViewGroup header = upload.findViewById(R.id.activity_media_upload_title_container);
        // The header container's last child is taken as the action button, so this depends on that
        // layout order.
        header.getChildAt(header.getChildCount() - 1).performClick();
        // Checks that the tap closed the screen before the caller starts polling the service for
        // the photo.
        assertTrue(upload.isFinishing());
    }

    /** The whole view lies within the window. */
    static boolean onScreen(View view) {
        Rect r = new Rect();
        // True only if the view is shown, has a visible rectangle whose size equals its full width
        // and height, and has non-zero height. For example, a 100x40 view of which only 100x20 is
        // visible gives false.
        return view.isShown() && view.getGlobalVisibleRect(r) && r.width() == view.getWidth()
                && r.height() == view.getHeight() && r.height() > 0;
    }

    /** From the launched app, the upload screen of a new photo as the editor opens it. */
    static FilterUploadActivity open(Activity main, String name, int color) throws Exception {
        ArrayList<EditableMedia> media = new ArrayList<>();
        media.add(new EditableMedia(Uri.fromFile(photo(main, name, color)), false, "image/jpeg", 0L, 0L));
        // The cast holds because the intent targets FilterUploadActivity, and StartApp.start
        // returns the activity it launched.
        FilterUploadActivity upload = (FilterUploadActivity) StartApp.start(
                FilterUploadActivity.createIntent(main, media, null, CameraMode.PICKER));
        ImageView thumbnail = upload.findViewById(R.id.activity_media_upload_first_stack_image);
        // The thumbnail's drawable may be set after the activity starts, so the test waits for it
        // before checking the layout.
        JobRun.waitFor(() -> thumbnail.getDrawable() != null);
        // The thumbnail, the caption field and the header must all be fully within the window
        // before anything is tapped.
        assertTrue(onScreen(thumbnail) && onScreen(upload.findViewById(R.id.activity_media_upload_description))
                && onScreen(upload.findViewById(R.id.activity_media_upload_title_container)));
        return upload;
    }

    /**
     * On the upload screen of a new photo ada picks the privacy row's given level, writes the
     * caption and taps the action button; the service then holds the photo.
     */
    static FlickrPhoto upload(Activity main, String name, int color, int level, String caption) throws Exception {
        FilterUploadActivity upload = open(main, name, color);
        // Privacy is set before the caption so that submit, which closes the screen, is the last
        // step on it.
        choosePrivacy(upload, level);
        submit(upload, caption);
        FlickrPhoto photo = waitForPhoto(caption);
        // The file name becomes the photo's title, which ties the found photo to this upload as
        // well as to its caption.
        assertEquals(name, photo.getTitle());
        return photo;
    }

    /** The privacy row opens the list of the five levels; the one ada picks (on screen) is shown. */
    static void choosePrivacy(FilterUploadActivity upload, int level) throws InterruptedException {
        View privacyRow = upload.findViewById(R.id.activity_media_upload_privacy_container);
        assertTrue(onScreen(privacyRow));
        // The tap opens the popup list, which is looked up by id on the activity afterwards.
        privacyRow.performClick();
        JobRun.waitFor(() -> {
            ListView list = upload.findViewById(R.id.fragment_edit_photos_popup_option_container);
            // The wait requires all five rows to be laid out and the wanted one fully visible, so
            // getChildAt(level) below returns a drawn row.
            return list != null && list.getChildCount() == 5 && onScreen(list.getChildAt(level));
        });
        ListView rows = upload.findViewById(R.id.fragment_edit_photos_popup_option_container);
        // The row's text is read before the click so it can be compared afterwards with the label
        // on the privacy row.
        String chosen = ((TextView) rows.getChildAt(level)).getText().toString();
        rows.performItemClick(rows.getChildAt(level), level, rows.getItemIdAtPosition(level));
        // Runs the work the click posts, so the label is updated before the assertion reads it.
        ShadowLooper.idleMainLooper();
        assertEquals(chosen, ((TextView) upload.findViewById(R.id.activity_media_upload_privacy_text)).getText().toString());
    }

    @Test
    public void twoPhotosUploadedAfterTheStartArriveWithCaptionTagsAndPrivacy() throws Exception {
        signIn();
        Activity main = JobRun.startApp();
        // Settling after startApp and before any upload makes sure the upload manager is running
        // when the first photo is submitted.
        settle();

        // Level 2 gives a family-only photo, as the next line asserts. The caption "Beach day #sea
        // #sand" becomes the whole description, hashtags included, and yields the tags sea and
        // sand without the '#'.
        FlickrPhoto beach = upload(main, "beach.jpg", Color.RED, 2, "Beach day #sea #sand");
        assertTrue(beach.isFamily() && !beach.isFriend() && !beach.isPublic());
        // Comparing as sets ignores the service's tag order and any duplicates.
        assertEquals(Set.of("sea", "sand"), new HashSet<>(tags(beach.getId())));

        // The second upload reuses the same main activity. Level 1 gives friends-only, and "sand"
        // appears in both captions, which shows that tags are kept per photo.
        FlickrPhoto dunes = upload(main, "dunes.jpg", Color.BLUE, 1, "Dunes at dusk #sand #dusk");
        assertTrue(dunes.isFriend() && !dunes.isFamily() && !dunes.isPublic());
        assertEquals(Set.of("sand", "dusk"), new HashSet<>(tags(dunes.getId())));
    }

    /** The dialog that the upload screen shows (its pickers share one tag), once it is drawn. */
    static View dialog(FilterUploadActivity upload) throws InterruptedException {
        // The wait only tests that the fragment exists; the fragment is then looked up again by
        // the same tag, and its dialog's decor view is returned as the root to search.
        JobRun.waitFor(() -> upload.getSupportFragmentManager().findFragmentByTag("uploadDialogFragment") != null);
        return ((DialogFragment) upload.getSupportFragmentManager().findFragmentByTag("uploadDialogFragment"))
                .getDialog().getWindow().getDecorView();
    }

    /** Picks the list row that shows the text, once the dialog lists it. */
    static void pick(View dialog, String text) throws InterruptedException {
        // withText may return a view nested inside a row, so the loop climbs parents until it
        // reaches the list's direct child. getPositionForView and performItemClick need that
        // direct child.
        JobRun.waitFor(() -> PhotoScreens.withText(dialog, text) != null);
        View row = PhotoScreens.withText(dialog, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** The button shows the word PNG its selector gives in its state. */
    static int shows(View button) {
        // getCurrent picks the selector's layer for the button's present state, and the shadow
        // reports which resource that layer was created from. When the button becomes selected,
        // the returned id moves from the plain word drawable to its _on variant.
        return Shadows.shadowOf(((ImageView) button).getDrawable().getCurrent()).getCreatedFromResId();
    }

    /**
     * With the device on Brighton's seafront, ada touches Album and picks Seaside, Location and
     * picks Kemptown, and Tumblr (connected to her account): each button then shows its chosen
     * look (its word on pink), and the photo reaches the service in that album, at that place.
     */
    @Test
    public void albumPlaceAndTumblrShowTheirChosenLook() throws Exception {
        Context context = signIn();
        // The venue service is started and location permissions are granted before the app starts.
        VenueService.start();
        Shadows.shadowOf((Application) context.getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = context.getSystemService(LocationManager.class);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.8205);
        here.setLongitude(-0.1360);
        // A GPS fix is given before startApp, so every read of the last known location from then
        // on returns it.
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity main = JobRun.startApp();
        settle();
        FilterUploadActivity upload = open(main, "pier.jpg", Color.GREEN);
        choosePrivacy(upload, 0); // public, so that the share buttons show
        View album = upload.findViewById(R.id.activity_media_upload_album);
        View place = upload.findViewById(R.id.activity_media_upload_add_location);
        View tumblr = upload.findViewById(R.id.activity_media_upload_tumblr);
        // Before any pick the album button shows its plain word drawable.
        assertEquals(R.drawable.media_upload_word_album, shows(album));

        CommentsJobTest.touch(upload, album);
        View albums = dialog(upload);
        pick(albums, "Seaside");
        ((FlickrHeaderView) albums.findViewById(R.id.fragment_upload_title_container)).getActionButton().performClick();
        assertTrue(album.isSelected());
        assertEquals(R.drawable.media_upload_word_album_on, shows(album));

        CommentsJobTest.touch(upload, place);
        pick(dialog(upload), "Kemptown");
        assertTrue(place.isSelected());
        assertEquals(R.drawable.media_upload_word_location_on, shows(place));

        CommentsJobTest.touch(upload, tumblr);
        // Tumblr opens no dialog; the test waits because it may become selected only after the
        // touch returns.
        JobRun.waitFor(tumblr::isSelected);
        assertEquals(R.drawable.media_upload_word_tumblr_on, shows(tumblr));

        submit(upload, "Pier at noon");
        // The photo is first found by its caption; its album membership and location are then
        // polled, because they may reach the service later.
        String id = waitForPhoto("Pier at noon").getId();
        JobRun.waitFor(() -> inSeasideAtKemptown(id));
    }

    /** The service holds the photo in ada's album Seaside, at Kemptown's point. */
    static boolean inSeasideAtKemptown(String id) {
        try {
            // Reads page 1, with 50 photos per page, of the photoset with id "72001" in the user's
            // account.
            FlickrPhoto[] seaside = read(l -> FlickrFactory.getFlickr().getPhotosetPhotos("72001", JobRun.ADA,
                    null, null, 1, 50, false, l), l -> l.getPhotoList());
            FlickrPhoto info = read(l -> FlickrFactory.getFlickr().getPhotoInfo(id, null, null, null, l),
                    l -> l.getPhotoInfo());
            // Matches when the id is on that page and the latitude is within 1e-6 of 50.819. The
            // device fix was 50.8205, so a photo placed at the device's own position would not
            // match.
            return Arrays.stream(seaside).anyMatch(p -> p.getId().equals(id)) && Math.abs(info.getLatitude() - 50.819) < 1e-6;
        } catch (InterruptedException e) {
            // An interrupt counts as "not there yet", so waitFor keeps polling.
            return false;
        }
    }
}
