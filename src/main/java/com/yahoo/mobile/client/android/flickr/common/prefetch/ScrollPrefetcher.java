/*
 * Turns successive visible ranges of a scrolling list into prefetch requests. Each onScroll
 * compares the new range with the last one, and on movement asks the callback for positions ahead
 * of the leading edge and behind the trailing edge. It passes itself as the target, and subclasses
 * implement the target methods.
 */
package com.yahoo.mobile.client.android.flickr.common.prefetch;

public abstract class ScrollPrefetcher<T> implements PrefetchTarget<T>
{

    private final int prefetchDistance;
    private PrefetchCallback<T> callback;
    private int lastStart = -1;
    private int lastEnd = -1;

    public ScrollPrefetcher(PrefetchCallback<T> callback, int distance)
    {
        super();
        this.prefetchDistance = distance;
        this.callback = callback;
    }

    public final void onScroll(int start, int end)
    {
        // The first call leaves displacement at 0 because both last edges start at -1, so it only
        // records the range.
        int displace = 0;
        if (lastEnd >= 0)
        {
            displace = end - lastEnd;
        } else if (lastStart >= 0)
        {
            displace = start - lastStart;
        }

        if (displace != 0)
        {
            // Example with distance 3, previous end 10 and new range 5..12: scrolling down asks
            // for 13, 14, 15 with full false, then for 4, 3, 2 with full true; negative positions
            // are skipped.
            boolean down = displace > 0;
            int every = down ? 1 : -1;
            int pivot = down ? end : start;
            // Positions ahead of the leading edge in the scroll direction
            for (int i = 1; i <= prefetchDistance; i++)
            {
                int pos = pivot + i * every;
                if (pos >= 0)
                {
                    callback.requestPrefetch(pos, false, this);
                }
            }
            // Positions behind the trailing edge
            prefetchFrom(down ? start : end, down);
        }
        lastEnd = end;
        lastStart = start;
    }

    private void prefetchFrom(int pivot, boolean down)
    {
        int every = down ? -1 : 1;
        for (int i = 1; i <= prefetchDistance; i++)
        {
            int pos = pivot + i * every;
            if (pos >= 0)
            {
                callback.requestPrefetch(pos, true, this);
            }
        }
    }
}
