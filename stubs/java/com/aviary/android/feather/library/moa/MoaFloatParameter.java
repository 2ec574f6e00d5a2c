// Stand-in for the Aviary SDK's MoaFloatParameter (the Aviary "Feather" photo editor library, which
// no registry serves): a float value of an editor action.
package com.aviary.android.feather.library.moa;

public class MoaFloatParameter {
    private float value;

    public MoaFloatParameter(float value) {
        this.value = value;
    }

    public float get() {
        return value;
    }
}
