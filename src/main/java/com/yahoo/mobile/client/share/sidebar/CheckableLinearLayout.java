/*
 * A LinearLayout that implements Checkable by keeping its checked flag in a CheckedState object.
 * When that flag is set, it adds the checked drawable state so state-list backgrounds can reflect
 * it.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private final CheckedState checkedState;

    public CheckableLinearLayout(Context context) {
        super(context);
        this.checkedState = new CheckedState();
        // Refreshing after checkedState is assigned rebuilds the drawable state now that the flag
        // can be read.
        refreshDrawableState();
    }

    public CheckableLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.checkedState = new CheckedState();
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return this.checkedState.isChecked();
    }

    @Override
    protected int[] onCreateDrawableState(int i) {
        // Asking the superclass for CHECKED_STATE_SET.length extra slots leaves room for
        // mergeDrawableStates to append the checked state without overflowing the array.
        int[] onCreateDrawableState = super.onCreateDrawableState(CheckedState.CHECKED_STATE_SET.length + i);
        // checkedState is still null while the superclass constructor builds the drawable state
        if (!(this.checkedState == null || !this.checkedState.isChecked())) {
            mergeDrawableStates(onCreateDrawableState, CheckedState.CHECKED_STATE_SET);
        }
        return onCreateDrawableState;
    }

    @Override
    public void setChecked(boolean z) {
        this.checkedState.setChecked(this, z);
    }

    @Override
    public void toggle() {
        this.checkedState.toggle(this);
    }
}
