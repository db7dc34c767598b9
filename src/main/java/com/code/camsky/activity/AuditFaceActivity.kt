/*
 * Runs a face check screen. It shows the local camera preview from the shared RTC engine and waits
 * until face detection has reported a face for about three seconds, then captures the preview and
 * compares it with the image path passed in the "compare" extra. Face callbacks are moved to the
 * UI thread, where they start or cancel a one-second Timer. When the countdown hits zero, cutFace
 * asks PixelCopy for the preview pixels, and the copy callback runs saveBitmap on a separate
 * handler thread. saveBitmap stores and registers the image, then finishes with result 1 for a
 * match or 2 otherwise. onDestroy undoes the preview and listener set up in onCreate.
 */
package com.code.camsky.activity

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.code.camsky.FacePositionListener
import com.code.camsky.R
import com.code.camsky.applicatioin.Iapplication
import com.code.camsky.base.BaseActivity
import com.code.camsky.utils.msgutils.FaceCompareUtils
import com.code.library.MyConfig
import com.code.library.utils.DialogUtils
import com.code.library.utils.FileUtil
import com.code.library.utils.LogUtil
import com.code.library.utils.TimeUtils

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class AuditFaceActivity : BaseActivity() {


    /**RTC引擎*/
    private var mRtcEngine: RtcEngine? = null

    /**本地视频流*/
    private var mLocalView: SurfaceView? = null

    /**
     * The countdown task and its timer are always created together by initSeeTimer and cleared
     * together by destroySeeTimer, so both are null whenever no countdown is running.
     */
    private var seeTimerTask: TimerTask? = null
    private var seeTimer: Timer? = null

    /**
     * These two animations chain into each other through their end listeners, so the scan line
     * moves back and forth without end.
     */
    var mTop2Bottom: Animation? = null
    var mBottom2Top: Animation? = null
    /**
     * True while a face is being tracked, so that repeated haveFace callbacks start the countdown
     * only once instead of restarting it every frame.
     */
    private var isIndex:Boolean = false

    /**
     * File path of the reference image to compare against; it is filled from the intent before any
     * capture can happen.
     */
    private var compareImg:String = ""  //用来比对的照片
    private var cameraImg:String = ""  //通过摄像头拍摄的照片


    companion object {
        const val TAG = "AuditFaceActivity"
    }

    /**
     * Countdown ticks left before capture; destroySeeTimer resets it to 3.
     */
    private var seeTime: Int = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_face)
        immersive()

        // The "compare" extra is required: the `!!` throws if the caller did not supply it.
        compareImg = intent.getStringExtra("compare")!!

        mRtcEngine = Iapplication.getInstance().rtcEngineManager.rtcEngine

        // The comparer is set up before the preview starts, because a capture can only begin after
        // face detection, which starts in showSmallLive.
        FaceCompareUtils.initCompare()   //初始化人脸比对

        //显示小视频流
        showSmallLive()

        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }

        // Moves the scan line from the parent's top edge down to 70% of its height; X is
        // unchanged. Each pass lasts 1500 ms with linear speed, and fillAfter keeps the line at
        // the end position until the next animation starts.
        mTop2Bottom = TranslateAnimation(
                Animation.ABSOLUTE,0f
                ,Animation.ABSOLUTE,0f
                ,Animation.RELATIVE_TO_PARENT,0f
                ,Animation.RELATIVE_TO_PARENT,0.7f)

        mBottom2Top = TranslateAnimation(
                Animation.ABSOLUTE,0f
                ,Animation.ABSOLUTE,0f
                ,Animation.RELATIVE_TO_PARENT,0.7f
                ,Animation.RELATIVE_TO_PARENT,0f)

        mBottom2Top!!.repeatMode = Animation.RESTART
        mBottom2Top!!.interpolator = LinearInterpolator()
        mBottom2Top!!.duration = 1500
        mBottom2Top!!.isFillEnabled = true
        mBottom2Top!!.fillAfter = true
        mBottom2Top!!.setAnimationListener(object  : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {

            }

            // When the upward pass ends, the image switches to the downward arrow and the downward
            // pass starts, closing the loop with mTop2Bottom's listener.
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<ImageView>(R.id.scan_line).setImageResource(R.mipmap.scan_down)
                findViewById<ImageView>(R.id.scan_line).startAnimation(mTop2Bottom!!)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        mTop2Bottom!!.repeatMode = Animation.RESTART
        mTop2Bottom!!.interpolator = LinearInterpolator()
        mTop2Bottom!!.duration = 1500
        mTop2Bottom!!.isFillEnabled = true
        mTop2Bottom!!.fillAfter = true
        mTop2Bottom!!.setAnimationListener(object  : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<ImageView>(R.id.scan_line).setImageResource(R.mipmap.scan_up)
                findViewById<ImageView>(R.id.scan_line).startAnimation(mBottom2Top!!)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        // Starts the loop with the downward pass, which is why the downward image is set first.
        findViewById<ImageView>(R.id.scan_line).setImageResource(R.mipmap.scan_down)
        findViewById<ImageView>(R.id.scan_line).startAnimation(mTop2Bottom!!)
    }

    private fun immersive() {
        if (Build.VERSION.SDK_INT >= 21) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            this.window.statusBarColor = Color.TRANSPARENT
            this.window.decorView.systemUiVisibility = this.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 显示小视频流
     */
    private fun showSmallLive() {
        LogUtil.d(TAG, "showSmallLive is start isFinishing:" + isFinishing())
        if (isFinishing)
            return
        // The renderer view is added to main_view and drawn as a media overlay so it shows above
        // other surfaces. It is also the view that usePixelCopy later reads from.
        mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance())
        mLocalView?.run {
            setZOrderMediaOverlay(true)
        }
        findViewById<FrameLayout>(R.id.main_view).addView(mLocalView)
        Iapplication.getInstance().rtcEngineManager.rtcEngine.enableLocalVideo(true)
        Iapplication.getInstance().rtcEngineManager.preview(true, mLocalView, 0)

        // Face detection must be enabled for the listener below to receive haveFace and noFace
        // callbacks.
        mRtcEngine?.enableFaceDetection(true)

        //设置人脸检测回调
        Iapplication.getInstance().rtcEngineManager.setFacePositionListener(object : FacePositionListener() {
            override fun haveFace(agoraFacePositionInfo: IRtcEngineEventHandler.AgoraFacePositionInfo?) {
                runOnUiThread {

                    val x = agoraFacePositionInfo!!.x
                    val y = agoraFacePositionInfo.y
                    val height = agoraFacePositionInfo.height
                    val width = agoraFacePositionInfo.width
                    val distance = agoraFacePositionInfo.distance
                    LogUtil.d(TAG,"haveFace x:$x y:$y height:$height width:$width distance:$distance")

                    // A positive x counts as a face in frame. The first such report starts the
                    // three-second countdown. Any later report with x at or below zero, or a
                    // noFace call, shows the hint again and cancels the countdown, so the face
                    // must stay in view for the whole countdown.
                    if (x > 0){
                        findViewById<TextView>(R.id.check_tv).visibility = View.GONE
                        if (!isIndex) {
                            isIndex = true
                            startSeeTimer()
                        }
                    } else{
                        isIndex = false
                        findViewById<TextView>(R.id.check_tv).visibility = View.VISIBLE
                        destroySeeTimer()
                    }

                }
            }

            override fun noFace() {
                runOnUiThread {

                    isIndex = false
                    findViewById<TextView>(R.id.check_tv).visibility = View.VISIBLE
                    destroySeeTimer()
                }
            }
        })

    }

    /**
     * Stops the countdown, turns off local video, stops the preview of mLocalView and removes the
     * face listener, so neither the timer nor the shared engine calls back into this finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroySeeTimer()
        Iapplication.getInstance().rtcEngineManager.rtcEngine.enableLocalVideo(false)
        Iapplication.getInstance().rtcEngineManager.preview(false, mLocalView, 0)
        Iapplication.getInstance().rtcEngineManager.removeFacePositionListener()
    }

    /**
     * 截取摄像头截图
     */
    private fun usePixelCopy(videoView: SurfaceView, callback: (Bitmap?) -> Unit) {
        // The bitmap takes the view's current pixel size, so the capture matches what is on
        // screen.
        val bitmap: Bitmap = Bitmap.createBitmap(
                videoView.width, videoView.height, Bitmap.Config.ARGB_8888)

        // Create a handlerThread to listen to the callback.
        val handlerThread = HandlerThread("PixelCopier")
        handlerThread.start()
        try {
            // The PixelCopy.OnPixelCopyFinishedListener gets called when copy pixels into bitmap is finished
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // PixelCopy needs API 24 or later, so on older versions nothing is requested. Its
                // listener runs on the HandlerThread's looper, so saveBitmap also runs off the UI
                // thread.
                PixelCopy.request(
                        videoView,
                        bitmap,
                        PixelCopy.OnPixelCopyFinishedListener { result ->
                            if (result == PixelCopy.SUCCESS) {
                                callback(bitmap)
                            }
                            // The helper thread is stopped after every copy result, whether or not
                            // the copy succeeded; the callback gets the bitmap only on SUCCESS.
                            handlerThread.quitSafely()
                        },
                        Handler(handlerThread.looper))
            } else {
                handlerThread.quitSafely()
            }

        } catch (e: IllegalArgumentException) {
            // PixelCopy may throw IllegalArgumentException, make sure to handle it
            handlerThread.quitSafely()
            callback(null)
            e.printStackTrace()
        }
    }

    /**
     * Called from the Timer thread when the countdown ends. It shows a loading dialog that stays
     * for up to 60 seconds, then starts an asynchronous capture of the preview.
     */
    fun cutFace(){

        val mDelay: Long = 60 * 1000 //加载框显示超时时间
        DialogUtils.getInstance().setmDelayTime(mDelay.toInt())
        DialogUtils.getInstance().showDialog(this, "")

        if (mLocalView != null)
            usePixelCopy(mLocalView!!) { bitmap ->
                bitmap?.apply {
                    saveBitmap(this)
                }
            }
    }

    /**
     * 保存截图
     *
     * @param viewBitmap
     */
    private fun saveBitmap(viewBitmap: Bitmap) {

        val thread = Thread(Runnable {
            try {
                Thread.sleep(5000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        })
        thread.start()

        // The capture is first written to the cache directory, named by the current time from
        // TimeUtils.
        val agoraBitmapfile = File(MyConfig.BAT_CACHE_DIR)
        if (!agoraBitmapfile.exists()) {
            agoraBitmapfile.mkdir()
        }
        val fileName = TimeUtils.getCurrentTime().toString() + ".png"
        val localBitmapfile = File(agoraBitmapfile, fileName)
        try {
            FileOutputStream(localBitmapfile).use { fos ->
                viewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            setResult(2)
            finish()
            return
        }

        // Only a file that was written successfully goes on to be copied, published and compared;
        // if writing fails, the check ends with result 2.
        if (localBitmapfile.exists()) {
            // 再复制一份到下载目录
            checkDownLoadPath()
            // The copy in the download directory keeps the same file name. It is skipped when a
            // file with that name is already there, and its path is the one used for comparison.
            val dfile = File(MyConfig.BAT_DOWNLOAD_DIR + localBitmapfile.name)
            if (!dfile.exists()){
                FileUtil.getInstance().fileCopy_channel(localBitmapfile.path, dfile.path)
            }

            LogUtil.d(TAG, "file exists localPath:" + localBitmapfile.path + " and file name is: " + localBitmapfile.name + " dfile path:" + dfile.path)

            refreshAlbum(dfile)

            cameraImg = dfile.path

            // Result 1 is set only when detectFaces returns "Female" and compareTwoFaces reports a
            // match. Every other outcome sets result 2, and the activity finishes in both cases.
            if (FaceCompareUtils.detectFaces(cameraImg) == "Female"){
                if (FaceCompareUtils.compareTwoFaces(cameraImg,compareImg)){
                    setResult(1)
                    finish()
                } else{
                    setResult(2)
                    finish()
                }
            } else{
                setResult(2)
                finish()
            }

        }
    }

    // 确保下载目录存在
    private fun checkDownLoadPath() {
        val path = MyConfig.BAT_DOWNLOAD_DIR
        val file = File(path)
        if (!file.exists()) file.mkdir()
    }

    /**
     * 刷新相册
     */
    private fun refreshAlbum(file :File) {
        // From Android Q on, the image is decoded again and inserted through MediaStore. Older
        // versions insert the file directly and send a media-scanner broadcast for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageToGallery(this, BitmapFactory.decodeFile(file.absolutePath))
            return
        }
        // 插入图库
        try {
            LogUtil.d(TAG, "refreshAlbum is start file:" + file)
            MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, file.name, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // 发送广播，通知刷新图库的显示
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file.path))))
    }

    /**
     * 保存图片到相册
     */
    private fun saveImageToGallery(context: Context, image: Bitmap) {
        LogUtil.d(TAG, "saveImageToGallery is start")
        // One timestamp feeds both the display name and the date columns. Those columns are
        // divided by 1000 because MediaStore stores them in seconds.
        val timestamp = System.currentTimeMillis()
        val takeTime = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date(timestamp))
        val imageFileName = String.format("sporthorn_%s.png", takeTime)
        val imageValues = ContentValues()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "sporthorn")
        }
        imageValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
        imageValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        imageValues.put(MediaStore.Images.Media.DATE_ADDED, timestamp / 1000)
        imageValues.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp / 1000)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageValues.put(MediaStore.Images.Media.DATE_EXPIRES, timestamp / 1000)
            // IS_PENDING 1 keeps the new entry hidden from other apps while the bytes are written.
            // DATE_EXPIRES lets the system remove it if it is never finished.
            imageValues.put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val resolver = context.contentResolver
        val imageOut = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues)

        try {
            resolver.openOutputStream(imageOut!!).use { imageOs ->
                if (!image.compress(Bitmap.CompressFormat.PNG, 100, imageOs)) throw IOException("Failed to compress")
            }
            // After a successful write, the pending flag and expiry are cleared in one update,
            // which makes the image visible. On an IOException the pending entry is left as it is.
            imageValues.clear()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                imageValues.putNull(MediaStore.Images.Media.DATE_EXPIRES)
            }
            // 更新
            resolver.update(imageOut, imageValues, null, null)
        } catch (e: IOException) {
            // 写入失败时忽略
        }
    }

    /**
     * The task runs once per tick. Starting from seeTime 3, ticks at 0, 1 and 2 seconds count it
     * down to 0, and the tick at 3 seconds stops the timer and calls cutFace.
     */
    private fun initSeeTimer() {
        LogUtil.d(TAG, "initSeeTimer")
        seeTimerTask = object : TimerTask() {
            override fun run() {
                LogUtil.d(TAG, "seeTime:$seeTime")
                if (seeTime == 0) {
                    destroySeeTimer()
                    //抓拍
                    cutFace()

                } else {
                    seeTime--
                }
            }
        }
        seeTimer = Timer()
    }

    /**
     * Cancels both the timer and its task and resets the countdown. This makes it safe to call
     * before every start and whenever the face is lost.
     */
    @Synchronized
    public fun destroySeeTimer() {
        LogUtil.d(TAG, "destroySeeTimer")
        seeTime = 3
        if (seeTimer != null) {
            seeTimer!!.cancel()
            seeTimer = null
        }
        if (seeTimerTask != null) {
            seeTimerTask!!.cancel()
            seeTimerTask = null
        }
    }

    /**
     * The old timer is always torn down first, so only one countdown runs at a time, and each
     * start begins again at 3.
     */
    @Synchronized
    public fun startSeeTimer() {
        LogUtil.d(TAG, "startSeeTimer")
        destroySeeTimer()
        initSeeTimer()
        // No initial delay and a 1000 ms period, so the first tick comes at once.
        seeTimer!!.schedule(seeTimerTask, 0, 1000)
    }

}
