/*
 * Handles the response to one camera-roll map fetch. It clears the pending entry, parses the map
 * from JSON, updates the cache when the map is newer, and posts the outcome to every listener that
 * joined the request.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.DateMode;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Iterator;

final class CameraRollResponseHandler implements ResultCallback<byte[]> {
    private CameraRollCache cache;
    private CameraRollMapRequest request;
    private Flickr.DateMode dateMode;
    private boolean versionOnly;
    private ListenerSet listenerSet;

    CameraRollResponseHandler(CameraRollCache cache, CameraRollMapRequest request, Flickr.DateMode dateMode, boolean versionOnly, ListenerSet listenerSet) {
        this.cache = cache;
        this.request = request;
        this.dateMode = dateMode;
        this.versionOnly = versionOnly;
        this.listenerSet = listenerSet;
    }

    @Override
    public final void onResult(byte[] result, FlickrCursor cursor, Date date, int errorCode) {
        byte[] data = result;
        // Removed first, so a subscribe that arrives after this point starts a fresh fetch instead
        // of joining a set that is being notified.
        cache.pendingByKey.remove(request);
        ContentSource contentSource = cache.cachedByMode.get(dateMode);
        // Starts as the cached map, so an error or an unparseable body delivers the previous map,
        // or null when nothing was cached.
        ContentSource auditCameraRollMap = contentSource;
        if (errorCode == 0 && data != null) {
            try {
                com.google.gson.JsonElement element = new com.google.gson.JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(data)));
                com.google.gson.JsonObject object = element.getAsJsonObject();
                // The map is read from "counts", falling back to "camera_roll" when that member is
                // absent. A body with neither keeps the cached map.
                com.google.gson.JsonObject jsonObject = object.getAsJsonObject("counts");
                if (jsonObject == null) {
                    jsonObject = element.getAsJsonObject().getAsJsonObject("camera_roll");
                }
                if (jsonObject != null) {
                    auditCameraRollMap = ContentSource.fromJson(jsonObject);
                }
            } catch (com.google.gson.JsonParseException parseException) {
                // keep the cached map when the response can't be parsed
            }
        }
        // Stored only for full fetches, and only when newer. With cached version 5, a parsed
        // version 7 replaces it and photoCache.evictBefore runs with 7. A parsed version 5 is
        // delivered but not stored.
        if (!versionOnly && auditCameraRollMap != null && (contentSource == null || auditCameraRollMap.getVersion() > contentSource.getVersion())) {
            cache.cachedByMode.put(dateMode, auditCameraRollMap);
            cache.photoCache.evictBefore(dateMode, auditCameraRollMap.getVersion());
        }
        Iterator i = this.listenerSet.listeners.iterator();
        while (i.hasNext()) {
            cache.handler.post(new CameraRollDispatch(this, (CameraRollListener) i.next(), auditCameraRollMap, errorCode));
        }
    }
}
