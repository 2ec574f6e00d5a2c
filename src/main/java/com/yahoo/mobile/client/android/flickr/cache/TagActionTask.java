/*
 * Turns one queued PersonTagAction into the matching server call chosen by its type, and gives
 * each type a request name. Equality rests on the identity of the wrapped action, so two tasks
 * built for the same action object are equal.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class TagActionTask extends FlickrRequest<Void> {
    private PersonTagAction action;
    public TagActionTask(TagQueue manager, PersonTagAction action) {
        this.action = action;
    }

    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // The id returned by the chosen call is passed back unchanged; a type outside the four
        // cases makes no call and returns 0.
        switch (action.type) {
            case ADD_TAG:
                return flickr.photoAddTags(this.action.photoId, action.tag, listener);
            case ADD_PERSON_TAG:
                return flickr.addPeopleTag(action.photoId, action.tag, action.personId, action.x, action.y, action.extra, listener);
            case REMOVE_TAG:
                // Removing a plain tag passes only the tag value, with no photo id.
                return flickr.photoRemoveTag(action.tag, listener);
            case REMOVE_PERSON_TAG:
                return flickr.deletePeopleTag(action.photoId, action.tag, listener);
            default:
                return 0L;
        }
    }

    public final String getName() {
        switch (action.type) {
            case ADD_TAG:
                return "FlickrPhotoAddTags";
            case ADD_PERSON_TAG:
                return "FlickrPhotoAddPersonTag";
            case REMOVE_TAG:
                return "FlickrPhotoRemoveTag";
            case REMOVE_PERSON_TAG:
                return "FlickrPhotoRemovePersonTag";
            default:
                // Unknown types get a null name, matching the 0 that execute returns for them.
                return null;
        }
    }

    public final boolean equals(Object o) {
        // Actions compare by reference while hashCode uses action.hashCode(), so equal tasks
        // always share a hash.
        return o == this || o != null && o instanceof TagActionTask && ((TagActionTask) o).action == this.action;
    }

    public final int hashCode() {
        return action.hashCode();
    }
}
