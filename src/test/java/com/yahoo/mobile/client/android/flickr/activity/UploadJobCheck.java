package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.camera.widget.CameraMode;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.upload.UploadServiceHost;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Jobs 42 and 43: ada picks a photo, writes its caption with hashtags on the upload screen and
 * taps the action button; the upload service uploads it and the photo service then holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobCheck {

    static File photo(Context context, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static <T> T read(Function<FlickrResponseListener, Long> call, Function<FlickrResponseListener, T> get)
            throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        List<T> value = new ArrayList<>();
        call.apply(new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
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
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        return value.isEmpty() ? null : value.get(0);
    }

    /** Ada's photo with the given title, as her photostream lists it, or null. */
    static FlickrPhoto adasPhoto(String title) throws InterruptedException {
        FlickrPhoto[] photos = read(l -> FlickrFactory.getFlickr().getPeoplePhotos(JobRun.ADA, 1, 100, l),
                l -> l.getPhotoList());
        if (photos != null) {
            for (FlickrPhoto p : photos) {
                if (title.equals(p.getTitle())) {
                    return p;
                }
            }
        }
        return null;
    }

    static List<String> tags(String photoId) throws InterruptedException {
        FlickrTag[] tags = read(l -> FlickrFactory.getFlickr().getPhotoTagList(photoId, l), l -> l.getTagList());
        List<String> out = new ArrayList<>();
        for (FlickrTag t : tags) {
            out.add(t.getContent());
        }
        return out;
    }

    @Test
    public void pickedPhotoIsUploadedWithCaptionAndTags() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("DUMP uncaught in " + t); e.printStackTrace(System.out); });
        Context context = JobRun.signInAda();
        UploadServiceHost.start();
        { com.yahoo.mobile.client.share.account.AccountManager3 am = com.yahoo.mobile.client.share.account.AccountManager2.getInstance(context);
          String y = am.getActiveYid(); Object info = y == null ? null : am.getAccount(y);
          System.out.println("DUMP active=" + y + " info=" + info + " infoYid=" + (info == null ? null : ((com.yahoo.mobile.client.share.account.AccountInfo) info).getYid()) + " session=" + com.yahoo.mobile.client.android.flickr.auth.AuthManager.getInstance(context).getSession().getYid()); }
        File file = photo(context, "beach.jpg", Color.RED);
        ArrayList<EditableMedia> media = new ArrayList<>();
        media.add(new EditableMedia(Uri.fromFile(file), false, "image/jpeg", 0L, 0L));
        FilterUploadActivity upload = (FilterUploadActivity) StartApp.start(
                FilterUploadActivity.createIntent(context, media, null, CameraMode.PICKER));

        System.out.println("DUMP started finishing=" + upload.isFinishing() + " header=" + org.robolectric.util.ReflectionHelpers.getField(upload.findViewById(R.id.activity_media_upload_title_container), "secondActionListener") + " frag=" + upload.mediaFragment + " next=" + org.robolectric.Shadows.shadowOf(upload).peekNextStartedActivity());
        String caption = "Beach day #sea #sand";
        ((EditText) upload.findViewById(R.id.activity_media_upload_description)).setText(caption);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("DUMP uncaught in " + t); e.printStackTrace(System.out); });
        ViewGroup header = upload.findViewById(R.id.activity_media_upload_title_container);
        header.getChildAt(header.getChildCount() - 1).performClick();
        assertTrue(upload.isFinishing());

        FlickrPhoto[] found = new FlickrPhoto[1];
        try { JobRun.waitFor(() -> {
            try {
                return (found[0] = adasPhoto(caption)) != null;
            } catch (InterruptedException e) {
                return false;
            }
        }); } catch (AssertionError e) { for (Object it : upload.uploadItems) { for (String f : new String[] {"pending", "thumbnailUri", "size", "isLocal", "isPublic", "mimeType"}) System.out.println("DUMP item." + f + " = " + org.robolectric.util.ReflectionHelpers.getField(it, f)); } System.out.println("DUMP result " + org.robolectric.Shadows.shadowOf(upload).getResultCode()); dump(context); throw e; }
        List<String> tags = tags(found[0].getId());
        assertTrue(tags.toString(), tags.contains("sea") && tags.contains("sand"));
    }

    static void dump(Context c) throws Exception {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StringBuilder b = new StringBuilder("DUMP thread " + t.getKey().getName() + " " + t.getKey().getState());
            for (int i = 0; i < Math.min(14, t.getValue().length); i++) b.append("\n    ").append(t.getValue()[i]);
            System.out.println(b);
        }
        Object client = com.yahoo.mobile.client.android.flickr.upload.UploadManager.getInstance(c).getUploader(JobRun.ADA);
        for (String f : new String[] {"state", "pendingMessages", "pendingReplies", "serviceMessenger", "connectionId"}) {
            System.out.println("DUMP client." + f + " = " + org.robolectric.util.ReflectionHelpers.getField(client, f));
        }
        Object svc = org.robolectric.util.ReflectionHelpers.getStaticField(com.yahoo.mobile.client.android.flickr.upload.UploaderService.class, "current");
        java.util.Map<?, ?> ctl = org.robolectric.util.ReflectionHelpers.getField(svc, "controllers");
        System.out.println("DUMP controllers " + ctl.keySet() + " factory=" + org.robolectric.util.ReflectionHelpers.getField(svc, "uploaderFactory"));
        for (Object b : ctl.values()) {
            Object m = org.robolectric.util.ReflectionHelpers.getField(b, "client");
            for (String f : new String[] {"stopped", "paused", "useCellular", "pendingUploads", "plugged", "started", "wakeLockCount"}) {
                System.out.println("DUMP mgr." + f + " = " + org.robolectric.util.ReflectionHelpers.getField(m, f));
            }
        }
    }
}
