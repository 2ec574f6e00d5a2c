package com.yahoo.android.sharing.action;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.yahoo.android.sharing.Analytics;
import com.yahoo.android.sharing.Analytics.AppInfo;
import com.yahoo.android.sharing.ShareData;
import com.yahoo.android.sharing.ShareType;

/**
 * Represents an action of any type that can be performed in order to share a set of sharing
 * data. This class is abstract, we should use derivations from this depending on the specific
 * share target
 */
public abstract class ShareAction {

    /**
     * @param context Android activity context
     * @throws NullPointerException If context is null
     */
    public final void setContext(final Context context) {
        // A null context is rejected here because getIcon and getLabel need one to resolve
        // resource ids.
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        this.context = context;
    }

    /** Context for this ShareAction */
    private Context context;

    /** Icon for this ShareAction */
    private Drawable icon;

    /** Resource id for the icon for this ShareAction */
    private int iconRes = -1;

    /** Label for this ShareAction */
    private String label;

    /** Resource id for the label for this ShareAction */
    private int labelRes = -1;

    /**
     * Constructor
     *
     * @param icon The icon for this ShareAction
     * @param label The label for this ShareAction
     */
    protected ShareAction(final Drawable icon, final String label) {
        this.icon = icon;
        this.label = label;
    }

    /**
     * Constructor
     *
     * @param iconRes The resource id for the icon
     * @param labelRes The resource id for the label
     */
    protected ShareAction(final int iconRes, final int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    /**
     * @return The icon as a Drawable
     */
    public final Drawable getIcon() {
        // A resource icon is loaded once and cached; without a context or resource id this returns
        // null.
        if (icon != null) {
            return icon;
        } else if (context != null && iconRes != -1) {
            icon =  context.getResources().getDrawable(iconRes);
            return icon;
        }
        return null;
    }

    /**
     * @return The lable as a String
     */
    public final String getLabel() {
        // A resource label is loaded once and cached; without a context or resource id this
        // returns null.
        if (label != null) {
            return label;
        } else if (context != null && labelRes != -1) {
            label = context.getString(labelRes);
            return label;
        }
        return null;
    }

    /**
     * Performs the share action on the provided ShareData
     *
     * @param shareData The ShareData to perform the share on
     */
    public final void perform(final ShareData shareData) {
        // Tracking runs after the share and calls shareData.getSubject(), so a null shareData
        // fails here even when share returns early.
        share(shareData);
        track(shareData);
    }

    /**
     * Performs the actual sharing action using the ShareData
     *
     * @param shareData The ShareData to use
     */
    protected abstract void share(final ShareData shareData);

    /**
     * Performs the tracking of the share using the ShareData
     *
     * @param shareData The ShareData to use
     */
    protected void track(final ShareData shareData) {
         final AppInfo appInfo = new AppInfo();
         appInfo.appName = getName();
         Analytics.logShare(appInfo, ShareType.UNSPECIFIED, shareData.getSubject());
    }

    /**
     * @return The name of this ShareAction for tracking
     */
    public abstract String getName();

    /**
     * @return The Android Context for this ShareAction
     */
    public final Context getContext() {
        return context;
    }

}
