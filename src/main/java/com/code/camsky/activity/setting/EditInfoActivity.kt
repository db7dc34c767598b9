/*
 * Shows the signed-in user's profile from SPUserUtils (nickname, birthday, region and gender) and
 * lets the user go back or open ModifyNameActivity to change the name. onCreate fills every field
 * once, and onResume refreshes only the nickname. The birthday text comes from secondToDate, which
 * infers from the value's size whether the stored value is in seconds or milliseconds. The region
 * falls back to getCountryCode when no contact country is saved.
 */
package com.code.camsky.activity.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.code.camsky.R
import com.code.camsky.activity.ModifyNameActivity
import com.code.camsky.base.MvpActivity
import com.code.camsky.dagger.component.AppComponent
import com.code.camsky.utils.CountryUtils
import com.code.camsky.utils.UserNameUtils
import com.code.camsky.utils.msgutils.FaceCompareUtils
import com.code.library.utils.AppManager
import com.code.library.utils.LogUtil
import com.code.library.utils.SPUserUtils
import kotlinx.android.synthetic.main.activity_settings.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EditInfoActivity : MvpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        FaceCompareUtils.initCompare()
        immersive()

        // Only accounts flagged isBestNum get the styled nickname view.
        if (SPUserUtils.getInstance().isBestNum)
            UserNameUtils.getInstance().setTextColorStyles(nick_name_text)

        nick_name_text.text = SPUserUtils.getInstance().nickName
        birthday_text.text = secondToDate(SPUserUtils.getInstance().age)
        // If the saved contact country is null or empty, the device's SIM or locale country code
        // is used instead.
        Region.text = CountryUtils.getCountryName(this, if (SPUserUtils.getInstance().contactCountryNum.isNullOrEmpty()) {
            getCountryCode(this)
        } else {
            SPUserUtils.getInstance().contactCountryNum
        })
        // Gender 1 shows male, and any other stored value, including 0, shows female.
        tvGender.text = resources.getString(if(SPUserUtils.getInstance().gender == 1) R.string.male else R.string.female)
        back_iv.setOnClickListener {
            AppManager.getAppManager().finishActivity(this@EditInfoActivity)
        }
        edit_nickname.setOnClickListener {
            AppManager.getAppManager().simpleStartActivity(
                this@EditInfoActivity,Intent(this@EditInfoActivity, ModifyNameActivity::class.java))
        }
    }

    /**
     * On Lollipop and later the status bar becomes transparent and the layout extends under it.
     * Older versions only get a translucent status bar.
     */
    private fun immersive() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            var option = window.decorView.systemUiVisibility
            option = option or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Only the nickname is reloaded, so a name changed while this screen was hidden shows on
     * return. The other fields keep the values onCreate set.
     */
    override fun onResume() {
        super.onResume()
        nick_name_text.text = SPUserUtils.getInstance().nickName
    }

    override fun injectIn(appComponent: AppComponent) {
    }

    /**
     * Chooses the unit by size: values below 10^11 in magnitude are seconds (the birthday is
     * stored in seconds; 10^11 s is beyond the year 5000), anything larger is milliseconds. For
     * example, 946684800 becomes 946684800000 ms, while 946684800000 is used as is. The output is
     * the day, the English month abbreviation and the year, in the default time zone.
     */
    private fun secondToDate(second: Long): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = if (Math.abs(second) < 100000000000L) second * 1000 else second
        val date = calendar.time

        return SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(date)
    }


    /**
     * Returns the SIM's ISO country in upper case when present. Otherwise it returns the country
     * of the first configured locale, read from the locales list on API 24 and later and from the
     * single locale before that. The fallback is an empty string when the locale has no country.
     */
    fun getCountryCode(context: Context): String {
        val country: String
        val tm: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountryIso = tm.getSimCountryIso()
        if (!TextUtils.isEmpty(simCountryIso)) {
            country = simCountryIso.toUpperCase(Locale.getDefault())
            LogUtil.d(TAG, "simCountryIso:$simCountryIso")
        } else {
            country = if (Build.VERSION.SDK_INT >= 24) context.getResources().configuration.locales.get(0)
                .country else context.getResources().configuration.locale.country
            LogUtil.d(TAG, "getCountryCode country:$country")
        }
        return country
    }
    companion object{
        const val TAG = "EditInfoActivity"
    }


}
