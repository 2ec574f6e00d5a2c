/*
 * Builds a list-picker dialog from its arguments in one of three forms: a single-choice radio list
 * with OK and Cancel, a list drawn by ItemsPickerAdapter in which some rows can be disabled, or a
 * plain item list. Each form wires its own listener class, and those listeners reach the callback
 * given to setItemsListener through getPickerListener.
 */
package com.yahoo.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.threading.ValueUtils;

public class GenericItemsPickerDialogFragment extends BaseDialogFragment {

    /**
     * This is a plain field that is not kept in the arguments or the saved state, so a fragment
     * rebuilt by the system starts with none.
     */
    private DialogCallback itemsListener;

    public final void setItemsListener(DialogCallback listener) {
        itemsListener = listener;
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();

        final String[] argsChoiceItems = args.getStringArray("argsChoiceItems");
        final boolean[] argsEnabledChoices = args.getBooleanArray("argsChoiceItemsState");
        final boolean argsSingleChoiceMode = args.getBoolean("argsIsSingleChoice");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.fuji_AlertDialogStyle).setCancelable(true);

        // A non-empty "argsTitle" wins; "argsHeaderLayoutResId" is inflated as a custom title only
        // when there is no title text, and with neither the dialog has no title.
        final String title = args.getString("argsTitle");
        if (!ValueUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else if (args.containsKey("argsHeaderLayoutResId")) {
            final View headerView = LayoutInflater.from(appContext).inflate(args.getInt("argsHeaderLayoutResId"), null);
            builder.setCustomTitle(headerView);
        }

        // Single-choice true with items {A, B} and "argsCheckedItem" 1 gives radios with B
        // preselected. Single-choice false with flags {true, false} gives the adapter with B
        // greyed out. Empty or missing flags fall through to setItems.
        if (argsSingleChoiceMode && !ValueUtils.isEmpty(argsChoiceItems)) {
            builder.setSingleChoiceItems(argsChoiceItems, args.getInt("argsCheckedItem"), null);
            builder.setPositiveButton(android.R.string.ok, new ItemsPickerPositiveListener(this));
            builder.setNegativeButton(android.R.string.cancel, new ItemsPickerNegativeListener(this));
        } else if (!ValueUtils.isEmpty(argsChoiceItems) && !ValueUtils.isEmpty(argsEnabledChoices)) {
            builder.setAdapter(new ItemsPickerAdapter(getActivity(), argsChoiceItems, argsEnabledChoices), new ItemsPickerMultiChoiceListener(this, argsEnabledChoices));
        } else {
            builder.setItems(argsChoiceItems, new ItemsPickerItemListener(this));
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    // The listener given to setItemsListener, or null when none was given.
    static DialogCallback getPickerListener(GenericItemsPickerDialogFragment fragment) {
        return fragment.itemsListener;
    }

}
