/*
 * Groups photos into PhotoSpan rows at construction and again on every notifyDataSetChanged. It
 * then draws each span as a horizontal LinearLayout of ImageViews, sized from the span's
 * precomputed widths. The row count is the span count, not the photo count. The photo index for a
 * cell is span.start plus the cell's place in the row, and each image is bound through
 * PhotoResultsAdapter.bindPhoto.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a photo list in justified rows: each row holds as many photos, at
 * their own aspect ratio, as fill the strip width at about the thumbnail height, and is then
 * scaled to fill it exactly. A list row is one {@link PhotoSpan}.
 */
class JustifiedPhotoAdapter extends PhotoResultsAdapter {

    private final Context context;
    private final List<PhotoSpan> spans;
    private final int stripWidth;
    private final int thumbHeight;

    JustifiedPhotoAdapter(PhotoDataListView view, Context context) {
        super(view);
        this.context = context;
        // When the view has a span list, the adapter fills that same list, so the view sees the
        // spans built here.
        this.spans = view.spanList != null ? view.spanList : new ArrayList<PhotoSpan>();
        this.stripWidth = view.stripWidth;
        this.thumbHeight = view.thumbHeight;
        buildSpans();
    }

    JustifiedPhotoAdapter(RecentContactsPhotoDataListView list, Context context) {
        super(list);
        this.context = context;
        this.spans = new ArrayList<PhotoSpan>();
        this.stripWidth = list.stripWidth;
        this.thumbHeight = list.thumbHeight;
        buildSpans();
    }

    /**
     * A width of 0 or less falls back to the screen width in pixels.
     */
    private int stripWidth() {
        if (stripWidth > 0) {
            return stripWidth;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private int rowHeight() {
        return thumbHeight > 0 ? thumbHeight : dpToPx(150);
    }

    private static float aspect(DataItem.PhotoCommonDataItem photo) {
        // Missing or non-positive dimensions count as square, so a photo without a size cannot
        // cause a division by zero.
        if (photo == null || photo.width <= 0 || photo.height <= 0) {
            return 1.0f;
        }
        return (float) photo.width / photo.height;
    }

    /**
     * Packs photos greedily. It adds aspect ratios until the row, at full height, would be at
     * least as wide as the strip, then lowers the row height so the row fits exactly. Example:
     * with width 1080, height 300 and aspects 1.5, 1.0, 1.5, the running widths are 450, 750 and
     * 1200 px, so the third photo closes the row at height 1080 / 4.0 = 270.
     */
    private void buildSpans() {
        spans.clear();
        int width = stripWidth();
        int height = rowHeight();
        int count = getPhotoCount();
        int start = 0;
        float aspectSum = 0;
        for (int i = 0; i < count; i++) {
            aspectSum += aspect(getPhoto(i));
            if (aspectSum * height >= width) {
                addSpan(start, i - start + 1, (int) (width / aspectSum));
                start = i + 1;
                aspectSum = 0;
            }
        }
        // Photos left over after the last full row form a final row at the normal height, which
        // may be narrower than the strip.
        if (start < count) {
            addSpan(start, count - start, height);
        }
    }

    private void addSpan(int start, int count, int height) {
        int[] widths = new int[count];
        for (int i = 0; i < count; i++) {
            // Widths are rounded one by one, so a row can miss the strip width by a pixel or so;
            // in the example above they are 405, 270 and 405.
            widths[i] = Math.round(aspect(getPhoto(start + i)) * height);
        }
        spans.add(new PhotoSpan(start, count, height, widths));
    }

    @Override
    public void notifyDataSetChanged() {
        // Spans are rebuilt before observers hear of the change, so the list reads the new row
        // count.
        buildSpans();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return spans.size();
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        // A recycled row still holds the images from its previous row; these are dropped, and new
        // ImageViews are made on every bind.
        rowView.removeAllViews();
        // A row outside the span list comes back empty instead of throwing.
        if (row < 0 || row >= spans.size()) {
            return rowView;
        }
        PhotoSpan span = spans.get(row);
        // a row that the list hands back keeps its layout params, which hold the list's marks on the row
        if (rowView.getLayoutParams() != null) {
            rowView.getLayoutParams().height = span.height;
        } else {
            rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, span.height));
        }
        for (int i = 0; i < span.count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rowView.addView(imageView, new LinearLayout.LayoutParams(span.widths[i], span.height));
            bindPhoto(imageView, span.start + i);
        }
        return rowView;
    }

    /** Each photo of a row takes its own taps, so the rows need no item click listener. */
    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }
}
