/*
 * Draws a 220dp circuit image revealed from the bottom up to a moving line, with a scan-bar image
 * centred on that line. start() posts a runnable every 20 ms that moves progress between 0 and 100
 * in steps of 2 and redraws. stop() ends the posting and pushes progress far above 100. The
 * constructor loads both bitmaps from style attributes, falling back to drawables, and onMeasure
 * and onDraw depend on them.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.hieuung;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import es.jalnolin.filebrowser.fzfilemanager.R;

public class CpuCoolView extends View {
    private int scanWidth;
    Bitmap fgBitmap;
    Bitmap scanBitmap;
    BitmapShader fgShader;
    Paint paint;
    Matrix scanMatrix;
    int height = 0;
    int progress = 0;

    Context mContext;
    Handler handler;

    /**
     * Starts false, so the sweep from 40 goes down before it turns at 0.
     */
    boolean raise;
    boolean run;

    Runnable runnable = new ScanRunnable();

    public CpuCoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CPU_coolview);

        // A no-argument Handler binds to the looper of the thread that builds the view, so the
        // posts run there.
        handler = new Handler();
        //khoi tao bitmap
        paint = new Paint();
        paint.setAntiAlias(true);
        fgBitmap = BitMapUtils.scaleBitmap(BitmapFactory.decodeResource(
                context.getResources(), typedArray.getResourceId(0,
                        R.drawable.ic_cool_down_circuit_board)), SysUtil.dptopx(mContext, 220), SysUtil.dptopx(mContext, 220));
        scanBitmap = BitMapUtils.scaleBitmap(BitmapFactory.decodeResource(
                context.getResources(), typedArray.getResourceId(1,
                        R.drawable.animation02_01_bg)), SysUtil.dptopx(mContext, 220));
        typedArray.recycle();

        fgShader = new BitmapShader(fgBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        scanMatrix = new Matrix();
    }

    /**
     * Ignores the measure specs and takes the size of the foreground bitmap.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        scanWidth = scanBitmap.getWidth();
        height = fgBitmap.getHeight();
        setMeasuredDimension(fgBitmap.getWidth(), height);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShader(fgShader);
        // Top edge = height*(100-progress)/100, so at height 600 and progress 40 it is 360 and the
        // lower 240 pixels show.
        canvas.drawRect(0, (height * (100 - progress)) / 100, getRight(),
                height, paint);
        scanMatrix.setTranslate((getWidth() - scanWidth) / 2, (height * (100 - progress)) / 100);
        canvas.drawBitmap(scanBitmap, scanMatrix, paint);
    }

    public void start() {
        run = true;
        progress = 40;
        handler.postDelayed(runnable, 20);
    }

    public void stop() {
        run = false;
        // At 1000 the top edge is height*(-900)/100, far above the view, so the whole image shows
        // and the scan bar is drawn out of sight.
        progress = 1000;
        postInvalidate();
        handler.removeCallbacks(runnable);
    }

    class ScanRunnable implements Runnable {

        @Override
        public void run() {
            if (run) {
                // Turns only at exactly 0 or 100, which even values stepped by 2 always reach.
                if (progress == 0) {
                    raise = true;
                } else if (progress == 100) {
                    raise = false;
                }

                if (raise) {
                    progress += 2;
                } else {
                    progress -= 2;
                }

                postInvalidate();
                handler.postDelayed(runnable, 20);
            }
        }

    }

}
