package com.flurry.android.impl.core.reference;

import java.lang.ref.WeakReference;

/**
 * A weak reference that equals another one referring to the same object (by the object's own
 * equals), so references can be used as map keys and looked up again.
 */
public class EquatableWeakReference<T> extends WeakReference<T> {

    private final int fHash;

    public EquatableWeakReference(T referent) {
        super(referent);
        fHash = referent == null ? 0 : referent.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EquatableWeakReference)) {
            return false;
        }
        Object mine = get();
        Object theirs = ((EquatableWeakReference<?>) o).get();
        return mine == null ? theirs == null : mine.equals(theirs);
    }

    @Override
    public int hashCode() {
        return fHash;
    }
}
