/*
 * Lets the user block or unblock one friend, identified by the fid extra, and opens the report
 * screen for that friend. The switch starts from the stored block flag. Flipping it sends the
 * block request (the server flips the block, so the same request unblocks), writes the new state
 * to the local friends store and closes the screen with a result code; a block is then confirmed
 * by BlockDialogActivity.
 */
package com.code.camsky.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch

import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.utils.TcpRequestHelper
import com.code.data.sql.sqlhelper.UserFriendsHelper
import com.code.library.utils.AppManager

class ReportBlockActivity : MvpActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_block)
        immersive()
        // A missing extra gives 0; if no friend record exists for the id, the switch keeps its
        // layout default.
        val fid = intent.getIntExtra("fid", 0)
        val userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid)
        if(null != userFriendsInfoBean){
            val block = userFriendsInfoBean.isBlack
            // The stored state is applied before the listener is attached, so this first
            // assignment sends no block request.
            findViewById<Switch>(R.id.block_switch).isChecked = block
        }
        // Any change closes the screen at once, so one toggle is sent per visit; the local record
        // is updated without waiting for a server reply.
        findViewById<Switch>(R.id.block_switch).setOnCheckedChangeListener{_,isChecked->
            TcpRequestHelper.getInstance().blackForBoard(fid)
            UserFriendsHelper.getSingleton().changeUserBlockState(isChecked,fid)
            setResult(5832)
            if (isChecked) {
                AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, BlockDialogActivity::class.java))
            }
            AppManager.getAppManager().finishActivity()
        }
        findViewById<LinearLayout>(R.id.report_ll).setOnClickListener{
            // The report screen gets the friend id as guid and the fromType value user.
            val intent = Intent(mActivity,ReportGroupActivity::class.java)
            intent.putExtra("guid",fid)
            intent.putExtra("fromType","user")
            AppManager.getAppManager().simpleStartActivity(mActivity,intent)
        }
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
    }

    private fun immersive() {
        // Transparent status bar with content laid out under it on Lollipop and newer; older
        // versions use the translucent status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val tskeyc = decorView.systemUiVisibility or option
            decorView.systemUiVisibility = tskeyc
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
