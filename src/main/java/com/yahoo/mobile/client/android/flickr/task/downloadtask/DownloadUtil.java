/*
 * Builds static photo URLs from farm, server, id and secret values, and derives local cache file
 * names from those URLs or from joined identity fields. getPhotoFileName(photoSize, ...) calls
 * createPhotoURL and then strips the URL down to its last path segment. BitmapData uses the same
 * stripping to name on-disk copies of a downloaded image.
 */
package com.yahoo.mobile.client.android.flickr.task.downloadtask;

import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;

public class DownloadUtil {
    /**
     * @param photoURL the Photo's URL
     * @return the Photo's file name which has the special format.
     */
    public static String getPhotoFileName(String photoURL) {
        // lastIndexOf returns -1 when there is no slash, so adding 1 yields 0 and the whole string
        // is kept; for ".../6192/612_abc_m.jpg" start points past the last slash and the result is
        // "612_abc_m.jpg".
        int start = photoURL.lastIndexOf("/", photoURL.length()) + 1;
        return photoURL.substring(start);
    }

    /** Get MediaItem's Photo's JPG filename. */
    public static String getPhotoFileName(FlickrAPIConstants.PhotoSize photoSize, String farm,
            String server, String id, String secret, String originalSecret, String originalFormat) {
        String url =
                DownloadUtil.createPhotoURL(photoSize, farm, server, id, secret, originalSecret,
                        originalFormat);
        // createPhotoURL returns null only for the Original size when the original secret or
        // format is missing, and that null is passed through instead of being parsed.
        return (url == null) ? null : DownloadUtil.getPhotoFileName(url);
    }

    /**
     * @param photoSize
     * @param farm
     * @param server
     * @param id
     * @param secret
     * @return URL of the specific photo
     */
    public static String createPhotoURL(FlickrAPIConstants.PhotoSize photoSize, String farm,
            String server, String id, String secret, String originalSecret, String originalFormat) {
        String ret = null;
        if (photoSize.equals(FlickrAPIConstants.PhotoSize.SmallSquare)) {
            ret = "http://farm" + farm + ".static.flickr.com/"
                    + server + "/" + id + "_" + secret + "_s.jpg";
        }
        else if (photoSize.equals(FlickrAPIConstants.PhotoSize.Thumbnail)) {
            ret = "http://farm" + farm + ".static.flickr.com/"
                    + server + "/" + id + "_" + secret + "_t.jpg";
        }
        else if (photoSize.equals(FlickrAPIConstants.PhotoSize.Size240)) {
            ret = "http://farm" + farm + ".static.flickr.com/"
                    + server + "/" + id + "_" + secret + "_m.jpg";
        }
        else if (photoSize.equals(FlickrAPIConstants.PhotoSize.Size500)) {
            ret = "http://farm" + farm + ".static.flickr.com/"
                    + server + "/" + id + "_" + secret + ".jpg";
        }
        else if (photoSize.equals(FlickrAPIConstants.PhotoSize.Size640)) {
            ret = "http://farm" + farm + ".static.flickr.com/"
                    + server + "/" + id + "_" + secret + "_z.jpg";
        }
        else if (photoSize.equals(FlickrAPIConstants.PhotoSize.Size1024)) {
            ret = "http://farm" + farm + ".static.flickr.com/"
                    + server + "/" + id + "_" + secret + "_b.jpg";
        }
        else if (photoSize.equals(FlickrAPIConstants.PhotoSize.Original)) {
            // Original uses the separate original secret and the stored format as the extension;
            // if either is null, ret stays null.
            if ((originalSecret != null) && (originalFormat != null)) {
                ret = "http://farm" + farm + ".static.flickr.com/"
                        + server + "/" + id + "_" + originalSecret + "_o." + originalFormat;
            }
        }
        else {
            // Any PhotoSize value not matched above ends here with an exception, not a null
            // result.
            throw new NullPointerException();
        }

        return ret;
    }

    public static String createBuddyIconCacheFileName(String authorID, String iconServer,
            String iconFarm) {
        return authorID + "_" + iconServer + "_" + iconFarm;
    }

    public static String createPhotoIconFileName(
            // photo's info
            String photoID,
            String photoServer,
            String photoFarm,
            String photoSecret,
            // photo's media info
            String media,
            String mediaStatus,
            String needsInterstitial) {
        // Plain string concatenation, so a null argument appears as the text "null" in the name.
        return photoID + "_" +
                        photoServer + "_" +
                        photoFarm + "_" +
                        photoSecret + "_" +
                        media + "_" +
                        mediaStatus + "_" +
                        needsInterstitial +
                        // a flag to identify its a thumbnail not source file
                        "_thumbnail";
    }

    /**
     * Pairs a bitmap's URL with the file name taken from the URL's last path segment; that name is
     * the base for both the final and the temporary file names.
     */
    public static class BitmapData {
        public final String mBitmapURL;
        public final String mBitmapPath;

        protected BitmapData(String bitmapURL) {
            mBitmapURL = bitmapURL;
            mBitmapPath = DownloadUtil.getPhotoFileName(mBitmapURL);
        }

        public String getFileName(boolean downloadToSDcard) {
            if (!downloadToSDcard) {
                // Copies not stored on the SD card get a trailing underscore, e.g.
                // "612_abc_m.jpg_", so the two locations never use the same name.
                return mBitmapPath + "_";
            }
            else {
                return mBitmapPath;
            }
        }

        public String getTempFileName() {
            // Appending the current time in milliseconds gives each call a different name, unless
            // two calls land in the same millisecond.
            return mBitmapPath + "_" + System.currentTimeMillis();
        }
    }
}
