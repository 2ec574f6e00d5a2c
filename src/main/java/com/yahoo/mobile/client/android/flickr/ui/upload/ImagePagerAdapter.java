/*
 * Builds each page in code, adding the three views in a fixed order so the editor can find them by
 * child index. The bitmap is rendered on the editor's filter handler and set through its UI
 * handler. The page at the current index also becomes the editor's preview and overlay. The first
 * page built starts the editor's deferred setup once.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;

import java.io.File;

/**
 * The preview pages of the filter editor, one per photo of the queue. A page is a frame tagged with
 * its index, holding the photo (child 0), its edit button (child 1), which opens the Feather
 * editor, and the overlay for filter previews (child 2). The photo is drawn on the filter thread.
 */
final class ImagePagerAdapter extends PagerAdapter {
    private final ImageEditor editor;

    ImagePagerAdapter(ImageEditor editor) {
        this.editor = editor;
    }

    @Override
    public int getCount() {
        return editor.operationQueue.operations.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages serve as their own keys, so the page and the object are the same view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FrameLayout page = new FrameLayout(editor);
        // The index tag lets the page be found again by its position.
        page.setTag(Integer.valueOf(position));

        final ImageView image = new ImageView(editor);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView editButton = new ImageView(editor);
        editButton.setImageResource(R.drawable.icn_info_edit);
        // Starts hidden; the editor places it later through positionEditButton.
        editButton.setVisibility(View.INVISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The operation is looked up when the button is clicked, by the captured position,
                // so its path is read as it stands then.
                String path = editor.operationQueue.operations.get(position).srcPhotoPath;
                if (path != null) {
                    editor.launchFeatherEditor(Uri.fromFile(new File(path)));
                }
            }
        });
        page.addView(editButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        ImageView overlay = new ImageView(editor);
        overlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        overlay.setVisibility(View.INVISIBLE);
        page.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The first page built claims the overlay when none is set yet, and the current page's
        // overlay replaces any earlier one.
        if (position == editor.currentPage || editor.overlayImage == null) {
            editor.overlayImage = overlay;
        }

        container.addView(page);

        // Captured now, so the background load renders this page's own operation.
        final MultipleUploadDataStructure.UploadOperation operation = editor.operationQueue.operations.get(position);
        editor.filterHandler.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = editor.loadFilteredBitmap(operation);
                editor.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        image.setImageBitmap(bitmap);
                        // Only the current page registers its image as the preview view, and
                        // FilterApplyThread later updates that view.
                        if (position == editor.currentPage) {
                            editor.currentPreviewView = image;
                        }
                    }
                });
            }
        });

        // firstRun makes the deferred setup run once, from the first page created.
        if (editor.firstRun) {
            editor.firstRun = false;
            editor.postDeferredSetup();
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page itself, since isViewFromObject compares by identity.
        container.removeView((View) object);
    }
}
