/*
 * Builds upload services that share one work handler, one callback handler, one UriFileResolver
 * and one cached Flickr client. init must run before createService, because createService passes
 * the handlers and resolver that init sets. Each account name gets its own database file.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import java.io.File;

/**
 * Construct the default uploader.
 */

public class DefaultUploaderFactory implements UploadServiceFactory {

    private Handler workHandler;
    private Handler callbackHandler;
    private Flickr flickr;
    private UploadFileResolver listenerFactory;

    @Override
    public final void init(Context context, HandlerThread backgroundThread, HandlerThread callbackThread) {
        // Each handler is bound to the looper of the thread passed in, and the resolver runs its
        // work on the work handler.
        workHandler = new Handler(backgroundThread.getLooper());
        callbackHandler = new Handler(callbackThread.getLooper());
        listenerFactory = new UriFileResolver(context, workHandler);
    }

    @Override
    public final UploadService createService(Context context, String accountName, boolean validAuth) {
        Flickr f = createFlickr(context, true);
        String filename = "upload.db";
        // For example, account "acct" uses "acct-upload.db", and a null account uses "upload.db";
        // getDatabasePath turns the name into the app's database location.
        if (accountName != null) {
            filename = accountName + "-upload.db";
        }
        File db = context.getDatabasePath(filename);
        return new UploadServiceImpl(workHandler, callbackHandler, context, f, listenerFactory, db, accountName,
                false);
    }

    @Override
    public final Flickr createFlickr(Context context, boolean requestCertain) {
        // The first call decides the client, and later calls return the cached instance whatever
        // requestCertain is. createService passes true, so if it runs first the client is a new
        // Flickr set up by FlickrConfig.configureLite.
        if (flickr == null) {
            if (requestCertain) {
                flickr = new Flickr();
                FlickrConfig.configureLite(context, flickr);
            } else {
                flickr = FlickrFactory.getFlickr();
            }
        }
        return flickr;
    }
}
