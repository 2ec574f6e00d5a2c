/*
 * Resolves each TimedUri in a raw list to a ResolvedFile through the resolver, keeping list order,
 * and hands the whole list to the listener in one call. Each element must be a TimedUri or the
 * cast throws; an empty list gives an empty result.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.ArrayList;
import java.util.List;

final class ConvertListRunnable implements Runnable {
    private UriFileResolver resolver;
    private List uris;
    private PendingUploadsListener listener;

    ConvertListRunnable(final UriFileResolver resolver, final List uris, final PendingUploadsListener listener) {
        this.resolver = resolver;
        this.uris = uris;
        this.listener = listener;
    }

    @Override
    public final void run() {
        List<ResolvedFile> pendingUploads = new ArrayList<ResolvedFile>(uris.size());
        for (Object obj : uris) {
            TimedUri timedUri = (TimedUri) obj;
            pendingUploads.add(resolver.resolveFile(timedUri));
        }
        listener.onListResult(pendingUploads);
    }
}
