package com.talmetec.sdk;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

/**
 * Preconditions provides static methods to check that a caller meets certain criteria.
 */
class Preconditions {

    static {
        // Merely referencing the class here has no effect beyond class loading.
        Preconditions.class.getSimpleName();
    }

    /** Private constructor to disallow instantiation. */
    private Preconditions() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Throws a null pointer exception if the first argument is null.
     *
     * @param reference the reference to check against null
     * @param error the desired message to print as
     */
    @RestrictTo(RestrictTo.Scope.GROUP_ID)
    static <T> T requireNonNull(T reference, @Nullable Object error) {
        if (reference != null) return reference;
        // A null message turns into the text "null" through String.valueOf.
        throw new NullPointerException(String.valueOf(error));
    }

    /**
     * Returns the first non-null object.
     *
     * @param obj1 the first object
     * @param obj2 the second object
     */
    @RestrictTo(RestrictTo.Scope.GROUP_ID)
    static <T> T firstNonNull(T obj1, T obj2) {
        // If both arguments are null, the result is null.
        return obj1 != null ? obj1 : obj2;
    }
}
