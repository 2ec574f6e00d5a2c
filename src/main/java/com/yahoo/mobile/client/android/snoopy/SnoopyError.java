/*
 * Error values for cookie operations; Snoopy.errorFromCode maps status 3 or 4 to
 * SNOOPY_ERR_BC_INVALID_FORMAT, 5 to SNOOPY_ERR_BC_MATCH_NOTFOUND and any other non-zero code to
 * SNOOPY_ERR_UNKNOWN_YI13N_ERROR.
 */
package com.yahoo.mobile.client.android.snoopy;

/**
 * Enum for errors of the cookie manager.
 */
@Deprecated
public enum SnoopyError {
    SNOOPY_ERR_NETWORK("network not available"),
    SNOOPY_ERR_YI13N_NOT_INITIALIZED("yi13n not initialized"),
    SNOOPY_ERR_BC_INVALID_FORMAT("bcookie not valid"),
    SNOOPY_ERR_BC_MATCH_NOTFOUND("bcookie doesn't match the bcookie we have cached"),
    SNOOPY_ERR_BC_NOT_AVAILABLE("bcookie can not be retrieved from YQL"),
    SNOOPY_ERR_UNKNOWN("unknown error"),
    SNOOPY_ERR_UNKNOWN_YI13N_ERROR("unknown yi13n error");

    SnoopyError(String description) {}
}
