/*
 * Holds one flag per editable field, set true where the merged photos hold different values. The
 * constructor ignores its argument, so every flag starts false.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

/**
 * For the merged view of several photos: which fields the photos do not agree on.
 */
final class EditDiffState {
    boolean titleDiffers;
    boolean descriptionDiffers;
    boolean privacyDiffers;
    boolean venueDiffers;
    boolean setsDiffer;
    boolean groupsDiffer;
    boolean tagsDiffer;
    boolean safetyLevelDiffers;
    boolean locationPrivacyDiffers;

    EditDiffState(EditInfoActivity activity) {
    }
}
