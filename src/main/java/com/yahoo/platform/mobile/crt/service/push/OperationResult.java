/*
 * Outcome of an operation: success, or one of two failure kinds.
 */
package com.yahoo.platform.mobile.crt.service.push;

enum OperationResult {
    SUCCESS,
    HARD_FAILURE,
    SOFT_FAILURE
}
