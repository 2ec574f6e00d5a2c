package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Sends the next chunk after the server accepted this one; the first argument is chunkIndex plus
 * one and both counters are reset to 0.
 */
final class ResumeChunkRunnable implements Runnable {
    private ChunkResultRunnable result;

    ResumeChunkRunnable(final ChunkResultRunnable result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.response.owner.uploadChunk(result.response.chunkIndex + 1, 0, 0);
    }
}
