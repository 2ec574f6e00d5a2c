// Stand-in for the Aviary SDK's NativeFilter (the Aviary "Feather" photo editor library, which no
// registry serves): a filter made of editor actions; executeInPlace runs them in Java through
// MoaHD instead of the native Moa engine.
package com.aviary.android.feather.library.filters;

import android.graphics.Bitmap;

import com.aviary.android.feather.library.moa.MoaAction;
import com.aviary.android.feather.library.moa.MoaHD;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeFilter {

    /** The filter's actions; a filter starts with one action named after it. */
    protected final List<MoaAction> mActions = new ArrayList<MoaAction>();

    protected NativeFilter(String name) {
        mActions.add(new MoaAction(name));
    }

    /** Runs the actions on the bitmap, which must be mutable. */
    public void executeInPlace(Bitmap bitmap) throws JSONException {
        for (MoaAction action : mActions) {
            if (!MoaHD.apply(action, bitmap)) {
                throw new JSONException("action cannot run in place");
            }
        }
    }
}
