/*
 * A RecyclerView that grows with its content up to an optional maxHeight set in XML, and measures
 * as usual when none is set.
 */
package com.code.camsky.billing.utils

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.code.camsky.R

class MaxHeightRecyclerView : RecyclerView {
    private var mMaxHeight = 0
    private var mContext: Context? = null


    /**
     * This constructor reads no attributes, so mMaxHeight stays 0 and no cap applies.
     */
    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext=context
        initialize(context, attrs) }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext=context
        initialize(context, attrs)
    }


    private fun initialize(context: Context, attrs: AttributeSet?) {
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        // match_parent and wrap_content give negative values here, so, like the default 0, they
        // disable the cap.
        mMaxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight)
        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is replaced rather than combined: with maxHeight 300px and an
        // exact 500px from the parent, the list measures at most 300px.
        val heightSpecv = if (mMaxHeight > 0)
            View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST)
        else
            heightSpec

        super.onMeasure(widthSpec, heightSpecv)
    }


}
