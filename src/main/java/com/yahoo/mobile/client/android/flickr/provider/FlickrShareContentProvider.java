/*
 * Content provider that turns cached photo bitmaps into JPEG files other apps can read when
 * sharing. buildImageUri and buildCardUri put hyphen-joined photo IDs and a size dimension into
 * URIs. query splits those path segments apart again, loads one cached bitmap or renders a card of
 * up to three photos with the user's avatar and name, and saves the result to a working file. It
 * returns the file's path and size in a one-row cursor. Saving is asynchronous, so each load
 * blocks on a latch until a completion callback fires or 30 seconds pass.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;
import android.text.Html;
import android.text.Spanned;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.CameraFileManager;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Implements a basic content provider for sharing photos and cards. The
 * supported URIs have the following format:
 *
 * content://com.yahoo.mobile.client.android.flickr.share.provider/image/&lt;photoId&gt;/&lt;maxDim&gt;
 * content://com.yahoo.mobile.client.android.flickr.share.provider/video/&lt;photoId&gt;/&lt;maxDim&gt;
 * content://com.yahoo.mobile.client.android.flickr.share.provider/card/&lt;photoId-photoId-...&gt;/&lt;maxDim&gt;
 *
 * <ul> <li>photoId - Flickr photo ID.</li> <li>photoId-photoId-... - Hyphen
 * delimited Flickr photo IDs; at most 3 cached photos are drawn on the
 * card.</li> <li>maxDim - Maximum dimension, used to identify the cached
 * bitmap chosen.</li>
 * </ul>
 */
public class FlickrShareContentProvider extends ContentProvider {
    private static final String TAG = "FlickrShareContentProvider";

    // set of all supported URIs
    private static final UriMatcher URI_MATCHER;

    /**
     * Match codes returned by URI_MATCHER, which query and getType switch on. UriMatcher.NO_MATCH
     * (-1) falls through to their default branches.
     */
    private static final int URI_IMAGE = 1;
    private static final int URI_VIDEO = 2;
    private static final int URI_CARD = 3;

    static {
        // Create and initialize URI matcher.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        // # matches only a numeric segment, so image and video URIs need a numeric photo ID and
        // dimension. The card pattern uses * for its ID segment because hyphen-joined IDs are not
        // one number.
        URI_MATCHER.addURI("com.yahoo.mobile.client.android.flickr.share.provider", "image/#/#",
                URI_IMAGE);
        URI_MATCHER.addURI("com.yahoo.mobile.client.android.flickr.share.provider", "video/#/#",
                URI_VIDEO);
        URI_MATCHER.addURI("com.yahoo.mobile.client.android.flickr.share.provider", "card/*/#",
                URI_CARD);
    }

    public FlickrShareContentProvider() {
    }

    /**
     * Image URIs always carry the ORIGINAL size's max dimension, which query later passes back to
     * PhotoSize.forDimension.
     */
    public static Uri buildImageUri(String photoId) {
        return buildUri(new String[] { photoId }, PhotoSize.ORIGINAL,
                "image");
    }

    /**
     * Cards always carry the SMALL_320 max dimension.
     */
    public static Uri buildCardUri(String[] photoIds) {
        return buildUri(photoIds, PhotoSize.SMALL_320, "card");
    }

    private static Uri buildUri(String[] photoIds, PhotoSize sessionSize,
            String type) {
        // Returns null for a missing or empty ID list, so callers must handle having no URI.
        if (photoIds == null || photoIds.length == 0)
            return null;

        // Joins the IDs with '-', so {"1","22","333"} becomes "1-22-333" and a single ID is left
        // unchanged. query splits on '-' again, so an ID must not itself contain '-'.
        StringBuilder sb = new StringBuilder();
        sb.append(photoIds[0]);
        for (int i = 1; i < photoIds.length; i++) {
            sb.append("-");
            sb.append(photoIds[i]);
        }
        String joined = sb.toString();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.yahoo.mobile.client.android.flickr.share.provider").appendPath(type)
                .appendPath(joined)
                .appendPath(Integer.toString(sessionSize.getMaxDimension()));

        return builder.build();
    }

