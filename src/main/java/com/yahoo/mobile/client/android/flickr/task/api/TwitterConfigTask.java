/*
 * Gets the short address of a photo's page in two calls that must run in order. The first call
 * reads the photo's info and builds the page address from the owner's nsid and the photo's id. The
 * second call sends that page address to the engine's shortener and stores the result for
 * getShortUrl.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.Locale;

/**
 * Gets what a tweet about a photo links to: the short address of the photo's page.
 */
public class TwitterConfigTask extends ApiTask {

    private final String mPhotoId;
    /**
     * Passes the page address from the first call's read to the second call's send.
     */
    private String mPageUrl;
    private String mShortUrl;

    private TwitterConfigTask(APITaskListener listener, String photoId) {
        super(listener);
        mPhotoId = photoId;
    }

    public static TwitterConfigTask create(APITaskListener listener, String photoId) {
        return new TwitterConfigTask(listener, photoId);
    }

    public String getShortUrl() {
        return mShortUrl;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPhotoInfo(mPhotoId, null, null, null, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrPhoto photo = response.getPhotoInfo();
                mPageUrl = String.format(Locale.US, "https://www.flickr.com/photos/%s/%s/",
                        photo.getOwner().getNsid(), photo.getId());
            }
        });

        // Runs only after the first call has returned, because send needs the mPageUrl that the
        // first read filled in; if the first call throws, this call is never made.
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getShortUrl(mPageUrl, "photo", response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                mShortUrl = response.getContentUrl();
            }
        });
    }
}
