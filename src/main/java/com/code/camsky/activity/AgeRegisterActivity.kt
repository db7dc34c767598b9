package com.code.camsky.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.service.MainService
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.utils.ToastUtil
import com.code.camsky.view.picker.MyWheelView
import com.code.library.utils.AppManager
import com.code.library.utils.DialogUtils
import com.code.library.utils.LogUtil
import com.code.library.utils.SPUserUtils

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date

/**
 * 注册时选择年龄页面
 */
class AgeRegisterActivity : MvpActivity(), MainService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Calendar for the earliest selectable date, the 1900 start; it is set in onCreate and not
     * read again by the code in this class.
     */
    private var startDate: Calendar? = null
    /**
     * Latest selectable birth date, which is today minus 18 years; setTime reads its year, month
     * and day to bound the wheels.
     */
    private var endDate: Calendar? = null
    /**
     * Pattern used by getTime to parse the string it assembles from the three wheels.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * startYear, startMonth and startDay are the minimum values of the wheels, so each wheel index
     * is the value minus these offsets, e.g. year index 106 means 1900 + 106 = 2006.
     */
    private val startYear = DEFAULT_START_YEAR
    private val startMonth = DEFAULT_START_MONTH
    private val startDay = DEFAULT_START_DAY
    /**
     * Year currently shown on the year wheel; setSolar seeds it and the year listener updates it,
     * and the month listener and getTime rely on it being current.
     */
    private var currentYear: Int = 0
    /**
     * Chosen birthday in epoch seconds, kept between the click that sends it and the response that
     * stores it locally.
     */
    private var birthday: Long = 0
    /**
     * Intent extra read in onCreate; 0 means go on to HaloMainActivity after saving, anything else
     * just closes this screen.
     */
    private var from = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_age_register);
        immersive();
        // Registers for service responses under TAG; onDestroy removes the same key, so the two
        // must stay paired.
        MainService.setDataListener(this,TAG)
        from = intent.getIntExtra("from", 0)
        DialogUtils.getInstance().setDialogTimeOutListener(this)
        startDate = Calendar.getInstance()
        // Calendar months are zero-based, so this sets February 1, 1900 rather than January;
        // startDate does not feed the wheels.
        startDate?.set(DEFAULT_START_YEAR, DEFAULT_START_MONTH, DEFAULT_START_DAY)
        endDate = Calendar.getInstance()
        // Same day and month as today, 18 years back, e.g. 2024-05-10 gives 2006-05-10. The three
        // separate getInstance calls read the clock independently.
        endDate?.set(Calendar.getInstance().get(Calendar.YEAR) - 18,Calendar.getInstance().get(Calendar.MONTH),Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        // setTime must run before the listeners fire, since it builds the adapters and installs
        // the listeners that getTime depends on.
        setTime()
        wvConfig()
        // Reads the wheel date, rejects one later than now, otherwise stores it in seconds, shows
        // a progress dialog and sends the update; the result comes back through ResNoData or
        // Error.
        findViewById<TextView>(R.id.bt_next).setOnClickListener{
            val date = getTime()!!
            if(date.time > Calendar.getInstance().timeInMillis){
                ToastUtil.showShort(resources.getString(R.string.birthday_error))
            }else {
                // Milliseconds to seconds, e.g. 1147219200000 ms becomes 1147219200; the value is
                // local midnight of the chosen day.
                birthday = date.time / 1000
                LogUtil.d(TAG, "showChooseItem success:" + birthday)
                DialogUtils.getInstance().showDialog(this, "")
                // The trailing 0 is passed through unchanged; completion is detected in ResNoData
                // by matching TAG in targetImpl.
                TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().BIRTHDAY,birthday.toString(),0)
            }
        }
    }

    /**
     * Undoes both registrations from onCreate so the singleton service and dialog helper no longer
     * call back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        MainService.closeListener(TAG)
        DialogUtils.getInstance().removeDialogTimeOutListener()
    }

    /**
     * On Lollipop and later, the code makes the status bar transparent and lets the layout draw
     * under it with stable insets. Older versions only get the translucent status flag.
     */
    private fun  immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            var uiOptions: Int = window.getDecorView().getSystemUiVisibility()
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.getDecorView().setSystemUiVisibility(uiOptions)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Chooses the initial wheel date: endDate when present (onCreate always sets it first),
     * otherwise today. It passes a zero-based month on to setSolar.
     */
    private fun setTime(){
        val calendar = Calendar.getInstance()
        var year = 0
        var month = 0
        var day = 0
        if (endDate == null) {
            calendar.timeInMillis = System.currentTimeMillis()
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
        } else {
            year = endDate?.get(Calendar.YEAR)!!
            month = endDate?.get(Calendar.MONTH)!!
            day = endDate?.get(Calendar.DAY_OF_MONTH)!!
        }
        setSolar(year, month, day)
    }


    /**
     * All three wheels stop at their ends instead of wrapping, and their divider lines are hidden
     * with a transparent color.
     */
    private fun wvConfig() {
        findViewById<MyWheelView>(R.id.wv_year).setCyclic(false)
        findViewById<MyWheelView>(R.id.wv_year).setDividerColor(ContextCompat.getColor(this,R.color.transparent))
        findViewById<MyWheelView>(R.id.wv_month).setCyclic(false)
        findViewById<MyWheelView>(R.id.wv_month).setDividerColor(ContextCompat.getColor(this,R.color.transparent))
        findViewById<MyWheelView>(R.id.wv_day).setCyclic(false)
        findViewById<MyWheelView>(R.id.wv_day).setDividerColor(ContextCompat.getColor(this,R.color.transparent))
    }


    /**
     * Builds the year, month and day adapters bounded by 1900-01-01 and the given end date,
     * selects that end date, then installs listeners. The listeners rebuild the later wheels
     * whenever an earlier wheel changes, so a date past the end date or an impossible day can't be
     * shown.
     */
    private fun setSolar(year: Int, month: Int, day: Int) {
        // Months with 31 and 30 days, compared as strings. Any month in neither list is February,
        // whose length depends on the leap-year test.
        val list_big: MutableList<String> = Arrays.asList("1", "3", "5", "7", "8", "10", "12")
        val list_little: MutableList<String> = Arrays.asList("4", "6", "9", "11")

        val year_num: Int = year
        val year_end: Int = year
        // Converts Calendar's zero-based month to the 1–12 value shown on the month wheel.
        val month_num: Int = month + 1
        var day_end: Int = day
        val day_num: Int = day

        // 年
        currentYear = year_end
        // Years run from startYear to year_end inclusive, so with an end of 2006 the wheel holds
        // 107 items and index 106 is selected.
        findViewById<MyWheelView>(R.id.wv_year).adapter = NumericWheelAdapter(startYear, year_end)
        findViewById<MyWheelView>(R.id.wv_year).currentItem = year_num - startYear
        findViewById<MyWheelView>(R.id.wv_year).setGravity(Gravity.CENTER)
        // Picks the month range for the selected year: it starts at startMonth in the first year,
        // ends at month_num in the last year, and is full in between. With year_num equal to
        // year_end, e.g. 2006 and May, this gives months 1..5 with index 4.
        if (startYear == year_end) { //等于开始的年
            // 月
            findViewById<MyWheelView>(R.id.wv_month).adapter = NumericWheelAdapter(startMonth, month_num)
            findViewById<MyWheelView>(R.id.wv_month).currentItem = month_num - startMonth
        } else if (year_num == startYear) {
            //开始的年
            findViewById<MyWheelView>(R.id.wv_month).adapter = NumericWheelAdapter(startMonth, DEFAULT_END_MONTH)
            findViewById<MyWheelView>(R.id.wv_month).currentItem = month_num - startMonth
        } else if (year_num == year_end) {
            //当前的年
            findViewById<MyWheelView>(R.id.wv_month).adapter = NumericWheelAdapter(1, month_num)
            findViewById<MyWheelView>(R.id.wv_month).currentItem = month_num - 1
        } else {
            findViewById<MyWheelView>(R.id.wv_month).adapter = NumericWheelAdapter(1, DEFAULT_END_MONTH)
            findViewById<MyWheelView>(R.id.wv_month).currentItem = month_num - 1
        }
        findViewById<MyWheelView>(R.id.wv_month).setGravity(Gravity.CENTER)
        // 日
        if (startYear == year_end && startMonth == month_num) {
            // 判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains(month_num.toString())) {
                // Both bounds meet in one year and month here, so days run from startDay up to the
                // end day, capped at the month's length; the same cap is repeated for 30-day
                // months and for February.
                if (day_end > 31) day_end = 31
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startDay, day_end)
            } else if (list_little.contains(month_num.toString())) {
                if (day_end > 30) day_end = 30
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startDay, day_end)
            } else {
                // 闰年
                if (((year_end % 4 == 0) && (year_end % 100 != 0)) || (year_end % 400 == 0)) {
                    if (day_end > 29) day_end = 29
                    findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startDay, day_end)
                } else {
                    if (day_end > 28) day_end = 28
                    findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startDay, day_end)
                }
            }
            findViewById<MyWheelView>(R.id.wv_day).currentItem = day_num - startDay
        } else if (year_num == startYear && month_num == startMonth) {
            if (list_big.contains(month_num.toString())) {
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startDay, 31)
            } else if (list_little.contains(month_num.toString())) {
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startDay, 30)
            } else {
                if (((year_end % 4 == 0) && (year_end % 100 != 0)) || (year_end % 400 == 0)) {
                    findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startDay, 29)
                } else {
                    findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startDay, 28)
                }
            }
            findViewById<MyWheelView>(R.id.wv_day).currentItem = day_num - startDay
        } else if (year_num == year_end && month_num == month_num) {
            // Initial path for the last selectable year, e.g. 2006-05-10: May is a 31-day month,
            // day_end 10 stays, the adapter is 1..10 and index 9 is selected.
            if (list_big.contains(month_num.toString())) {
                if (day_end > 31) day_end = 31
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(1, day_end)
            } else if (list_little.contains(month_num.toString())) {
                if (day_end > 30) day_end = 30
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(1, day_end)
            } else {
                if (((year_end % 4 == 0) && (year_end % 100 != 0)) || (year_end % 400 == 0)) {
                    if (day_end > 29) day_end = 29
                    findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(1, day_end)
                } else {
                    if (day_end > 28) day_end = 28
                    findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(1, day_end)
                }
            }
            findViewById<MyWheelView>(R.id.wv_day).currentItem = day_num - 1
        } else {
            // 判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains(month_num.toString())) {
                // In every branch here the range ends at the given day, whatever the month's
                // length.
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(1, day_end)
            } else if (list_little.contains(month_num.toString())) {
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(1, day_end)
            } else {
                if (((year_end % 4 == 0) && (year_end % 100 != 0)) || (year_end % 400 == 0)) {
                    findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(1, day_end)
                } else {
                    findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(1, day_end)
                }
            }
            findViewById<MyWheelView>(R.id.wv_day).currentItem = day_num - 1
        }
        findViewById<MyWheelView>(R.id.wv_year).setOnItemSelectedListener{
            index->
            val yearNum = index + startYear
            currentYear = yearNum
            // Month index taken before the month adapter is replaced, so the same position can be
            // kept or clamped.
            var month_num_now = findViewById<MyWheelView>(R.id.wv_month).currentItem
            if (startYear == year_end) { //等于开始的年
                // // 判断大小月及是否闰年,用来确定"日"的数据
                findViewById<MyWheelView>(R.id.wv_month).adapter = NumericWheelAdapter(startMonth,month_num)
                // A shorter month range in the new year clamps the index, e.g. December (index 11)
                // moving into 2006 with months 1..5 becomes index 4, May.
                if (month_num_now > findViewById<MyWheelView>(R.id.wv_month).adapter.itemsCount - 1){
                    month_num_now = findViewById<MyWheelView>(R.id.wv_month).adapter.itemsCount - 1
                    findViewById<MyWheelView>(R.id.wv_month).currentItem = month_num_now
                }
                // Converts the clamped index back to a month number, then caps the day range at
                // day_end only where the month is the end month.
                val monthNum = month_num_now + startMonth
                if (startMonth == month_num){//等于开始的月
                    setReDay(yearNum, monthNum, startDay, day_end, list_big, list_little);
                } else if (monthNum == startMonth){
                    setReDay(yearNum, monthNum, startDay, 31, list_big, list_little);
                } else if (monthNum == month_num){
                    setReDay(yearNum, monthNum, 1, day_end, list_big, list_little);
                } else {
                    setReDay(yearNum, monthNum, 1, 31, list_big, list_little);
                }
            }else if (yearNum == startYear) {
                //开始的年
                findViewById<MyWheelView>(R.id.wv_month).adapter = NumericWheelAdapter(startMonth,DEFAULT_END_MONTH)
                if (month_num_now > findViewById<MyWheelView>(R.id.wv_month).adapter.itemsCount - 1){
                    month_num_now = findViewById<MyWheelView>(R.id.wv_month).adapter.itemsCount - 1
                    findViewById<MyWheelView>(R.id.wv_month).currentItem = month_num_now
                }
                val monthNum = month_num_now + startMonth
                if (monthNum == startMonth){
                    setReDay(yearNum, monthNum, startDay, 31, list_big, list_little);
                } else {
                    setReDay(yearNum, monthNum, 1, 31, list_big, list_little);
                }
            } else if (yearNum == year_end) {
                //当前的年
                findViewById<MyWheelView>(R.id.wv_month).adapter = NumericWheelAdapter(1,month_num)
                if (month_num_now > findViewById<MyWheelView>(R.id.wv_month).adapter.itemsCount - 1){
                    month_num_now = findViewById<MyWheelView>(R.id.wv_month).adapter.itemsCount - 1
                    findViewById<MyWheelView>(R.id.wv_month).currentItem = month_num_now
                }
                val monthNum = month_num_now + 1
                if (monthNum == month_num){
                    setReDay(yearNum, monthNum, 1, day_end, list_big, list_little);
                } else {
                    setReDay(yearNum, monthNum, 1, 31, list_big, list_little);
                }
            } else {
                //中间的年
                findViewById<MyWheelView>(R.id.wv_month).adapter = NumericWheelAdapter(1,DEFAULT_END_MONTH)
                // Middle years allow every month, so the current month index is kept and days are
                // capped only by month length and leap year.
                setReDay(yearNum, findViewById<MyWheelView>(R.id.wv_month).currentItem + 1, 1, 31, list_big, list_little);
            }
        }

        // Rebuilds the day wheel when the month changes, using currentYear set by the year
        // listener. It caps at day_end only for the end month of the end year.
        findViewById<MyWheelView>(R.id.wv_month).setOnItemSelectedListener{
            index ->
            val monthNum = index + 1
            if (startYear == year_end){
                //等于开始的年
                // // 判断大小月及是否闰年,用来确定"日"的数据
                val monthNum_now = monthNum + startMonth - 1
                // This branch is for the case where the first and last years are the same; the
                // month value is shifted by startMonth because that wheel starts there.
                if (startMonth == month_num){//等于开始的月
                    setReDay(currentYear, monthNum_now, startDay, day_end, list_big, list_little);
                } else if (startMonth == monthNum_now){
                    setReDay(currentYear, monthNum_now, startDay, 31, list_big, list_little);
                } else if (month_num == monthNum_now){
                    setReDay(currentYear, monthNum_now, 1, day_end, list_big, list_little);
                } else {
                    setReDay(currentYear, monthNum_now, 1, 31, list_big, list_little);
                }
            } else {
                // For the start year the index is offset by startMonth, and startDay bounds the
                // first month. For the end year, only the month equal to month_num is capped at
                // day_end.
                if (currentYear == startYear){
                    //开始的年
                    val monthNum_now = monthNum + startMonth - 1
                    if (monthNum_now == startMonth){
                        setReDay(currentYear, monthNum_now, startDay, 31, list_big, list_little);
                    } else {
                        setReDay(currentYear, monthNum_now, 1, 31, list_big, list_little);
                    }
                } else if (currentYear == year_end){
                    //当前的年
                    if (monthNum == month_num){
                        // Reads the month from the wheel's currentItem rather than the listener
                        // index; both give the same month number here.
                        setReDay(currentYear, findViewById<MyWheelView>(R.id.wv_month).currentItem + 1, 1, day_end, list_big, list_little);
                    } else {
                        setReDay(currentYear, findViewById<MyWheelView>(R.id.wv_month).currentItem + 1, 1, 31, list_big, list_little);
                    }
                } else {
                    //中间的年
                    setReDay(currentYear, monthNum, 1, 31, list_big, list_little);
                }
            }
        }
    }

    /**
     * Replaces the day adapter with startD..endD capped at the month's real length (31, 30, or
     * 29/28 by the Gregorian leap rule), then clamps the old index. For example, index 30 (the
     * 31st) moved to February 2001 gives 1..28, so the index becomes 27.
     */
    private fun setReDay(year_num: Int, monthNum: Int, startD: Int, endD: Int, list_big: List<String>, list_little: List<String>) {
        // The index is saved before the adapter is replaced, because setting the adapter may
        // change it.
        val currentItem = findViewById<MyWheelView>(R.id.wv_day).currentItem
        if (list_big.contains(monthNum.toString())) {
            val end_d = if (endD > 31) 31 else endD
            findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startD, end_d)
        } else if (list_little.contains(monthNum.toString())) {
            val end_d = if (endD > 30) 30 else endD
            findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startD, end_d)
        } else {
            if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0)) {
                val end_d = if (endD > 29) 29 else endD;
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startD, end_d);
            } else {
                val end_d = if (endD > 28) 28 else endD;
                findViewById<MyWheelView>(R.id.wv_day).adapter = NumericWheelAdapter(startD, end_d);
            }
        }
        // Only an index past the new end is clamped. A smaller index keeps its position, so the
        // selected day number stays the same when both ranges start at 1.
        if (currentItem > findViewById<MyWheelView>(R.id.wv_day).adapter.itemsCount - 1){
            findViewById<MyWheelView>(R.id.wv_day).currentItem = findViewById<MyWheelView>(R.id.wv_day).adapter.itemsCount - 1
        }
    }

    /**
     * Builds a "year-month-day " string from wheel indices plus their offsets, e.g. indices 106,
     * 4, 9 give "2006-5-10 ", and parses it in the default time zone. Single-digit fields parse
     * because '-' separates them, and the trailing space is left unread.
     */
    fun getTime(): Date? {
        val sb = StringBuffer()
        // The start year uses startMonth as the month offset; it matches the +1 used elsewhere
        // because startMonth is 1. The start month also uses startDay as the day offset.
        if (currentYear == startYear) {
            if (findViewById<MyWheelView>(R.id.wv_month).currentItem + startMonth == startMonth) {
                sb.append((findViewById<MyWheelView>(R.id.wv_year).currentItem + startYear)).append("-")
                    .append(findViewById<MyWheelView>(R.id.wv_month).currentItem + startMonth).append("-")
                    .append(findViewById<MyWheelView>(R.id.wv_day).currentItem + startDay).append(" ")
            } else {
                sb.append((findViewById<MyWheelView>(R.id.wv_year).currentItem + startYear)).append("-")
                    .append(findViewById<MyWheelView>(R.id.wv_month).currentItem + startMonth).append("-")
                    .append(findViewById<MyWheelView>(R.id.wv_day).currentItem + 1).append(" ")
            }
        } else {
            sb.append((findViewById<MyWheelView>(R.id.wv_year).currentItem + startYear)).append("-")
                .append(findViewById<MyWheelView>(R.id.wv_month).currentItem + 1).append("-")
                .append(findViewById<MyWheelView>(R.id.wv_day).currentItem + 1).append(" ");
        }
        // A string that does not match the pattern makes parse throw ParseException.
        val date = dateFormat.parse(sb.toString())
        return date;

    }

    /**
     * The back key is consumed and returns true, so this step can only be left through the save
     * flow; other keys use default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }


    /**
     * 无数据的响应回调
     * @param msgType 消息类型
     * @param targetImpl 请求来源标识
     */
    override fun ResNoData(msgType: String?, result: Boolean, targetImpl: Any?) {
        // Service callbacks can arrive off the main thread, so the dialog and navigation work is
        // posted to the UI thread.
        runOnUiThread {
            // Responses are shared across screens, so only those tagged with this activity's TAG
            // are handled; others are ignored.
            if (targetImpl.toString().contains(TAG)) {
                DialogUtils.getInstance().dismiss()
                when (msgType) {
                    "a7778b17" ->{
                        // The birthday is saved locally only after the server acknowledges it,
                        // using the seconds value set in the click handler.
                        SPUserUtils.getInstance().setAge(birthday)
                        // After the first registration (from 0) the app opens HaloMainActivity
                        // with a pass-code check flag and closes this screen; any other source
                        // just closes this screen.
                        if(from == 0) {
                            AppManager.getAppManager().simpleStartActivity(this, Intent(this,HaloMainActivity::class.java).also  {
                                it.putExtra("from", 0);
                                it.putExtra("check_pass_code",true);
                            })
                            AppManager.getAppManager().finishActivity(this)
                        }else {
                            AppManager.getAppManager().finishActivity(this)
                        }
                    }
                }
            }
        }
    }

    override fun ResWithData(msgType: String?, msgData: Any?, targetImpl: Any?) {

    }

    /**
     * Errors are not filtered by TAG: any error shown to this listener dismisses the shared
     * progress dialog and toasts the message.
     */
    override fun Error(type: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstance().dismiss()
            ToastShow(error)
        }
    }

    override fun dialogTimeOut() {

    }

    /**
     * TAG keys both the service listener and response filtering; the start constants are the
     * offsets that the wheel index arithmetic depends on.
     */
    companion object {
        const val TAG = "AgeRegisterActivity"
        const val DEFAULT_START_YEAR = 1900
        const val DEFAULT_END_YEAR = 2100
        const val DEFAULT_START_MONTH = 1
        const val DEFAULT_END_MONTH = 12
        const val DEFAULT_START_DAY = 1
        const val DEFAULT_END_DAY = 31

    }
}
