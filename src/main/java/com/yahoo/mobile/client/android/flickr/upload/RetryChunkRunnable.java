package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Sends the same chunk again, passing chunkRetryCount plus one and the same timeoutMs.
 */
final class RetryChunkRunnable implements Runnable {
    private ChunkResultRunnable result;

    RetryChunkRunnable(final ChunkResultRunnable result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.response.owner.uploadChunk(result.response.chunkIndex, result.response.chunkRetryCount + 1,
                result.response.timeoutMs);
    }
}
