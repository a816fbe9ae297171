// Stand-in for the com.facebook.ads error (5.x API), written from its callers: what onError
// receives. Made only by this stand-in, for requests that got no ad.
package com.facebook.ads;

public class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
