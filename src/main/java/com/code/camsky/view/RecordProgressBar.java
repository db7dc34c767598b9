/*
 * Draws a round record button with a progress ring. The layers are a filled outer disc, a smaller
 * inner disc, a rounded square in the middle, a full background ring and an arc whose sweep
 * follows progress out of max. Colors, ring width, max, style and start angle come from XML
 * attributes. setProgress clamps the value and posts a redraw, so it can be called off the UI
 * thread.
 */
package com.code.camsky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.code.camsky.R;

public class RecordProgressBar extends View {

    private int progress = 0; //圆环当前进度
    private Paint inCirclePaint = new Paint();
    private Paint middleCirclePaint = new Paint();
    private Paint outCirclePaint = new Paint();
    private Paint inRectPaint = new Paint();

    private int ringColor; //环形的颜色
    private int ringProgressColor; //进度环的颜色
    private int centerColor; //中心图形的颜色
    private int middleColor;
    private int inColor;
    private float ringWidth; //圆环的宽度
    private int max; //最大进度
    private int style;
    private int startAngle;
    public static final int STROKE = 0;
    public static final int FILL = 1;

    public RecordProgressBar(Context context) {
        this(context, null);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //拿到颜色、进度条宽度，当前进度、样式、意味着我们需要自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BeautyProgressBar);


        ringColor = typedArray.getColor(R.styleable.BeautyProgressBar_bpb_ringColor, 0xFF50C0E9);
        ringProgressColor = typedArray.getColor(R.styleable.BeautyProgressBar_bpb_ringProgressColor, 0xFFFFC641);
        inColor = typedArray.getColor(R.styleable.BeautyProgressBar_bpb_inColor, 0xFFFF5F5F);
        middleColor = typedArray.getColor(R.styleable.BeautyProgressBar_bpb_middleColor, 0xFFFFFFFF);
        // The dimension defaults to 50 pixels when the attribute is absent.
        ringWidth = typedArray.getDimension(R.styleable.BeautyProgressBar_bpb_ringWidth, 50);
        max = typedArray.getInteger(R.styleable.BeautyProgressBar_bpb_max, 100);
        // Selects STROKE or FILL; a start angle of -90 puts the arc's origin at the top.
        style = typedArray.getInt(R.styleable.BeautyProgressBar_bpb_style, STROKE);
        startAngle = typedArray.getInt(R.styleable.BeautyProgressBar_bpb_startAngle, -90);
        centerColor = typedArray.getColor(R.styleable.BeautyProgressBar_bpb_centerColor, 0xFFFFFFFF);
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Width alone sets both the center and the radius, so the drawing assumes the view is at
        // least as tall as it is wide.
        int center = getWidth() / 2;//控制环心相同

        inCirclePaint.setAntiAlias(true);  //消除锯齿
        inCirclePaint.setColor(centerColor);
        inCirclePaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(center, center, center, inCirclePaint); //画出⚪️:圆心x,圆心y,半径,画笔

        middleCirclePaint.setAntiAlias(true);  //消除锯齿
        middleCirclePaint.setColor(middleColor);
        middleCirclePaint.setStyle(Paint.Style.FILL);
        // The inner disc's radius is 70 pixels smaller; for example, a 300-pixel-wide view draws
        // radii 150 and 80.
        canvas.drawCircle(center, center, center - 70, middleCirclePaint); //画出⚪️:圆心x,圆心y,半径,画笔


        // A 40-by-40-pixel square centered on the middle point, drawn with 10-pixel corner radii.
        RectF inRect = new RectF(center - 20, center - 20, center + 20, center + 20);
        inRectPaint.setAntiAlias(true);  //消除锯齿
        inRectPaint.setColor(inColor);
        inRectPaint.setStyle(Paint.Style.FILL);
        //画圆角矩形:RectF,x方向圆角半径,y方向圆角半径,paint
        canvas.drawRoundRect(inRect, 10, 10, inRectPaint);

        //画外环⚪️
        outCirclePaint.setColor(ringColor); //设置圆环的颜色
        outCirclePaint.setStyle(Paint.Style.STROKE); //设置空心
        outCirclePaint.setStrokeWidth(ringWidth); //设置圆环的宽度
        outCirclePaint.setAntiAlias(true);  //消除锯齿
        // The stroke is centered on radius center, so half the ring width falls outside the view
        // bounds.
        canvas.drawCircle(center, center, center, outCirclePaint); //画出⚪️:圆心x,圆心y,半径,画笔

        outCirclePaint.setStrokeWidth(ringWidth); //设置圆环的宽度
        outCirclePaint.setColor(ringProgressColor); //设置圆环的颜色

        // Inset 10 pixels on every side, using the width for both axes.
        RectF oval = new RectF(10, 10, getWidth() - 10, getWidth() - 10);
        switch (style) {
            case STROKE: {
                outCirclePaint.setStyle(Paint.Style.STROKE);
                // Integer math multiplies before dividing. Progress 25 of max 100 sweeps 90
                // degrees clockwise from startAngle, and progress 1 of max 7 sweeps 51 degrees.
                canvas.drawArc(oval, startAngle, 360 * progress / max, false, outCirclePaint);  //大圆无填充进度条
                break;
            }
            case FILL: {
                outCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With useCenter set to true the arc is drawn as a pie wedge, and progress 0 draws
                // nothing.
                if (progress != 0)
                    canvas.drawArc(oval, startAngle, 360 * progress / max, true, outCirclePaint);  //中心填充进度条
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 1");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Negative values throw and values above max are clamped, so 150 with max 100 stores 100.
     * postInvalidate schedules onDraw on the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
