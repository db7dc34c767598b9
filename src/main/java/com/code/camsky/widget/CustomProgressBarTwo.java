/*
 * A small progress ring (0..100) for a playing voice or loading item: a grey circle with the done
 * part drawn over it.
 */
package com.code.camsky.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressBarTwo extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CustomProgressBarTwo(Context context) {
        this(context, null);
    }

    public CustomProgressBarTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke, converted to pixels.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // Insetting by the full stroke width keeps the half of the stroke that lies outside the
        // path inside the view, so the ring is not clipped.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The one paint is recoloured twice per draw: the grey track first, then the progress arc
        // over it.
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#7F66A3"));
        // The sweep starts at -90 degrees (12 o'clock) and runs clockwise. A progress of 25 gives
        // 90 degrees, a quarter ring ending at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
