// Stand-in for the com.facebook.ads ad type (5.x API), written from its callers: the ad object
// handed to listener callbacks.
package com.facebook.ads;

public interface Ad {
}
