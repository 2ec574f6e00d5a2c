// Stand-in for the Aviary SDK's MoaPointParameter (the Aviary "Feather" photo editor library, which
// no registry serves): a point (x, y) of an editor action.
package com.aviary.android.feather.library.moa;

public class MoaPointParameter {
    float x;
    float y;

    public MoaPointParameter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setValue(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
