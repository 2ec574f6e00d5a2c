/*
 * Orders event file names by the number in front of their .YI13N suffix, so 1500.YI13N sorts
 * before 2000.YI13N.
 */
package com.yahoo.analytics.internal;

import java.util.Comparator;

final class TimestampComparator implements Comparator
{
    /**
     * The manager argument is not stored.
     */
    TimestampComparator(FileUploadTelemetry manager)
    {
    }

    @Override
    public final int compare (Object lhs, Object rhs)
    {
        String leftName = (String) lhs;
        String rightName = (String) rhs;

        // Each name must contain .YI13N with only digits before it, or indexOf or parseLong
        // throws.
        long leftTs = Long.parseLong(leftName.substring(0, leftName.indexOf(".YI13N")));
        long rightTs = Long.parseLong(rightName.substring(0, rightName.indexOf(".YI13N")));

        return (leftTs - rightTs > 0) ? 1 : -1;
    }
}
