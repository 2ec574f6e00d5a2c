/*
 * Rebuilds an AtMentionInfo from a parcel written by its writeToParcel: two strings, an entry
 * count, then for each entry three strings for a new AtMentionSpan and two ints for its range.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.ui.richtext.AtMentionSpan;

import java.util.HashMap;
import java.util.Map;

final class AtMentionInfoCreator implements Parcelable.Creator<AtMentionInfo>
{

    @Override
    public final AtMentionInfo[] newArray(int size)
    {
        return new AtMentionInfo[size];
    }

    @Override
    public final AtMentionInfo createFromParcel(Parcel source)
    {
        String displayText = source.readString();
        String rawText = source.readString();

        int size = source.readInt();
        // Sized to the count read just before; a negative count would make the HashMap constructor
        // throw.
        Map<AtMentionSpan, Pair<Integer, Integer>> map = new HashMap<AtMentionSpan, Pair<Integer, Integer>>(size);

        for (int index = 0; index < size; index++)
        {
            String nsid = source.readString();
            String realName = source.readString();
            String userName = source.readString();
            // A null user name, as written for title mentions, is read back as null.
            AtMentionSpan span = new AtMentionSpan(nsid, realName, userName);

            int start = source.readInt();
            int end = source.readInt();
            map.put(span, new Pair<Integer, Integer>(start, end));
        }

        AtMentionInfo info = new AtMentionInfo();
        info.setDisplayText(displayText);
        info.setRawText(rawText);
        info.setMentionPositions(map);

        return info;
    }
}
