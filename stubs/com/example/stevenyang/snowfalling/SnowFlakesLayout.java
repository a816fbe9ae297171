// Stand-in for the falling-snow layout, written from its caller (PhoneCoolerEffect): a FrameLayout
// that, once startSnowing() is called, adds an image at a random spot along the top at a fixed
// interval and lets it fall to the bottom, optionally swaying sideways and fading out, until the
// whole snowing time is over.
package com.example.stevenyang.snowfalling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class SnowFlakesLayout extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    private long wholeAnimateTiming;
    private long animateDuration;
    private long generateSnowTiming;
    private int minSnowSizeDp;
    private int maxSnowSizeDp;
    private int imageResourceId;
    private boolean randomCurving;
    private boolean alphaFade;
    private long stopAt;

    private final Runnable generator = new Runnable() {
        @Override
        public void run() {
            if (SystemClock.uptimeMillis() >= stopAt) {
                return;
            }
            addFlake();
            handler.postDelayed(this, generateSnowTiming);
        }
    };

    public SnowFlakesLayout(Context context) {
        super(context);
        init();
    }

    public SnowFlakesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Stops any snowing, clears the flakes and restores the default settings. */
    public void init() {
        handler.removeCallbacks(generator);
        removeAllViews();
        wholeAnimateTiming = 10_000;
        animateDuration = 5_000;
        generateSnowTiming = 300;
        minSnowSizeDp = 8;
        maxSnowSizeDp = 24;
        imageResourceId = 0;
        randomCurving = false;
        alphaFade = false;
    }

    /** How long new flakes keep coming after startSnowing(), in ms. */
    public void setWholeAnimateTiming(long millis) {
        wholeAnimateTiming = millis;
    }

    /** How long one flake takes to fall through the layout, in ms. */
    public void setAnimateDuration(long millis) {
        animateDuration = millis;
    }

    /** The interval between two new flakes, in ms. */
    public void setGenerateSnowTiming(long millis) {
        generateSnowTiming = Math.max(1, millis);
    }

    /** The bounds, in dp and in either order, of the random flake size. */
    public void setRandomSnowSizeRange(int bound1, int bound2) {
        minSnowSizeDp = Math.max(1, Math.min(bound1, bound2));
        maxSnowSizeDp = Math.max(1, Math.max(bound1, bound2));
    }

    public void setImageResourceID(int resourceId) {
        imageResourceId = resourceId;
    }

    /** Makes each flake sway sideways along a sine curve while it falls. */
    public void setEnableRandomCurving(boolean enable) {
        randomCurving = enable;
    }

    /** Makes each flake fade out as it falls. */
    public void setEnableAlphaFade(boolean enable) {
        alphaFade = enable;
    }

    public void startSnowing() {
        handler.removeCallbacks(generator);
        stopAt = SystemClock.uptimeMillis() + wholeAnimateTiming;
        handler.post(generator);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(generator);
        super.onDetachedFromWindow();
    }

    private void addFlake() {
        if (imageResourceId == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int sizeDp = minSnowSizeDp + random.nextInt(maxSnowSizeDp - minSnowSizeDp + 1);
        final int size = Math.max(1, Math.round(sizeDp * density));
        final ImageView flake = new ImageView(getContext());
        flake.setImageResource(imageResourceId);
        flake.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(flake, new LayoutParams(size, size));

        final float startX = random.nextFloat() * Math.max(1, getWidth() - size);
        final float endY = getHeight();
        final float swing = randomCurving ? (0.5f + random.nextFloat()) * size * 2 : 0f;
        final float waves = 1f + random.nextFloat() * 2f;
        final float phase = random.nextFloat() * (float) (2 * Math.PI);
        flake.setTranslationX(startX);
        flake.setTranslationY(-size);

        ValueAnimator fall = ValueAnimator.ofFloat(0f, 1f);
        fall.setDuration(animateDuration);
        fall.setInterpolator(new LinearInterpolator());
        fall.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                flake.setTranslationY(-size + t * (endY + size));
                if (swing != 0f) {
                    flake.setTranslationX(startX
                            + swing * (float) Math.sin(phase + t * waves * 2 * Math.PI));
                }
                if (alphaFade) {
                    flake.setAlpha(1f - t);
                }
            }
        });
        fall.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(flake);
            }
        });
        fall.start();
    }
}
