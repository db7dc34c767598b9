/*
 * Draws an image view clipped to a rounded rectangle. The corner radius is kept in pixels,
 * converted from dp both at construction and in setRadiusSize. onDraw builds the clip path on
 * every draw from the current width, height and radius, then lets the normal image drawing run
 * inside it.
 */
package com.code.camsky.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.code.camsky.utils.SizeUtils;

/**
 * 圆角ImageView
 */
public class RadiusImageView extends AppCompatImageView {
    /**
     * Default radius is 15 dp, converted through SizeUtils. Field initializers run after the
     * superclass constructor, so getContext() is already set here.
     */
    private int radiusSize = SizeUtils.getInstance().dip2px(getContext(), 15);

    public RadiusImageView(Context context) {
        super(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * The argument is taken in dp, not pixels. invalidate() forces a redraw so the new corners
     * take effect at once.
     */
    public void setRadiusSize(int size) {
        this.radiusSize = SizeUtils.getInstance().dip2px(getContext(), size);
        invalidate();
    }

    /**
     * 绘制圆角
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping is skipped when either side is not larger than twice the radius, and the image
        // is then drawn with square corners. For example, with r = 40 px on a 200×100 view, the
        // path runs (40,0)→(160,0), curves to (200,40), continues to (200,60), and so on, using
        // each corner point as the quadratic control point.
        if (getWidth() > 2 * this.radiusSize && getHeight() > 2 * this.radiusSize) {
            Path path = new Path();
            path.moveTo(this.radiusSize, 0);
            path.lineTo(this.getWidth() - this.radiusSize, 0);
            path.quadTo(this.getWidth(), 0, this.getWidth(), this.radiusSize);
            path.lineTo(this.getWidth(), this.getHeight() - this.radiusSize);
            path.quadTo(this.getWidth(), this.getHeight(), this.getWidth() - this.radiusSize, this.getHeight());
            path.lineTo(this.radiusSize, this.getHeight());
            path.quadTo(0, this.getHeight(), 0, this.getHeight() - this.radiusSize);
            path.lineTo(0, this.radiusSize);
            path.quadTo(0, 0, this.radiusSize, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
