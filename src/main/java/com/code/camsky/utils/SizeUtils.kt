package com.code.camsky.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

/** Size conversion and text colouring helpers. */
class SizeUtils private constructor() {

    /** dp to pixels, rounded. */
    fun dip2px(context: Context, dpValue: Int): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /** Shows text in the view with the first occurrence of key in the colour colorRes. */
    fun dyeing(textView: TextView, text: String, key: String, colorRes: Int) {
        val start = text.indexOf(key)
        if (start < 0) {
            textView.text = text
            return
        }
        val span = SpannableString(text)
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(textView.context, colorRes)),
            start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = span
    }

    companion object {
        @JvmStatic
        val instance: SizeUtils = SizeUtils()
    }
}
