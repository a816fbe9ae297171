// Stand-in for the com.androidnetworking HTTP client, written from its callers in this app
// (MainActivity.getConfig): only a GET request whose JSON body comes back on the main thread.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Starts building a GET request for the given URL. */
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
