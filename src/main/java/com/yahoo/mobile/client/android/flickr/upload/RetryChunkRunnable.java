package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Sends the same chunk again, passing chunkLength plus one and the same chunkOffset.
 */
final class RetryChunkRunnable implements Runnable {
    private ChunkResultRunnable result;

    RetryChunkRunnable(final ChunkResultRunnable result) {
        this.result = result;
    }

    @Override
    public final void run() {
        result.response.owner.uploadChunk(result.response.retryDelay, result.response.chunkLength + 1,
                result.response.chunkOffset);
    }
}
