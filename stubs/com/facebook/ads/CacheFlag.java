// Stand-in for the com.facebook.ads cache flags (5.x API), written from its callers: which assets
// to fetch along with an ad.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
