/*
 * Full-screen dialog for editing a photo description. newInstance puts the starting text in the
 * arguments. onCreateView builds a header with done and back actions above a text box that fills
 * the remaining height, and prefills that box from the arguments. The done and back listeners
 * receive the fragment itself, and they read the text through descriptionInput.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;

/**
 * Edits the description of a photo. Done hands the text to the target fragment, a
 * {@link DescriptionListener}; back closes without a change.
 */
public class EditDescriptionFragment extends DialogFragment {

    /**
     * Arguments key for the starting text; used only inside this class.
     */
    private static final String EXTRA_DESCRIPTION = "EXTRA_DIALOG_OLD_DESCRIPTION";

    /**
     * Assigned in onCreateView, so it is null until the view exists.
     */
    EditText descriptionInput;

    /**
     * A null description is allowed and leaves the text box empty.
     */
    public static EditDescriptionFragment newInstance(String description) {
        EditDescriptionFragment fragment = new EditDescriptionFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_DESCRIPTION, description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with the light non-fullscreen theme, so the dialog covers the screen like a
        // page.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FlickrTheme_Light_NoFullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with a white background instead of inflated from a layout.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        FlickrHeaderView header = new FlickrHeaderView(inflater.getContext());
        header.setTitle(R.string.about_profile_description);
        header.setActionText(R.string.button_text_done);
        // Both header listeners get the fragment itself, so they act on this dialog and its text
        // box.
        header.setOnDoneClickListener(new DescriptionSaveListener(this));
        header.setOnBackClickListener(new CloseDialogListener(this));
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        descriptionInput = new EditText(inflater.getContext());
        descriptionInput.setGravity(Gravity.TOP);
        descriptionInput.setHint(R.string.edit_photo_desc_empty);
        // Missing arguments are treated the same as a null description.
        String description = getArguments() == null ? null : getArguments().getString(EXTRA_DESCRIPTION);
        // The text box is prefilled only on first creation, not when the fragment is rebuilt from
        // saved state.
        if (description != null && savedInstanceState == null) {
            descriptionInput.setText(description);
            // Places the cursor after the last character so typing continues the text.
            descriptionInput.setSelection(description.length());
        }
        // A height of 0 with weight 1 makes the text box take all space below the header.
        root.addView(descriptionInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
