/*
 * Runnable that writes the B cookie cache record through DiskCacheActor.writeToFile. The record is
 * the version line "1", then three text parts and a count, each ended by DiskCacheActor.NEWLINE.
 */
package com.yahoo.bcookie.internal;

final class BcookieWriteTask implements Runnable {
    private DiskCacheActor owner;
    private String part1;
    private String part2;
    private String part3;
    private int count;

    BcookieWriteTask(DiskCacheActor owner, String part1, String part2, String part3, int count) {
        this.owner = owner;
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.count = count;
    }

    @Override
    public final void run() {
        StringBuilder builder = new StringBuilder();
        builder.append("1" + DiskCacheActor.NEWLINE);
        if (this.part1 != null) {
            builder.append(this.part1);
        }
        builder.append(DiskCacheActor.NEWLINE);
        if (this.part2 != null) {
            builder.append(this.part2);
        }
        builder.append(DiskCacheActor.NEWLINE);
        if (this.part3 != null) {
            builder.append(this.part3);
        }
        builder.append(DiskCacheActor.NEWLINE);
        // A count of 0 is written as an empty line; the readers' parseInt fails on it and falls
        // back to 0, so the value still round-trips.
        if (this.count != 0) {
            builder.append(this.count);
        }
        builder.append(DiskCacheActor.NEWLINE);
        String data = builder.toString();
        DiskCacheActor.writeToFile(owner, "com.yahoo.data.bcookieprovider.diskcache_file.bcookie", data);
        new StringBuilder("Cache bcookie data : ").append(data);
    }
}
