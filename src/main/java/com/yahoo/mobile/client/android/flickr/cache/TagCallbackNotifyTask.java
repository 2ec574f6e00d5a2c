/*
 * Holds the copy of the pending tag list taken by TagListMergeTask and one observer; run reads
 * each entry's tag without passing anything to the observer.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class TagCallbackNotifyTask implements Runnable {
    private List actions;
    private TagQueueObserver callback;
    TagCallbackNotifyTask(TagListMergeTask listener, List pendingTags, TagQueueObserver observer) {
        this.actions = pendingTags;
        this.callback = observer;
    }

    public final void run() {
        for (PendingPhotoTag pendingTag : (List<PendingPhotoTag>) actions) {
            pendingTag.getTag();
        }
    }
}
