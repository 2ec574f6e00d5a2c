package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;
import com.yahoo.mobile.client.android.flickr.upload.UploadService;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/** Pages through a user's albums; when an upload finishes, the given album is invalidated once. */
public final class AlbumCache extends BaseFlickrRequest<FlickrPhotoSet> {
    UploadListenerAdapter uploadListener;

    public AlbumCache(ConnectivityManager connectivityManager, Handler handler, Flickr flickrApi,
                      NetworkMonitor networkMonitor, PhotoSetCache photoSetCache, UploadService uploadService,
                      String userId) {
        // 100 is passed to the base class; photoSetCache is the store for albums.
        super(connectivityManager, handler, flickrApi, networkMonitor, 100, FlickrPhotoSet.class, photoSetCache);
        // Without an upload service no upload listener is kept and nothing is invalidated on
        // upload.
        if (uploadService != null) {
            this.uploadListener = new AlbumUploadListener(this, handler, userId, uploadService);
            uploadService.addListener(this.uploadListener, null);
        }

        // Added even when uploadService is null; the listener ignores network changes.
        networkMonitor.addListener(new UploadNetworkListener(this, uploadService));
    }

    @Override
    protected BaseSearchTask createLoader(Request request) {
        // The page size (the request's pageSize) is set to 24 albums, matching getPageSize.
        Request r2 = request.toBuilder().setPageSize(24).build();
        return new UserAlbumsRequest(this, r2);
    }

    @Override
    public int getPageSize() {
        return 24;
    }
}
