package com.code.camsky.utils

import android.content.Context
import android.text.TextUtils
import java.util.Locale

/** Turns a two-letter country code into the country's name in the app's language. */
class CountryUtils {
    companion object {
        fun getCountryName(context: Context, code: String?): String {
            if (TextUtils.isEmpty(code)) {
                return ""
            }
            val locale = context.resources.configuration.locale ?: Locale.getDefault()
            val name = Locale("", code!!.uppercase(Locale.ROOT)).getDisplayCountry(locale)
            return if (TextUtils.isEmpty(name)) code else name
        }
    }
}
