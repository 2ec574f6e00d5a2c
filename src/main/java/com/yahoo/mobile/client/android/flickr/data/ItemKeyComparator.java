/*
 * Compares a list entry (left) with a bare DateSectionKey (right) for binarySearch; the reversed
 * compareTo makes the search expect items in descending key order.
 */
package com.yahoo.mobile.client.android.flickr.data;

import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;

import java.util.Comparator;

final class ItemKeyComparator implements Comparator<Object>
{

    ItemKeyComparator(IndexedItemList list)
    {
    }

    @Override
    public final int compare(Object left, Object right)
    {
        RecordingCallbacks item = (RecordingCallbacks) left;
        DateSectionKey key = (DateSectionKey) right;
        return key.compareTo(item.clip);
    }
}
