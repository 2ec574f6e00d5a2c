/*
 * Categorizes configuration errors as I/O, invalid JSON or other; the constructor keeps no code.
 */
package com.yahoo.android.yconfig;

public enum ErrorType {
    IO(-1),
    NOT_VALID_JSON(-2),
    OTHER(-3);

    ErrorType(int code) {
    }
}
