/*
 * Resolves adapter positions to photo objects for the grid, and refreshes a date section when one
 * of its photos reports an update. The adapter splits a position into a section and an index
 * within it. The photo id is read from the fragment's per-section id arrays and looked up in the
 * photo info cache; when a section's array is absent or too short, the photo is fetched from the
 * date-keyed photo cache instead. Videos in media status 2 register this object for updates, and
 * onPhotoLoaded then finds the section holding that id and asks the adapter to redraw it.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.crashlytics.android.Crashlytics;
import com.yahoo.mobile.client.android.flickr.adapter.PhotoSource;
import com.yahoo.mobile.client.android.flickr.cache.FlickrPhotoUpdateListener;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.Map;

final class PhotoProvider implements PhotoSource, FlickrPhotoUpdateListener {
    private CameraRollFragment fragment;

    private PhotoProvider(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    public final ArrayList<String> getSelectedPhotoIds() {
        return fragment.adapter.getSelectedIds();
    }

    @Override
    public final FlickrPhoto getPhoto(int position) {

        // check the section index
        int sectionIndex = fragment.adapter.getSectionForPosition(position);
        int photoIndex = fragment.adapter.getPhotoIndex(position);

        // -1 means the position lies in no section; the state is logged to the crash reporter with
        // the position and the section and item counts, and null is returned, so callers must
        // handle a missing photo.
        if (sectionIndex == -1) {
            String message = new StringBuilder().append("Attempting to fetch photo for invalid position: position = ").append(position)
                .append("; sectionCount=").append(fragment.adapter.getSectionCount()).append("; itemCount=")
                    .append(fragment.adapter.getItemCount()).toString();
            Crashlytics.logException(new IllegalStateException(message));
            return null;
        }

        // first, look for the individual photo in local store
        FlickrPhoto photo = null;

        DateSectionKey key = fragment.adapter.getSectionAt(sectionIndex);
        String[] sectionPhotoIds = fragment.sectionPhotoIds.get(key);

        // An array at least photoIndex + 1 long serves the photo by id from the info cache, so
        // index 3 needs length 4; a null slot leaves the photo null.
        if (sectionPhotoIds != null && sectionPhotoIds.length > photoIndex) {
            String photoId = sectionPhotoIds[photoIndex];
            if (photoId != null) {
                photo = fragment.dataManager.photoInfoCache.get(photoId);
            }
        } else {
            photo = fragment.dataManager.photoCache.getPhoto(fragment.dateMode, key, 0, photoIndex);
        }

        // listen for status updates of this video
        if (photo != null && photo.isVideo() && photo.getMediaStatus() == 2) {
            // Only videos in status 2 are watched; any other photo gets no update callback from
            // here.
            fragment.dataManager.photoUpdateManager.addListener(photo.getId(), this);
        }
        return photo;
    }

    @Override
    public final void onPhotoLoaded(String photoId, FlickrPhoto photo) {

        // scan all sections for the specified id
        for (Map.Entry entry : fragment.sectionPhotoIds.entrySet()) {
            String[] photoIds = (String[]) entry.getValue();
            for (String id : photoIds) {
                if (photoId.equals(id)) {
                    // find the section view item
                    int position = fragment.adapter.getSectionPosition((DateSectionKey) entry.getKey());
                    // A negative position means the section is not in the adapter, so nothing is
                    // refreshed.
                    if (position >= 0) {
                        // refresh the section view data when found
                        fragment.adapter.refreshSection(position);
                    }
                    // Stops scanning this section after the first match; the outer loop still
                    // checks the remaining sections.
                    break;
                }
            }
        }
    }

    /* synthetic */PhotoProvider(CameraRollFragment fragment, byte unused) {
        // Package-visible entry point; the byte argument is ignored and the call is forwarded to
        // the private constructor.
        this(fragment);
    }
}
