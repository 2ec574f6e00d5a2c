/*
 * Loads the stored sampling percentage into the caller's one-element array. It falls back to
 * cache.updateSampling() whenever the stored value is empty, not an integer or outside 0..100: for
 * example "150" or "abc" both trigger the fallback, while "0" and "100" are kept.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.StringUtils;

final class CountTask implements Runnable {

    private FileRepository cache;
    private int[] array;

    CountTask(FileRepository repo, int[] array) {
        this.cache = repo;
        this.array = array;
    }

    @Override
    public final void run() {
        String storedValue = cache.readFile("sampling");
        if (StringUtils.isEmpty(storedValue)) {
            this.array[0] = cache.updateSampling();
            return;
        }

        try {
            int v = Integer.parseInt(storedValue);
            if (v < 0 || v > 100) {
                this.array[0] = cache.updateSampling();
                return;
            }

            this.array[0] = v;

        } catch (Exception e) {
            this.array[0] = cache.updateSampling();
        }
    }

}
