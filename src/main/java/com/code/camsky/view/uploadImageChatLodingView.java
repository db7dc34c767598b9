/*
 * Laid over an own picture or video while it uploads: a dark veil with the percent sent in the
 * middle. At 100 percent (or before the first progress) it draws nothing.
 */
package com.code.camsky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class uploadImageChatLodingView extends View {
    private final Paint veilPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * At the starting value of 100, onDraw draws nothing. setCurrentProgress stores any int
     * without clamping, and onDraw skips values outside 0..99.
     */
    private int currentProgress = 100;

    public uploadImageChatLodingView(Context context) {
        this(context, null);
    }

    public uploadImageChatLodingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Half-opaque black: alpha 128 of 255.
        veilPaint.setColor(Color.argb(128, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp is converted to pixels through scaledDensity, so the text follows the user's
        // font-size setting.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCurrentProgress(int progress) {
        this.currentProgress = progress;
        // invalidate schedules onDraw with the new value; it must be called on the UI thread.
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentProgress >= 100 || currentProgress < 0) {
            return;
        }
        // The veil covers only the part not yet sent, and its top moves down as progress grows.
        // Example: a height of 200 at 30 percent gives a veilTop of 60, so rows 60..200 stay dark.
        float veilTop = getHeight() * currentProgress / 100f;
        canvas.drawRect(0, veilTop, getWidth(), getHeight(), veilPaint);
        // drawText takes the baseline, so subtracting half of descent plus ascent centres the
        // glyphs vertically on the view's middle.
        canvas.drawText(currentProgress + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
