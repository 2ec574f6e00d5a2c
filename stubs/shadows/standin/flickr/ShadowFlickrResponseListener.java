// Stand-in for the native half of com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener:
// while callback(...) runs, its getters read the answer that Engine stored under the request handle.
package standin.flickr;

import static standin.flickr.Engine.getInt;
import static standin.flickr.Engine.getValue;
import static standin.flickr.Engine.getString;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.share.flickr.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * Replaces each native getter with a lookup of one named entry that Engine holds for the request
 * handle, so a test supplies the answers in Java instead of through a native response; an image is
 * held as an int array of colour, width and height, which the content getter turns into a PNG and
 * the bitmap getter into a single-colour bitmap.
 */
@Implements(FlickrResponseListener.class)
public class ShadowFlickrResponseListener {
    @Implementation protected FlickrPhoto[] native_getPhotoList(long h) { return getValue(h, "photoList"); }
    @Implementation protected FlickrGroup[] native_getGroupList(long h) { return getValue(h, "groupList"); }
    @Implementation protected FlickrComment[] native_getCommentList(long h) { return getValue(h, "commentList"); }
    @Implementation protected FlickrComment[] native_getGroupCommentList(long h) { return getValue(h, "groupCommentList"); }
    @Implementation protected FlickrGroupTopic[] native_getGroupTopicList(long h) { return getValue(h, "groupTopicList"); }
    @Implementation protected FlickrGroupTopic native_getGroupTopic(long h) { return getValue(h, "groupTopic"); }
    @Implementation protected FlickrPhotoExif[] native_getPhotoExifList(long h) { return getValue(h, "photoExifList"); }
    @Implementation protected FlickrPerson native_responseGetPerson(long h) { return getValue(h, "person"); }
    @Implementation protected FlickrPerson native_getUser(long h) { return getValue(h, "user"); }
    @Implementation protected FlickrComment native_getComment(long h) { return getValue(h, "comment"); }
    @Implementation protected FlickrPhoto native_getPhotoInfo(long h) { return getValue(h, "photoInfo"); }
    @Implementation protected FlickrPhotoSet native_getPhotoset(long h) { return getValue(h, "photoset"); }
    @Implementation protected FlickrGroup native_getGroupInfo(long h) { return getValue(h, "groupInfo"); }
    @Implementation protected FlickrGallery native_getGallery(long h) { return getValue(h, "gallery"); }
    @Implementation protected FlickrPhotoSet[] native_getPhotosetList(long h) { return getValue(h, "photosetList"); }
    @Implementation protected FlickrActivityComposite native_getActivityComposite(long h) { return getValue(h, "activityComposite"); }
    @Implementation protected FlickrService[] native_getServiceList(long h) { return getValue(h, "serviceList"); }
    @Implementation protected FlickrVideoStream[] native_getVideoStreamList(long h) { return getValue(h, "videoStreamList"); }
    @Implementation protected FlickrUserPrefsGeoPerms native_responseGetUserPrefsGeoPerms(long h) { return getValue(h, "prefsGeoPerms"); }
    @Implementation protected FlickrUserPrefsPrivacy native_responseGetUserPrefsPrivacy(long h) { return getValue(h, "prefsPrivacy"); }
    @Implementation protected FlickrUserPrefsSafetyLevel native_responseGetUserPrefsSafetyLevel(long h) { return getValue(h, "prefsSafetyLevel"); }
    @Implementation protected FlickrLocation[] native_responseGetLocationList(long h) { return getValue(h, "locationList"); }
    @Implementation protected FlickrUserPrefsSafeSearch native_responseGetUserPrefsSafeSearch(long h) { return getValue(h, "prefsSafeSearch"); }
    @Implementation protected FlickrGuestPassInfo native_responseGetGuestPassInfo(long h) { return getValue(h, "guestPassInfo"); }
    @Implementation protected FlickrPhotoContext native_getPhotoContext(long h) { return getValue(h, "photoContext"); }
    @Implementation protected FlickrUploadTicket[] native_responseGetUploadTicketList(long h) { return getValue(h, "uploadTicketList"); }
    @Implementation protected FlickrUploadDedup native_responseGetUploadDedup(long h) { return getValue(h, "uploadDedup"); }
    @Implementation protected String native_getContentUrl(long h) { return getString(h, "contentUrl"); }
    @Implementation protected boolean native_getBoolean(long h) { return Engine.getBoolean(h, "bool"); }
    @Implementation protected FlickrTag[] native_responseGetTagList(long h) { return getValue(h, "tagList"); }
    @Implementation protected FlickrPerson[] native_responseGetPersonList(long h) { return getValue(h, "personList"); }
    @Implementation protected FlickrNotification[] native_getNotifications(long h) { return getValue(h, "notifications"); }
    @Implementation protected int native_getImportRemainingCount(long h) { return getInt(h, "importRemaining"); }
    @Implementation protected FlickrErrorInfo[] native_responseGetErrorInfoList(long h) { return getValue(h, "errorInfoList"); }
    @Implementation protected FlickrExperiment native_responseGetExperiment(long h) { return getValue(h, "experiment"); }
    @Implementation protected FlickrChecksumInfo native_responseGetChecksumInfo(long h) { return getValue(h, "checksumInfo"); }
    @Implementation protected FlickrPixelEditInfo native_responseGetPixelEditInfo(long h) { return getValue(h, "pixelEditInfo"); }
    @Implementation protected FlickrHiddenPhotoSet native_responseGetHiddenPhotoSet(long h) { return getValue(h, "hiddenPhotoSet"); }
    @Implementation protected String native_getStat(long h) { return getString(h, "stat"); }
    @Implementation protected String native_getMessage(long h) { return getString(h, "message"); }
    @Implementation protected String native_getVersion(long h) { return getString(h, "version"); }
    @Implementation protected int native_getCode(long h) { return getInt(h, "code"); }
    @Implementation protected String native_getUrl(long h) { return getString(h, "url"); }
    @Implementation protected FlickrCursor native_getCursor(long h) { return getValue(h, "cursor"); }
    @Implementation protected FlickrProfile native_responseGetProfile(long h) { return getValue(h, "profile"); }
    @Implementation protected FlickrTestimony[] native_responseGetTestimonyList(long h) { return getValue(h, "testimonyList"); }
    @Implementation protected FlickrProfilePrivacy native_responseGetProfilePrivacy(long h) { return getValue(h, "profilePrivacy"); }

