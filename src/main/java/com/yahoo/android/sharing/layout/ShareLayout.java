package com.yahoo.android.sharing.layout;

import com.yahoo.android.sharing.action.AppShareAction;
import com.yahoo.android.sharing.action.ShareAction;

import java.util.List;

/**
 * A share dialog layout that shows a title, a list or grid of apps and a bar of service providers.
 */
public interface ShareLayout {

    /**
     * Sets the title of the dialog.
     *
     * @param title title string to set for the dialog
     */
    void setTitle(final String title);

    /**
     * Creates and populates the dialog, including adapters, etc.
     *
     * @param shareOptions list of possible apps to share with, with their labels and icons
     * @param listener ShareActionListener callback for when a user selects an option
     */
    void setItems(final List<AppShareAction> shareOptions, final ShareActionListener listener);

    /**
     * Populates the service provider bar of the dialog.
     *
     * @param providers list of supported third party service providers
     * @param listener ShareActionListener callback for when a user selects an option
     */
    void setProviders(final List<ShareAction> providers, final ShareActionListener listener);
}
