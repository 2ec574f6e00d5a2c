/*
 * fetchList keys each call by the photo id and the comma-joined, sorted group ids, and a repeat of
 * a key still in pendingRequests only adds its watcher. A new key sends one
 * AddPhotosToGroupsRequest, with an ErrorInfoCallback that holds the key, the group string, the
 * photo id list and the watchers. The caches and loaders are kept as package fields beside the
 * handler, and progress listeners are kept separately in activeRequests.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Merges identical add-to-groups calls: one request per photo and sorted group list, shared by
 * every watcher.
 */
public final class GroupPoolAdder {
    private final RequestQueue<AddPhotosToGroupsRequest, FlickrErrorInfo[]> requester;
    /**
     * android.util.Pair compares both parts with equals, so equal strings from separate calls find
     * the same entry.
     */
    final Map<Pair<String, String>, EntryWatchers> pendingRequests = new HashMap<Pair<String, String>, EntryWatchers>();
    final Handler handler;

    Set<SyncProgressListener> activeRequests;
    final GroupCache groupCache;
    final GroupPhotosLoader groupPhotosLoader;
    final PhotoGroupLoader photoGroupLoader;
    private final NetworkMonitor registry;

    public GroupPoolAdder(ConnectivityManager connectivity,
                           Handler handler, Flickr flickrApi,
                           NetworkMonitor registry, GroupCache groupCache, GroupPhotosLoader groupPhotosLoader, PhotoGroupLoader photoGroupLoader) {
        this.requester = new RequestQueue<AddPhotosToGroupsRequest, FlickrErrorInfo[]>(connectivity, handler, flickrApi, registry);
        this.handler = handler;
        this.groupCache = groupCache;
        this.groupPhotosLoader = groupPhotosLoader;
        this.photoGroupLoader = photoGroupLoader;
        this.registry = registry;

        // Listeners stay registered until removeListener; addListener ignores null.
        activeRequests = new HashSet();
        this.registry.addListener(new IdleNetworkListener(this));

    }

    public final SyncProgressListener addListener(SyncProgressListener request) {
        if (request != null) {
            activeRequests.add(request);
        }
        return request;
    }

    public final void removeListener(SyncProgressListener request) {
        activeRequests.remove(request);

    }

    public final ErrorListener fetchList(String photoId, List<String> collectionIds, ErrorListener watcher) {
        // normalize the query keys
        Collections.sort(collectionIds);
        String groupsString = TextUtil.joinWithComma(collectionIds);

        Pair pair = new Pair(photoId, groupsString);
        EntryWatchers watchers = pendingRequests.get(pair);
        // A request already pending for this key gains the watcher and is not sent again.
        if (watchers != null) {
            watchers.watchers.add(watcher);
            return watcher;
        }

        // fetchList never removes a key from pendingRequests itself.
        watchers = new EntryWatchers();
        this.pendingRequests.put(pair, watchers);
        watchers.watchers.add(watcher);
        // The watchers are put in the map before enqueueing, so a second call that comes in before
        // the answer joins it.
        this.requester.enqueue(new AddPhotosToGroupsRequest(this, photoId, groupsString), new ErrorInfoCallback(this, pair, groupsString, Arrays.asList(photoId.split(",")), watchers));
        return watcher;
    }
}
