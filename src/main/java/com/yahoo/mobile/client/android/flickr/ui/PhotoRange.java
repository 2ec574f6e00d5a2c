/*
 * Builds one justified row of photos. Photos are added, each scaled to the row's max height, until
 * their summed widths reach the max width. The row height is then shrunk so the row fits exactly.
 * When either limit is zero or negative, the row completes after one photo, sized from the other
 * limit or from the photo itself. scaleHeight then makes room for the spacing, and getPhotoWidth
 * gives each photo's width at the final height.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;

import java.util.ArrayList;

public final class PhotoRange {
    private boolean complete;
    private int width;
    private int maxWidth;
    private int maxHeight;
    private int spacing;
    private int height;
    private ArrayList<BasePhotoSource> photos;
    private int offset;

    public PhotoRange(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth > 0 ? maxWidth : 0;
        this.maxHeight = maxHeight > 0 ? maxHeight : 0;

        photos = new ArrayList<BasePhotoSource>();

        offset = 0;
        width = 0;
        spacing = 0;
        height = this.maxHeight;
        complete = false;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final int getOffset() {
        return offset;
    }

    /**
     * Must be set before the addPhoto call that completes the row, because scaleHeight reads the
     * spacing only at that moment.
     */
    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * 
     * @param photo The photo to add
     * @return true once the range is complete
     */
    public final boolean addPhoto(BasePhotoSource photo) {
        // A null photo leaves the range unchanged and only reports whether it is already complete.
        if (photo != null) {
            int photoWidth = photo.getWidth();
            int photoHeight = photo.getHeight();

            if (photoWidth == 0 || photoHeight == 0) {
                // Photos with a zero dimension are treated as 240x240 squares, so the ratio math
                // below never divides by zero.
                photoWidth = photoHeight = 240;
            }

            photos.add(photo);
            if (maxWidth <= 0 && maxHeight <= 0) {
                width = photoWidth;
                height = photoHeight;

                scaleHeight();
                complete = true;
            } else if (maxWidth <= 0) {
                height = maxHeight;
                width = (photoWidth * maxHeight) / photoHeight;

                scaleHeight();
                complete = true;
            } else if (maxHeight <= 0) {
                width = maxWidth;
                height = (photoHeight * maxWidth) / photoWidth;

                scaleHeight();
                complete = true;
            } else {
                // Example: maxWidth 1000 and maxHeight 300. Photos of 400x300 and 800x600 add 400
                // each, giving 800, so the row is not complete. A third photo of 600x300 adds 600,
                // giving 1400, so height becomes 300*1000/1400 = 214 and width is clamped to 1000.
                width += (photoWidth * maxHeight) / photoHeight;
                if (maxWidth > 0 && width >= maxWidth) {
                    height = (maxHeight * maxWidth) / width;
                    width = maxWidth;
                    // Integer division can give 0 for a very wide row, so height is kept at no
                    // less than 1.
                    if (height <= 0) {
                        height = 1;
                    }

                    scaleHeight();
                    complete = true;
                }
            }
        }
        return complete;
    }

    private void scaleHeight() {
        // We need to ensure the height of the blocks in the range is correct despite spacing
        // being added later. So ensure that we scale down the block height and the spacing is
        // real. That the ratio of the height to width is expressing the correct size once all
        // the spacings have been added
        int realSpacing = spacing * (photos.size() - 1);
        height = (height * width) / (width + realSpacing);
    }

    public final boolean isComplete() {
        return complete;
    }

    public final int getPhotoCount() {
        return photos.size();
    }

    public final BasePhotoSource getPhoto(int index) {
        if (photos != null && index >= 0 && index < photos.size()) {
            return photos.get(index);
        }
        return null;
    }

    public final int getPhotoWidth(int index) {
        BasePhotoSource photo = getPhoto(index);
        if (photo == null) {
            return 0;
        }
        int photoHeight = photo.getHeight();
        if (photoHeight <= 0) {
            new StringBuilder("Photo is null height ").append(photo.getPhotoId());
            return 0;
        }
        // Keeps the photo's aspect ratio at the row height. Returns 0 for an out-of-range index or
        // a photo without a positive height.
        return (photo.getWidth() * height) / photoHeight;
    }

    public final int getHeight() {
        return height;
    }
}
