// Stand-in for the wave-loading progress view, written from its callers (OneFragment and
// BatteryCharge): a round gauge filled up to the progress level with a moving wave edge, and a
// title drawn in its centre. Only the progressValue and centerTitle properties are used.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private static final int WAVE_COLOR = Color.parseColor("#4CAF50");
    private static final int BORDER_COLOR = Color.parseColor("#388E3C");
    private static final float WAVES_ACROSS = 1.5f;
    /** Phase moved per frame while the view is shown, in radians. */
    private static final float PHASE_STEP = 0.08f;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();

    private int progressValue;
    private String centerTitle = "";
    private float phase;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(WAVE_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(BORDER_COLOR);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
    }

    public int getProgressValue() {
        return progressValue;
    }

    /** Sets the fill level, 0 to 100 (values outside are clamped). */
    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle == null ? "" : centerTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f - borderPaint.getStrokeWidth();
        float left = cx - radius;
        float top = cy - radius;
        float size = 2 * radius;

        canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clip);

        // The wave's mean line sits at the progress level, measured up from the bottom.
        float level = top + size * (1f - progressValue / 100f);
        float amplitude = (progressValue == 0 || progressValue == 100) ? 0f : size * 0.04f;
        wave.reset();
        wave.moveTo(left, top + size);
        int steps = 48;
        for (int i = 0; i <= steps; i++) {
            float x = left + size * i / steps;
            double angle = 2 * Math.PI * WAVES_ACROSS * i / steps + phase;
            wave.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wave.lineTo(left + size, top + size);
        wave.close();
        canvas.drawPath(wave, wavePaint);
        canvas.restore();

        canvas.drawCircle(cx, cy, radius, borderPaint);

        titlePaint.setTextSize(radius * 0.4f);
        float baseline = cy - (titlePaint.descent() + titlePaint.ascent()) / 2f;
        canvas.drawText(centerTitle, cx, baseline, titlePaint);

        if (amplitude > 0 && isShown()) {
            phase = (phase + PHASE_STEP) % (float) (2 * Math.PI);
            postInvalidateOnAnimation();
        }
    }
}
