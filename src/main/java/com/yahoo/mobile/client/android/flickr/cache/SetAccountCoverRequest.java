/*
 * Describes one account-cover change as a user id plus a crop rectangle (x, y, width, height).
 * Execute passes these to the Flickr client. Equals and hashCode compare all five, so
 * AccountCoverManager can use the request as its pending-map key.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class SetAccountCoverRequest extends FlickrRequest<Void> {
    private final String userId;
    private final int cropX;
    private final int cropY;
    private final int cropW;
    private final int cropH;

    public SetAccountCoverRequest(AccountCoverManager accountCoverManager, String userId, int cropX, int cropY, int cropW,
                                       int cropH) {
        super();
        // Blank ids are stored as an empty string, so userId is never null here, and any two ids
        // TextUtil.isBlank reports blank compare equal.
        this.userId = TextUtil.isBlank(userId) ? "" : userId;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropW = cropW;
        this.cropH = cropH;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.setAccountCover(this.userId, this.cropX, this.cropY, this.cropW, this.cropH,
                listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj != null && obj instanceof SetAccountCoverRequest) {
            SetAccountCoverRequest other = (SetAccountCoverRequest)obj;
            return
                other.userId.equals(this.userId) &&
                other.cropX == this.cropX &&
                other.cropY == this.cropY &&
                other.cropW == this.cropW &&
                other.cropH == this.cropH;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // Example: userId hash u and crop (1, 2, 3, 4) give ((((31 + u) * 31 + 1) * 31 + 2) * 31 +
        // 3) * 31 + 4, wrapping on int overflow.
        hashCode = 31 * hashCode + (this.userId == null ? 0 : this.userId.hashCode());
        hashCode = 31 * hashCode + this.cropX;
        hashCode = 31 * hashCode + this.cropY;
        hashCode = 31 * hashCode + this.cropW;
        hashCode = 31 * hashCode + this.cropH;
        return hashCode;
    }

    @Override
    public String getName() {
        return "FlickrSetAccountCover";
    }
}
