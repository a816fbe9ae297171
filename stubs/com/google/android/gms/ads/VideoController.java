// Stand-in for the mobile ads SDK video controller (pre-20 API), written from its callers: the
// video side of a native ad. A native ad never loads with this stand-in, so no instance exists.
package com.google.android.gms.ads;

public abstract class VideoController {

    public abstract boolean hasVideoContent();

    public abstract float getAspectRatio();

    public abstract VideoLifecycleCallbacks getVideoLifecycleCallbacks();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