    @Override
    public String getType(Uri uri) {
        // Unknown URIs yield an empty string rather than null. Cards are rendered JPEGs, so they
        // share image/jpeg with single images.
        switch (URI_MATCHER.match(uri)) {
        case URI_IMAGE:
            return "image/jpeg";
        case URI_VIDEO:
            return "video/mp4";
        case URI_CARD:
            return "image/jpeg";
        default:
            return "";
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {

        new StringBuilder("openFile (").append(uri).append(")");

        // openFileHelper queries this URI for the _data column and opens the file at that path in
        // the given mode. The file therefore comes from query below, including its blocking save.
        return super.openFileHelper(uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projections, String selection,
            String[] selectionArgs, String sortOrder) {

        new StringBuilder("query (").append(uri).append(")");

        // Default projection is all of our fields
        if (projections == null) {
            // Without a projection the cursor has all six columns that query knows how to fill.
            projections = new String[] { Images.Media._ID,
                    Images.Media.DATA, Images.Media.MIME_TYPE,
                    Images.Media.DISPLAY_NAME, Images.Media.SIZE,
                    Images.Media.ORIENTATION };
        }

        // Use a MatrixCursor, because we're returning a computed set of results
        MatrixCursor c = new MatrixCursor(projections,1);

        List<String> segs = uri.getPathSegments();

        // Verify length of segments before x-checking.
        if (segs.size() >= 3) {
            // The segments are type, IDs and dimension: card/1-22/<dim> gives
            // ["card","1-22",<dim>]. A three-segment URI that matched no pattern still gets a row,
            // with the ID empty and the title generic.
            int match = URI_MATCHER.match(uri);

            Object[] row = new Object[projections.length];
            // Shared by the DATA and SIZE columns so that one load serves both. A null or empty
            // result is loaded again when the other of those columns comes up.
            Map<String, Object> dataBundle = null;
            for (int p = 0; p < projections.length; p++) {

                // ID taken from the URI
                if (Images.Media._ID.equalsIgnoreCase(projections[p])) {
                    // For a card, the whole hyphen-joined segment becomes the ID, for example
                    // "1-22-333".
                    String photoId = "";
                    switch (match) {
                    case URI_IMAGE:
                    case URI_VIDEO:
                        photoId = segs.get(1);
                        break;
                    case URI_CARD:
                        photoId = segs.get(1);
                        break;
                    }
                    row[p] = photoId;
                }
                // Content type
                 else if (Images.Media.MIME_TYPE.equalsIgnoreCase(projections[p])) {
                    // Always image/jpeg, even for video URIs, because the served file is a saved
                    // bitmap.
                    row[p] = "image/jpeg";
                }
                // Display name
                 else if (Images.Media.DISPLAY_NAME.equalsIgnoreCase(projections[p])) {
                    String title = "Flickr";
                    // getDisplayName turns the IDs into a single photo's cached title or a count
                    // string.
                    FlickrDataHub dataHub = FlickrConfig
                            .getLoaderForUser(getContext());
                    switch (match) {
                    case URI_IMAGE:
                    case URI_VIDEO:
                        title = getDisplayName(dataHub,
                                new String[] { segs.get(1) });
                        break;
                    case URI_CARD:
                        title = getDisplayName(dataHub, segs.get(1).split("-"));
                        break;
                    }
                    row[p] = title;
                }
                // Data and size
                 else if (Images.Media.DATA.equalsIgnoreCase(projections[p])
                        || Images.Media.SIZE.equalsIgnoreCase(projections[p])) {

                    // Load the data once and reuse it for the other column
                    if (dataBundle == null || dataBundle.size() == 0) {
                        // The third segment is the max dimension that buildUri wrote. parseInt
                        // throws NumberFormatException if it is not a valid int.
                        PhotoSize sessionSize = PhotoSize
                                .forDimension(Integer.parseInt(segs.get(2)));

                        switch (match) {
                        case URI_IMAGE:
                        case URI_VIDEO:
                            dataBundle = loadImageData(segs.get(1),
                                    sessionSize);
                            break;
                        case URI_CARD:
                            dataBundle = loadCardData(segs.get(1).split("-"),
                                    sessionSize);
                            break;
                        }
                    }

                    // Only add/set a value if one was returned. Otherwise,
                    // let the caller request a default.
                    if (dataBundle != null
                            && dataBundle.containsKey(projections[p])) {
                        row[p] = dataBundle.get(projections[p]);
                    }
                }
                // Orientation
                 else if (Images.Media.ORIENTATION
                        .equalsIgnoreCase(projections[p])) {
                    // Orientation is always reported as 0.
                    row[p] = 0;
                }
            }

            // Finally add a data row with the matching values
            c.addRow(row);
        }

        return c;
    }

    /**
     * Tries the exact-size cached bitmap, then the nearest cached one, and returns null if neither
     * exists. Otherwise it saves the bitmap to a new working file and returns DATA (the file path)
     * and SIZE. SIZE is the bitmap's in-memory byte count as a string, not the file length: a
     * 100x50 bitmap at 4 bytes per pixel gives "20000".
     */
    private Map<String, Object> loadImageData(String photoId,
            PhotoSize sessionSize) {

        // One count, released by SingleImageCallback when the save finishes.
        final CountDownLatch latch = new CountDownLatch(1);
        Flickr flickr = FlickrFactory.getFlickr();
        Bitmap bmap = null;

        // Get the photo's cached bitmap
        bmap = flickr.getPhotoCache(photoId, new FlickrDecodeSize(sessionSize
                .getMaxDimension(), sessionSize.getMaxDimension()));

        // Failing that, try to get any best match
        if (bmap == null) {
            bmap = loadBestMatchBitmap(photoId, sessionSize);

            // And, if we still loaded nothing, give up
            if (bmap == null) {
                return null;
            }
        }

        // Pass to camerafilemanager and return the file URI so a consumer can
        // read it.
        Map<String, Object> dataBundle = new HashMap<>(2);
        CameraFileManager cfm = CameraFileManager
                .getInstance(getContext());
        Uri tempUri = cfm.createWorkingFileUri("image/jpeg", true);

        try {
            cfm.saveBitmap(tempUri, 90, bmap,
                    new SingleImageCallback(this, latch));

            // Wait up to 30 seconds for the file to be saved.
            latch.await(30L, TimeUnit.SECONDS);

            dataBundle.put(Images.Media.DATA, tempUri.getPath());
            // Also return the byte count of the bitmap in memory.
            dataBundle.put(Images.Media.SIZE,
                    String.valueOf(bmap.getByteCount()));

        } catch (InterruptedException ex) {
        } finally {
            // Even if timed out, attempting to free up any locks.
            latch.countDown();
        }

        return dataBundle;
    }

    /**
     * Renders up to three cached photos into a share card, saves it to a working file and returns
     * the same DATA and SIZE bundle as loadImageData. Unlike that method, it still renders and
     * saves when no photo loads.
     */
    private Map<String, Object> loadCardData(String[] photoIds,
            PhotoSize sessionSize) {

        if (photoIds == null || photoIds.length == 0)
            return null;

        // Load up to 3 photos, in the order they were passed in, to create the
        // backing bitmap.
        Bitmap photos[] = new Bitmap[photoIds.length > 3 ? 3 : photoIds.length];

        // Loop through the photos, keeping only those that could be loaded.
        Flickr flickr = FlickrFactory.getFlickr();
        int loadPtr = 0;
        // IDs with no cached bitmap are skipped and later IDs fill their slots. With IDs A, B, C,
        // D and B uncached, the card shows A, C and D.
        for (String photoId : photoIds) {
            // Try the full size decode value.
            Bitmap photo = flickr.getPhotoCache(photoId,
                    FlickrDecodeSize.DECODE_SIZE_BEST);

            // Attempt a best cache match photo load.
            if (photo == null)
                photo = loadBestMatchBitmap(photoId, sessionSize);

            if (photo != null) {
                photos[loadPtr] = photo;
                loadPtr++;
            }

            // Stop once the card is full.
            if (loadPtr >= photos.length) {
                break;
            }
        }

        // Now shorten the array and pass to the render routine.
        if (loadPtr < photos.length) {
            // Trims trailing empty slots: three slots with two photos loaded become a two-element
            // array, and none loaded gives an empty array.
            photos = Arrays.copyOf(photos, loadPtr);
        }

        Map<String, Object> dataBundle = new HashMap<>(2);

        // If we have a session, add the user's avatar and name to the card.
        Context context = getContext();
        context.setTheme(R.style.FlickrTheme);
        AuthManager authManager = AuthManager.getInstance(context);

        FlickrSession session = authManager.getSession();
        Bitmap avatar = null;
        FlickrDataHub flickrDataHub = null;
        String user = null;
        // Without a session, the avatar and user name stay null and the label gets a null data
        // hub, which getShareContentType treats as all photos.
        if (session != null) {
            // Use the icon cache for the user's avatar.
            avatar = FlickrFactory.getFlickr().getIconCache(session.getUserId());
            flickrDataHub = FlickrConfig.getLoader(context, session.getUserId());
            FlickrPerson person = null;
            if (flickrDataHub != null) {
                person = flickrDataHub.personInfoCache.getCachedPerson(session
                        .getUserId());
            }
            // Prefers the cached person's real name and falls back to the session's user name.
            user = person != null ? person.getRealName() : session
                    .getUserName();
        }

        // The label and title count the IDs requested, not the photos drawn, so five IDs give a
        // five-item title over a three-photo card.
        String shareType = getShareTypeLabel(context, flickrDataHub, photoIds);
        // The plural string goes through Html.fromHtml, so it may carry markup that the renderer
        // draws as styled text.
        Spanned metrics = Html.fromHtml(context.getResources()
                .getQuantityString(R.plurals.share_photos_title,
                        photoIds.length, shareType));

        Bitmap shareImage = ShareCardRenderer.render(context, avatar, user,
                metrics, photos);

        // Pass to camera file manager and return the file URI so a consumer can
        // read it.
        CameraFileManager cfm = CameraFileManager
                .getInstance(getContext());
        Uri tempUri = cfm.createWorkingFileUri("image/jpeg", false);

        // Released by CardImageCallback when the save completes, or by the finally block below.
        CountDownLatch latch = new CountDownLatch(1);
        try {
            cfm.saveBitmap(tempUri, 90, shareImage, new CardImageCallback(this,
                    latch));

            // Wait up to 30 seconds for the file to be saved.
            latch.await(30L, TimeUnit.SECONDS);

            // As with single images, the path is returned even if the 30-second wait timed out.
            dataBundle.put(Images.Media.DATA, tempUri.getPath());
            // Also return the byte count of the bitmap in memory.
            dataBundle.put(Images.Media.SIZE,
                    String.valueOf(shareImage.getByteCount()));

        } catch (InterruptedException e) {
        } finally {
            latch.countDown();
        }

        return dataBundle;
    }

    /**
     * An ID with no cached info counts as a photo. A null data hub or an empty array gives
     * ALL_PHOTOS. The loop stops once both kinds are seen, so one video followed by one uncached
     * ID gives MIXED.
     */
    public static ShareContentType getShareContentType(FlickrDataHub dataHub, String[] photoIds) {
        boolean hasPhoto = false;
        boolean hasVideo = false;
        if (dataHub != null) {
            for (String id : photoIds) {
                FlickrPhoto photo = dataHub.photoInfoCache.getCachedPhoto(id);
                if (photo != null && photo.isVideo()) {
                    hasVideo = true;
                } else {
                    hasPhoto = true;
                }
                if (hasVideo && hasPhoto) {
                    break;
                }
            }
        }

        if (hasVideo && hasPhoto) {
            return ShareContentType.MIXED;
        } else if (hasVideo) {
            return ShareContentType.ALL_VIDEOS;
        }

        return ShareContentType.ALL_PHOTOS;
    }

    /**
     * Picks the plural resource by content type and passes the ID count as both the quantity and
     * the format argument, so two videos format the video plural with 2.
     */
    public static String getShareTypeLabel(Context context, FlickrDataHub dataHub, String[] photoIds) {
        ShareContentType shareContentType = getShareContentType(dataHub, photoIds);
        if (shareContentType == ShareContentType.ALL_PHOTOS) {
            return context.getResources().getQuantityString(R.plurals.share_content_type_photo, photoIds.length, photoIds.length);
        } else if (shareContentType == ShareContentType.ALL_VIDEOS) {
            return context.getResources().getQuantityString(R.plurals.share_content_type_video, photoIds.length, photoIds.length);
        }
        return context.getResources().getQuantityString(R.plurals.share_content_type_item, photoIds.length, photoIds.length);
    }

    /**
     * A single ID uses its cached non-blank title and otherwise the generic name. Several IDs use
     * the count string. A single ID with a null data hub also falls to the count string, with a
     * count of 1.
     */
    private String getDisplayName(FlickrDataHub dataHub, String[] photoIds) {

        if (photoIds == null || photoIds.length == 0) {
            return "Flickr";

        } else if (photoIds.length == 1 && dataHub != null) {
            FlickrPhoto photo = dataHub.photoInfoCache.getCachedPhoto(photoIds[0]);

            // Use the photo title if there is one, otherwise a generic name.
            String title = photo != null ? photo.getTitle() : null;
            if (!TextUtil.isBlank(title)) {
                return title;
            }

            return "Flickr";

        } else {
            Context context = getContext();
            return context.getResources().getString(
                    R.string.blinkfeed_items, photoIds.length);
        }
    }

    /**
     * Asks the cache for the nearest stored size, passing the session's max dimension for both
     * decode arguments. May return null, which callers treat as not loaded.
     */
    public static Bitmap loadBestMatchBitmap(String photoId, PhotoSize sessionSize) {

        Flickr flickr = FlickrFactory.getFlickr();

        // If we don't have a bitmap yet at the exact decode size, then we'll
        // try and pull the nearest as a best match.
        Bitmap bmap = flickr.getPhotoCacheBestMatch(photoId,
                new FlickrDecodeSize(sessionSize.getMaxDimension(), sessionSize
                        .getMaxDimension()));

        return bmap;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update all throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public boolean onCreate() {
        // No setup is needed, because the matcher is static and every other value is fetched per
        // query.
        return true;
    }

}
