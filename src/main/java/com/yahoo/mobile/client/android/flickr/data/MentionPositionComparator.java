/*
 * Orders mention spans by the start offset recorded for them in a position map, so fromPhoto can
 * rebuild text left to right; every span compared must be a key of that map.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.ui.richtext.AtMentionSpan;

import java.util.Comparator;
import java.util.Map;

final class MentionPositionComparator implements Comparator<Object> {

    private Map<AtMentionSpan, Pair<Integer, Integer>> positions;

    MentionPositionComparator(Map<AtMentionSpan, Pair<Integer, Integer>> positions) {
        this.positions = positions;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        AtMentionSpan lhsSpan = (AtMentionSpan) lhs;
        AtMentionSpan rhsSpan = (AtMentionSpan) rhs;

        Pair<Integer, Integer> lRange = positions.get(lhsSpan);
        Pair<Integer, Integer> rRange = positions.get(rhsSpan);

        return lRange.first - rRange.first;
    }
}
