/*
 * The full-screen media pager. A pointer-index error thrown by a child during a multi-touch
 * gesture is swallowed instead of closing the screen.
 */
package com.code.camsky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ZlViewpager extends ViewPager {
    public ZlViewpager(Context context) {
        super(context);
    }

    public ZlViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
