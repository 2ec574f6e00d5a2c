/*
 * Runnable that turns an AO cookie value into a text record with a version line and writes it
 * through DiskCacheActor.writeToFile to the aocookie cache file.
 */
package com.yahoo.bcookie.internal;

final class AoCookieWriteTask implements Runnable {
    private DiskCacheActor owner;
    private String data;

    AoCookieWriteTask(DiskCacheActor owner, String data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        StringBuilder builder = new StringBuilder();
        builder.append("1" + DiskCacheActor.NEWLINE);
        // A null value still produces an empty value line, so the record always has two lines,
        // each ended by DiskCacheActor.NEWLINE.
        if (this.data != null) {
            builder.append(this.data);
        }
        builder.append(DiskCacheActor.NEWLINE);
        String aoData = builder.toString();
        DiskCacheActor.writeToFile(owner, "com.yahoo.data.bcookieprovider.diskcache_file.aocookie", aoData);
        new StringBuilder("Cache aocookie : ").append(aoData);
    }
}