    @Implementation
    protected String native_getFirstResponseHeader(long h, String name) {
        Map<String, Object> headers = getValue(h, "headers");
        return headers == null ? null : (String) headers.get(name);
    }

    /** The body: the stored one, or a PNG of the requested image. */
    @Implementation
    protected byte[] native_getContent(long h) {
        byte[] content = getValue(h, "content");
        int[] image = getValue(h, "image");
        return content != null || image == null ? content : PhotoService.png(image);
    }

    /** The image in its own size, or scaled into the requested box (cropped to fill it for SCALE_CROP). */
    @Implementation
    protected Bitmap native_getBitmap(long h, Bitmap reuse, int width, int height, int scale) {
        int[] image = getValue(h, "image");
        if (image == null) {
            return null;
        }
        int w = image[1], ht = image[2];
        if (width > 0 && height > 0) {
            double f = scale == FlickrResponseListener.ScaleType.SCALE_CROP.getValue() ? 0 : Math.min(
                    (double) width / w, (double) height / ht);
            w = f == 0 ? width : Math.max(1, (int) (w * f));
            ht = f == 0 ? height : Math.max(1, (int) (ht * f));
        }
        Bitmap b = reuse != null && reuse.isMutable() && reuse.getWidth() == w && reuse.getHeight() == ht ? reuse
                : Bitmap.createBitmap(w, ht, Bitmap.Config.ARGB_8888);
        // Every pixel gets the one colour image[0], so the returned bitmap holds no real picture,
        // only the right size; a 400x200 image asked into 100x100 comes out 100x50, or 100x100
        // with SCALE_CROP.
        b.eraseColor(image[0]);
        return b;
    }
}
