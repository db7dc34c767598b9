/*
 * A ring that fills clockwise from the top in proportion to progress / max (attribute rpb_max,
 * default 100), e.g. a countdown.
 */
package com.code.camsky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.code.camsky.R;

public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Default 100, replaced by rpb_max when the attribute is set; setProgress keeps progress
     * within 0 to max.
     */
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default ring width is 4dp, e.g. 12 pixels at density 3, replaced by rpb_ringWidth when
        // set.
        float ringWidth = 4 * getResources().getDisplayMetrics().density;
        int ringColor = ContextCompat.getColor(context, R.color.color_B4B4B4);
        int progressColor = ContextCompat.getColor(context, R.color.color_0CC678);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
            max = a.getInt(R.styleable.RoundProgressBar_rpb_max, max);
            ringWidth = a.getDimension(R.styleable.RoundProgressBar_rpb_ringWidth, ringWidth);
            a.recycle();
        }
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        // Round caps only on the progress arc, so its ends stand out over the flat full ring drawn
        // beneath it.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
    }

    /**
     * The current progress is not clamped here; only the next setProgress clamps against the new
     * max.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamped to 0 to max, e.g. with max 100: -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke width; without
        // it the outer half of the ring would be cut off at the view's edges.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // A max of 0 or less skips the arc, which also avoids dividing by zero.
        if (max > 0) {
            // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 of max 100 gives
            // 90 degrees, a quarter ring.
            canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
