/*
 * Error values passed to the bcookie listeners; YI13N.errorFromCode maps the cookie service's
 * result codes onto them.
 */
package com.yahoo.uda.yi13n;

/**
 * Why a bcookie could not be read or set.
 */
public enum BCookieError {
    ERR_BC_INVALID_FORMAT,
    ERR_BC_MATCH_NOTFOUND,
    ERR_BC_NOT_AVAILABLE,
    ERR_NETWORK,
    ERR_UNKNOWN,
    ERR_YI13N_NOT_INITIALIZED
}
