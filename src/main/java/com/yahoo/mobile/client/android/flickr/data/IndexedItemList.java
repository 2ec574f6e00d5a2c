/*
 * Wraps a list of RecordingCallbacks entries, each pairing a DateSectionKey (clip) with an int
 * index, plus a base index. findIndex binary-searches the list through ItemKeyComparator, so the
 * list must be kept in descending key order. diff walks two such lists in step to report inserts,
 * removals and index changes.
 */
package com.yahoo.mobile.client.android.flickr.data;

import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class IndexedItemList {

    protected int baseIndex;
    protected final ArrayList<RecordingCallbacks> items;

    public IndexedItemList(int index, ArrayList<RecordingCallbacks> list) {
        this.baseIndex = index;
        this.items = list;
    }

    /**
     * Shallow copy, so callers can change the returned list without touching this one.
     */
    public final ArrayList<RecordingCallbacks> copyItems() {
        return new ArrayList<RecordingCallbacks>(items);
    }

    public final int size() {
        return items.size();
    }

    public final DateSectionKey keyAt(int k) {
        return items.get(k).clip;
    }

    public final int indexAt(int n) {
        return items.get(n).index;
    }

    public final int findIndex(DateSectionKey key) {
        return Collections.binarySearch(items, key, new ItemKeyComparator(this));
    }

    public final int getBaseIndex() {
        return baseIndex;
    }

    public final List<RecordingCallbacks> diff(IndexedItemList other) {

        // With no other list, the live item list itself is returned, not a copy.
        if (other == null) {
            return items;
        }

        int i = 0;
        int j = 0;

        LinkedList<RecordingCallbacks> diffList = new LinkedList<RecordingCallbacks>();

        // Merge walk over both descending lists: a key seen only in other is a removal, and a key
        // only in this list is an insertion. Example: this list holds K at index 5 and other holds
        // K at 3, giving K with 2; a key at index 4 only in other gives K with -4.
        while (i < items.size() || j < other.items.size()) {

            RecordingCallbacks c1 = i < items.size() ? items.get(i) : null;
            RecordingCallbacks c2 = j < other.items.size() ? other.items.get(j) : null;

            if (i >= items.size() || (c2 != null && c2.clip.compareTo(c1.clip) > 0)) {
                // this is REMOVE case
                diffList.add(new RecordingCallbacks(c2.clip, -c2.index));
                j++;
            } else if (j >= other.items.size() || (c1 != null && c1.clip.compareTo(c2.clip) > 0)) {
                // this is INSERT case
                diffList.add(new RecordingCallbacks(c1.clip, c1.index));
                i++;
            } else {
                if (c1.clip.equals(c2.clip)) {
                    // same key; only a changed index is recorded, as the difference
                    if (c1.index != c2.index) {
                        diffList.add(new RecordingCallbacks(c1.clip, c1.index - c2.index));
                    }
                    i++;
                    j++;
                }
            }
        }

        return diffList;
    }
}
