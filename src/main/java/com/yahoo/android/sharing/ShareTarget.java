package com.yahoo.android.sharing;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * Information to display to the user about an application that was
 * dynamically obtained from the platform for sharing.
 */
public class ShareTarget {
    
    /** The {@link ResolveInfo} for the share target. */
    private ResolveInfo resolveInfo;
    
    /** User has chosen this item? */
    private boolean selected;
    
    /** The label for the share target. */
    private String label;
    
    /** The icon for the share target. */
    private Drawable icon;

    /**
     * Key for priorities, fallback targets and per-package share data.
     */
    private String packageName;
    
    /**
     * Lower values list first; installed known packages get 1 to 5, other installed apps get 7.
     */
    private int sortOrder;
    
    /**
     * Returns the {@link ResolveInfo} for this target, or <code>null</code> if
     * none was set.
     * 
     * @return object for this resolved target, or <code>null</code> if none
     */
    public final ResolveInfo getResolveInfo() {
        // Null for fallback targets, which come from no resolved activity.
        return resolveInfo;
    }

    /**
     * Sets the {@link ResolveInfo} for this target, may be <code>null</code>.
     * 
     * @param resolveInfo
     *            the resolve information, <code>null</code> if none
     */
    public final void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }
    
    /**
     * Is the item selected?
     * @return true if the item is selected
     */
    public final boolean isSelected() {
        return selected;
    }
    /**
     * Set the item as selected.
     * @param selected whether the item is selected
     */
    public final void setSelected(boolean selected) {
        // Installed targets are built with true, fallback targets with false.
        this.selected = selected;
    }

    /**
     * Returns the label for the share target.
     * 
     * @return the label for the share target
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Sets the label for the share target.
     * 
     * @param label
     *            the label for the share target
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the icon for the share target.
     * 
     * @return the icon for the share target
     */
    public final Drawable getIcon() {
        // A fallback target is listed only when this is non-null.
        return icon;
    }

    /**
     * Sets the icon for the share target.
     * 
     * @param icon
     *            the icon for the share target
     */
    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * @return the packageName
     */
    public final String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public final void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the sortOrder
     */
    public final int getSortOrder() {
        return sortOrder;
    }

    /**
     * @param sortOrder the sortOrder to set
     */
    public final void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
