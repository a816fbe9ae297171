// Stand-in for the com.androidnetworking error class, written from its callers: the failure handed to
// JSONObjectRequestListener.onError (an HTTP status outside 2xx, an I/O error or a bad JSON body).
package com.androidnetworking.error;

public class ANError extends Exception {

    private static final long serialVersionUID = 1L;

    /** A reply that arrived but with a non-2xx status; the body is kept in the message. */
    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode + (errorBody == null || errorBody.isEmpty() ? "" : ": " + errorBody));
    }

    /** A request that failed before a usable reply (connection, I/O or JSON parse error). */
    public ANError(Throwable cause) {
        super(cause);
    }
}
