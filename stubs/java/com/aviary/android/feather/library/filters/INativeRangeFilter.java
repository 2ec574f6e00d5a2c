// Stand-in for the Aviary SDK's INativeRangeFilter (the Aviary "Feather" photo editor library,
// which no registry serves): a filter with one adjustable value.
package com.aviary.android.feather.library.filters;

import com.aviary.android.feather.library.moa.MoaFloatParameter;

public interface INativeRangeFilter {
    void setValue(Float value);

    MoaFloatParameter getValue();
}
