/*
 * Names the upload steps in run order and picks, for a stopped operation, the step its retry goes
 * back to.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

/**
 * The step an upload operation has reached. Each phase is set when its work starts: PHASE_PREPARE
 * while the file is prepared, PHASE_TRANSFER while it is sent, PHASE_ADDTOSET while the photo is
 * added to albums and tagged, PHASE_END when all is done. Parcelled and stored as its ordinal.
 */
public enum UploadPhase {
    /**
     * The declaration order gives the ordinals that are parcelled and stored, so reordering these
     * constants would change what stored values read back as.
     */
    PHASE_INIT,
    PHASE_PREPARE,
    PHASE_TRANSFER,
    PHASE_ADDTOSET,
    PHASE_END;

    /**
     * The phase an operation that stopped in the given phase resumes from, so that the step that
     * was in progress runs again: a failed preparation starts from the beginning, a failed
     * transfer prepares nothing again, a failed album step sends nothing again.
     */
    public static UploadPhase retryPhase(UploadPhase failed) {
        switch (failed) {
            case PHASE_PREPARE:
                return PHASE_INIT;
            case PHASE_TRANSFER:
                return PHASE_PREPARE;
            case PHASE_ADDTOSET:
            // An operation that stopped after everything ran is also sent back to the transfer
            // step, two steps back.
            case PHASE_END:
                return PHASE_TRANSFER;
            default:
                // Only PHASE_INIT reaches here, and it stays PHASE_INIT.
                return PHASE_INIT;
        }
    }
}
