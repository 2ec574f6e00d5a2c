package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;

/**
 * Utility class that encapsulates information about a pending request. These should be equal if and
 * only if they always give the same result.
 * {@link #requestId} is not considered for the purpose of equality because it is always unique.
 */
final class PendingRequest {
    /**
     * Ignored by equals and hashCode.
     */
    public final int requestId;
    public final FlickrDecodeSize decodeSize;
    public final PhotoSize scaleType;

    public PendingRequest(int requestId, FlickrDecodeSize decodeSize, PhotoSize scaleType) {
        this.requestId = requestId;
        this.decodeSize = decodeSize;
        this.scaleType = scaleType;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PendingRequest that = (PendingRequest) o;

        // Throws if decodeSize is null; scaleType is compared by identity, which is enough for
        // enum-like constants.
        if (!decodeSize.equals(that.decodeSize))
            return false;
        if (scaleType != that.scaleType)
            return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = decodeSize.hashCode();
        result = 31 * result + scaleType.hashCode();
        return result;
    }
}
