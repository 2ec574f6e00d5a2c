package com.yahoo.widget.dialogs;

/**
 * Listener type for the buttons of GenericConfirmationDialogFragment.
 */
public interface DialogCallback {
}
