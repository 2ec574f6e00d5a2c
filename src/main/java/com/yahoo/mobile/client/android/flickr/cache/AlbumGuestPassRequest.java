/*
 * Describes a guest-pass request for one album with view, comment and download permissions.
 * Execute hands the four values to the Flickr client, and parse reads the resulting content URL
 * from the response listener. Equals and hashCode let identical requests be recognised as one key.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class AlbumGuestPassRequest extends FlickrRequest<String> {
    private String albumId;
    private boolean canView;
    private boolean canComment;
    private boolean canDownload;

    public AlbumGuestPassRequest(AlbumGuestPassCache profileCache2, String albumId,
                                 boolean canView, boolean canComment, boolean canDownload) {
        super();
        this.albumId = albumId;
        this.canView = canView;
        this.canComment = canComment;
        this.canDownload = canDownload;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.getAlbumGuestPass(this.albumId, this.canView, this.canComment, this.canDownload,
                listener);
    }

    @Override
    public String parse(FlickrResponseListener listener) {
        return listener.getContentUrl();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Two requests match only when the album id and all three permission flags agree; albumId
        // must be non-null, since both this and hashCode dereference it.
        if (obj != null && obj instanceof AlbumGuestPassRequest) {
            AlbumGuestPassRequest other = (AlbumGuestPassRequest)obj;
            return
                other.albumId.equals(this.albumId) &&
                other.canView == this.canView &&
                other.canComment == this.canComment &&
                other.canDownload == this.canDownload;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = 17;
        hashCode = 31 * hashCode + this.albumId.hashCode();
        // Each flag adds 0 when true and 1 when false; e.g. view true, comment false, download
        // true gives (31 * 31 * (527 + albumHash) + 1) * 31, wrapping on int overflow.
        hashCode = 31 * hashCode + (this.canView ? 0 : 1);
        hashCode = 31 * hashCode + (this.canComment ? 0 : 1);
        hashCode = 31 * hashCode + (this.canDownload ? 0 : 1);
        return hashCode;
    }

    @Override
    public String getName() {
        return "FlickrAlbumGuestPassUrl";
    }
}
