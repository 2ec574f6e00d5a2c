/*
 * Shows a delete confirmation overlay whose message depends on how many photos are selected. The
 * count lives in the arguments bundle. setSelectedCount writes it, creating the bundle if needed,
 * and rebinds the message when the view already exists. onViewCreated wires the confirm and cancel
 * handlers and then binds the message. setListener keeps the listener in a package-visible field.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * A fragment to handle photo deletes.
 *
 */
public class DeletePhotosOverlayFragment
        extends FlickrOverlayFragment {

    DeletePhotosActionListener listener;

    @Override
    protected View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup parent,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay_delete, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View confirm = view.findViewById(R.id.fragment_overlay_delete_confirm);
        confirm.setOnClickListener(new DeletePhotosConfirmClickListener(this));

        View cancel = view.findViewById(R.id.fragment_overlay_delete_cancel);
        cancel.setOnClickListener(new DeletePhotosCancelClickListener(this));

        bindMessage(view);
    }

    private void bindMessage(final View view) {
        TextView message = (TextView) view.findViewById(R.id.fragment_overlay_delete_message);

        // This needs arguments to exist, so setSelectedCount must run before the view is created.
        Bundle args = getArguments();
        int photoCount = args.getInt("EXTRA_SELECTED_COUNT");
        // A count of 3 gives the plural text with 3. A count of 1, 0 or a missing key (read as 0)
        // gives the single-item text.
        if (photoCount > 1) {
            message.setText(getString(R.string.photo_selection_delete_multiple_items,
                    photoCount));
        } else {
            message.setText(getString(R.string.photo_selection_delete_item));
        }
    }

    public final void setSelectedCount(int count) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putInt("EXTRA_SELECTED_COUNT", count);
        // Before the view exists, the stored count is picked up later when onViewCreated binds the
        // message.
        if (getView() != null) {
            bindMessage(getView());
        }
    }

    public final void setListener(DeletePhotosActionListener listener) {
        this.listener = listener;
    }
}
