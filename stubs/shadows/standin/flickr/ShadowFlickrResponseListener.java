// Stand-in for the native half of com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener:
// while callback(...) runs, its getters read the answer that Engine stored under the request handle.
package standin.flickr;

import static standin.flickr.Engine.i;
import static standin.flickr.Engine.o;
import static standin.flickr.Engine.s;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.share.flickr.*;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(FlickrResponseListener.class)
public class ShadowFlickrResponseListener {
    @Implementation protected FlickrPhoto[] native_getPhotoList(long h) { return o(h, "photoList"); }
    @Implementation protected FlickrGroup[] native_getGroupList(long h) { return o(h, "groupList"); }
    @Implementation protected FlickrComment[] native_getCommentList(long h) { return o(h, "commentList"); }
    @Implementation protected FlickrComment[] native_getGroupCommentList(long h) { return o(h, "groupCommentList"); }
    @Implementation protected FlickrGroupTopic[] native_getGroupTopicList(long h) { return o(h, "groupTopicList"); }
    @Implementation protected FlickrGroupTopic native_getGroupTopic(long h) { return o(h, "groupTopic"); }
    @Implementation protected FlickrPhotoExif[] native_getPhotoExifList(long h) { return o(h, "photoExifList"); }
    @Implementation protected FlickrPerson native_responseGetPerson(long h) { return o(h, "person"); }
    @Implementation protected FlickrPerson native_getUser(long h) { return o(h, "user"); }
    @Implementation protected FlickrComment native_getComment(long h) { return o(h, "comment"); }
    @Implementation protected FlickrPhoto native_getPhotoInfo(long h) { return o(h, "photoInfo"); }
    @Implementation protected FlickrPhotoSet native_getPhotoset(long h) { return o(h, "photoset"); }
    @Implementation protected FlickrGroup native_getGroupInfo(long h) { return o(h, "groupInfo"); }
    @Implementation protected FlickrGallery native_getGallery(long h) { return o(h, "gallery"); }
    @Implementation protected FlickrPhotoSet[] native_getPhotosetList(long h) { return o(h, "photosetList"); }
    @Implementation protected FlickrActivityComposite native_getActivityComposite(long h) { return o(h, "activityComposite"); }
    @Implementation protected FlickrService[] native_getServiceList(long h) { return o(h, "serviceList"); }
    @Implementation protected FlickrVideoStream[] native_getVideoStreamList(long h) { return o(h, "videoStreamList"); }
    @Implementation protected FlickrUserPrefsGeoPerms native_responseGetUserPrefsGeoPerms(long h) { return o(h, "prefsGeoPerms"); }
    @Implementation protected FlickrUserPrefsPrivacy native_responseGetUserPrefsPrivacy(long h) { return o(h, "prefsPrivacy"); }
    @Implementation protected FlickrUserPrefsSafetyLevel native_responseGetUserPrefsSafetyLevel(long h) { return o(h, "prefsSafetyLevel"); }
    @Implementation protected FlickrLocation[] native_responseGetLocationList(long h) { return o(h, "locationList"); }
    @Implementation protected FlickrUserPrefsSafeSearch native_responseGetUserPrefsSafeSearch(long h) { return o(h, "prefsSafeSearch"); }
    @Implementation protected FlickrGuestPassInfo native_responseGetGuestPassInfo(long h) { return o(h, "guestPassInfo"); }
    @Implementation protected FlickrPhotoContext native_getPhotoContext(long h) { return o(h, "photoContext"); }
    @Implementation protected FlickrUploadTicket[] native_responseGetUploadTicketList(long h) { return o(h, "uploadTicketList"); }
    @Implementation protected FlickrUploadDedup native_responseGetUploadDedup(long h) { return o(h, "uploadDedup"); }
    @Implementation protected String native_getContentUrl(long h) { return s(h, "contentUrl"); }
    @Implementation protected boolean native_getBoolean(long h) { return Engine.b(h, "bool"); }
    @Implementation protected FlickrTag[] native_responseGetTagList(long h) { return o(h, "tagList"); }
    @Implementation protected FlickrPerson[] native_responseGetPersonList(long h) { return o(h, "personList"); }
    @Implementation protected FlickrNotification[] native_getNotifications(long h) { return o(h, "notifications"); }
    @Implementation protected int native_getImportRemainingCount(long h) { return i(h, "importRemaining"); }
    @Implementation protected FlickrErrorInfo[] native_responseGetErrorInfoList(long h) { return o(h, "errorInfoList"); }
    @Implementation protected FlickrExperiment native_responseGetExperiment(long h) { return o(h, "experiment"); }
    @Implementation protected FlickrChecksumInfo native_responseGetChecksumInfo(long h) { return o(h, "checksumInfo"); }
    @Implementation protected FlickrPixelEditInfo native_responseGetPixelEditInfo(long h) { return o(h, "pixelEditInfo"); }
    @Implementation protected FlickrHiddenPhotoSet native_responseGetHiddenPhotoSet(long h) { return o(h, "hiddenPhotoSet"); }
    @Implementation protected String native_getStat(long h) { return s(h, "stat"); }
    @Implementation protected String native_getMessage(long h) { return s(h, "message"); }
    @Implementation protected String native_getVersion(long h) { return s(h, "version"); }
    @Implementation protected int native_getCode(long h) { return i(h, "code"); }
    @Implementation protected String native_getUrl(long h) { return s(h, "url"); }
    @Implementation protected FlickrCursor native_getCursor(long h) { return o(h, "cursor"); }
    @Implementation protected FlickrProfile native_responseGetProfile(long h) { return o(h, "profile"); }
    @Implementation protected FlickrTestimony[] native_responseGetTestimonyList(long h) { return o(h, "testimonyList"); }
    @Implementation protected FlickrProfilePrivacy native_responseGetProfilePrivacy(long h) { return o(h, "profilePrivacy"); }

    @Implementation
    protected String native_getFirstResponseHeader(long h, String name) {
        Map<String, Object> headers = o(h, "headers");
        return headers == null ? null : (String) headers.get(name);
    }

    /** The body: the stored one, or a PNG of the requested image. */
    @Implementation
    protected byte[] native_getContent(long h) {
        byte[] content = o(h, "content");
        int[] image = o(h, "image");
        return content != null || image == null ? content : PhotoService.png(image);
    }

    /** The image in its own size, or scaled into the requested box (cropped to fill it for SCALE_CROP). */
    @Implementation
    protected Bitmap native_getBitmap(long h, Bitmap reuse, int width, int height, int scale) {
        int[] image = o(h, "image");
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
        b.eraseColor(image[0]);
        return b;
    }
}
