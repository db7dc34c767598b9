/*
 * Draws rows from a WheelAdapter around a fixed selection band, keeping the position as
 * currentItem plus a pixel dragOffset that onTouchEvent changes and onDraw reads. While dragging,
 * each time the offset passes half a row, step moves currentItem by one and takes a row's height
 * off the offset; lifting the finger drops what is left and calls the listener. setAdapter and
 * setCurrentItem clamp the index into the item range and reset the offset, and in cyclic mode both
 * drawing and stepping wrap indices with a modulo.
 */
package com.code.camsky.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

/**
 * A vertical wheel of items (Android-PickerView's WheelView in plain form): it shows the selected
 * item in the middle with its neighbours above and below, is turned by dragging or by tapping an
 * item, snaps to whole items, and reports the selected index when the user settles on one.
 */
public class MyWheelView extends View {

    /** Told the index the user settled on. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * The view is five rows tall; onDraw also draws one extra row on each side so rows sliding in
     * during a drag are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    private boolean cyclic;
    private int gravity = Gravity.CENTER;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private float itemHeight;
    /**
     * Pixels between currentItem's row and the centre: kept within plus or minus half a row while
     * dragging and 0 at rest.
     */
    private float dragOffset;
    /**
     * downY is kept for the tap-versus-drag test, lastY for the distance moved since the previous
     * move event.
     */
    private float downY;
    private float lastY;
    /**
     * Set once the finger has gone more than a quarter row from where it went down; decides
     * whether the release counts as a tap.
     */
    private boolean dragged;

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        centerPaint.setTextSize(20 * density);
        centerPaint.setColor(Color.parseColor("#2A2A2A"));
        outerPaint.setTextSize(16 * density);
        outerPaint.setColor(Color.parseColor("#A8A8A8"));
        dividerPaint.setColor(Color.parseColor("#D5D5D5"));
        dividerPaint.setStrokeWidth(density);
        itemHeight = 40 * density;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // With no items count() - 1 is -1, and Math.max keeps the index at 0.
        if (currentItem > count() - 1) {
            currentItem = Math.max(0, count() - 1);
        }
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        // With no adapter or no items the upper bound is -1, and the outer max lifts the index to
        // 0.
        this.currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        dragOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants exactly five rows, e.g. 40dp times 5 = 200dp; resolveSize uses that unless the
        // parent's spec is exact or smaller.
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // The two dividers bound the centre row's band, one row high around the middle.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int total = count();
        if (total == 0) {
            return;
        }
        // half is 3, so i runs from -3 to 3: seven rows, the outermost two mostly beyond the edges
        // until an offset of up to half a row brings them in.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // The double modulo also wraps negatives: with 10 items, index -2 gives (-2 % 10 +
                // 10) % 10 = 8.
                index = ((index % total) + total) % total;
            } else if (index < 0 || index >= total) {
                continue;
            }
            float y = centerY + i * itemHeight + dragOffset;
            // A row uses the larger dark paint only while its centre is within half a row of the
            // middle, so the highlight passes to a neighbour at the same point where a drag steps
            // the selection.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            String text = String.valueOf(adapter.getItem(index));
            float textWidth = paint.measureText(text);
            float x;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            // ascent is negative, so subtracting half of ascent plus descent puts the text's
            // vertical centre on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items touches are not consumed, so step is never reached with a total of zero,
        // which would divide by zero in cyclic mode.
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                // Keeps a parent such as a scroll view from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // Measured from the down point rather than the last move, so a slow drag counts
                // once it adds up to a quarter row.
                if (Math.abs(event.getY() - downY) > itemHeight / 4) {
                    dragged = true;
                }
                dragOffset += dy;
                // Whole items scrolled past move the selection; the rest stays as an offset.
                while (dragOffset > itemHeight / 2) {
                    // A positive offset means the content moved down, revealing earlier items, so
                    // the selection steps back; e.g. itemHeight 120 and offset 130 give step(-1)
                    // and offset 10. At the start of a non-cyclic wheel step fails and the offset
                    // is capped at half a row, stopping the wheel there.
                    if (!step(-1)) {
                        dragOffset = Math.min(dragOffset, itemHeight / 2);
                        break;
                    }
                    dragOffset -= itemHeight;
                }
                while (dragOffset < -itemHeight / 2) {
                    // The mirror case: dragging up steps forward, and at the last item the offset
                    // is held at minus half a row.
                    if (!step(1)) {
                        dragOffset = Math.max(dragOffset, -itemHeight / 2);
                        break;
                    }
                    dragOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragged) {
                    // A tap on an item above or below selects it.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // Picks the row under the finger: height 600, itemHeight 120 and a tap at y
                    // 430 give round(130 / 120) = 1, the next item; a tap inside the centre band
                    // rounds to 0 and keeps the selection, and rows past a non-cyclic end clamp to
                    // that end.
                    step(rows);
                }
                // The leftover offset is dropped so the selected row snaps to the centre; the
                // listener is called on every release or cancel, even when the selection did not
                // change.
                dragOffset = 0;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the selection by delta items; false when the wheel's end stops it. */
    private boolean step(int delta) {
        int total = count();
        int next = currentItem + delta;
        if (cyclic) {
            // Same wrapping as in onDraw; total is nonzero here because onTouchEvent returns early
            // when there are no items.
            currentItem = ((next % total) + total) % total;
            return true;
        }
        if (next < 0 || next >= total) {
            // Clamps to the nearest end, e.g. 5 items, currentItem 4 and delta 3 give 4, and false
            // stops the caller's drag loop.
            currentItem = Math.max(0, Math.min(next, total - 1));
            return false;
        }
        currentItem = next;
        return true;
    }
}
