package es.jalnolin.filebrowser.fzfilemanager.battery.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationUtils {
    /**
     * Scales the view evenly about its centre from firstScale to secondScale over duration ms. For
     * example, 1f to 0.5f halves it and fill-after keeps it halved.
     */
    public static void scaleView(View view, float firstScale, float secondScale, long duration, Animation.AnimationListener animationListener) {
        Animation anim = new ScaleAnimation(
                firstScale, secondScale, // Start and end values for the X axis scaling
                firstScale, secondScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setAnimationListener(animationListener);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }
}
