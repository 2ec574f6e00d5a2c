/*
 * Orders ShareTarget objects so lower sort orders come first; for example, 1 against 7 gives -6,
 * placing the first target ahead.
 */
package com.yahoo.android.sharing;

import java.util.Comparator;

final class ShareTargetComparator implements Comparator {
	 /**
     * Orders share targets by ascending sort order.
     */
    @Override
    public final int compare (Object o1, Object o2) {
        ShareTarget l1 = (ShareTarget)o1;
        ShareTarget l2 = (ShareTarget)o2;
        return l1.getSortOrder() - l2.getSortOrder();
    }
}
