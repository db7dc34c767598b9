/*
 * Plays a model's preview video full-screen and offers a video call or a profile visit from the
 * same screen. onCreate reads the model's details from the Intent extras and passes the video URL
 * to downloadFile, which starts playback at once from a cached local copy or else queues a
 * download. startVideo loops the same file in two CustomVideoView views, and a self-reposting
 * runnable copies playback position into the SeekBar. onStop releases both players, onRestart
 * replays videoPathCall, and onDestroy stops the progress loop.
 */
package com.code.camsky.activity.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.code.camsky.R
import com.code.camsky.activity.ModelDetailActivity
import com.code.camsky.applicatioin.Iapplication
import com.code.camsky.base.MvpActivity
import com.code.camsky.bean.CardViewBean
import com.code.camsky.service.RtcEngineManager
import com.code.camsky.utils.UserNameUtils
import com.code.camsky.view.CustomVideoView
import com.code.library.Constants
import com.code.library.utils.AppManager
import com.code.library.utils.LogUtil
import com.code.library.utils.S3CommonHelper
import com.code.library.utils.S3OSSHelper
import com.code.library.utils.SPUserUtils
import com.code.library.utils.TimeUtils

class VideoInfoShowActivity : MvpActivity(), S3OSSHelper.IOSSFileRquest {

    /**
     * Set after the first tap on the call button and never cleared here, so later taps start no
     * further calls.
     */
    private var isClick = false
    private var modelUid = 0
    private var modelName = ""
    private var modelAvatar = ""
    private var status = 0
    /**
     * Path handed to the call and to onRestart; downloadFile fills it, so it stays empty if that
     * method returns early.
     */
    private var videoPathCall = ""
    /**
     * Holds either a plain age or a value that TimeUtils.getAge converts; see the branch in
     * onCreate.
     */
    private var age: Long = 0
    private var userType = 0


    companion object {
        const val TAG = "VideoInfoShowActivity"
    }

    /**
     * Created during construction on the main thread, so the progress runnable runs there and may
     * touch views.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置该界面全屏播放
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        setContentView(R.layout.activity_video_info_show)

        // The name, avatar and video_url extras are asserted non-null, so starting this screen
        // without them throws a NullPointerException.
        val videoUrl = intent.getStringExtra("video_url")
        modelUid = intent.getIntExtra("uid", 0)
        modelName = intent.getStringExtra("name")!!
        modelAvatar = intent.getStringExtra("avatar")!!
        status = intent.getIntExtra("status", 1)
        age = intent.getLongExtra("age", 0L)
        userType = intent.getIntExtra("userType", 0)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            AppManager.getAppManager().finishActivity(this)
        }
        findViewById<ImageView>(R.id.call_video).setOnClickListener {
            // Sets the RtcEngineManager context to this activity before placing the call.
            if (!isClick) {
                RtcEngineManager.getRtcEngineManager().setContext(this)
                LogUtil.d(TAG, "startCall uid:")
                RtcEngineManager.getRtcEngineManager()
                    .startCallVideo(
                        modelUid,
                        modelName,
                        modelAvatar,
                        3,
                        RtcEngineManager.CALL_VIDEO,
                        "",
                        true,
                        CardViewBean.VIDEO,
                        videoPathCall
                    )
                isClick = true
            }
        }
        findViewById<LinearLayout>(R.id.user_info_ll).setOnClickListener {
            if (modelUid != 0) {
                val intent = Intent(this, ModelDetailActivity::class.java)
                intent.putExtra("modelUid", modelUid)
                AppManager.getAppManager().simpleStartActivity(this, intent)
            }
        }

        // The trailing full-width comma separates the name from the age shown next to it.
        findViewById<TextView>(R.id.tv_user_name).text = modelName + "，"
        UserNameUtils.getInstance().showAvatar(
            findViewById(R.id.user_avatar_iv),
            modelAvatar, modelName, SPUserUtils.getInstance()
                .gender, this
        )

        // Values from 0 to 100 are shown as they are, e.g. 25 shows "25"; anything outside that
        // range goes through TimeUtils.getAge.
        if(age > 100L || age < 0L){
            findViewById<TextView>(R.id.tv_user_age).text = TimeUtils.getAge(age)
        }else{
            findViewById<TextView>(R.id.tv_user_age).text = age.toString()
        }

        downloadFile(videoUrl!!)
    }

    /**
     * onStop released both players, so coming back to the screen restarts playback from
     * videoPathCall.
     */
    override fun onRestart() {
        startVideo(videoPathCall)
        super.onRestart()
    }

    /**
     * Both views play the same file, and each restarts itself on completion so the video loops. On
     * an error, a view stops its own playback and returns true to mark the error as handled.
     */
    private fun startVideo(videoPath: String) {
        getVideoWH()
        findViewById<CustomVideoView>(R.id.beauty_video_view).setVideoPath(videoPath)
        findViewById<CustomVideoView>(R.id.bg_cv).setVideoPath(videoPath)
        //开启定时器显示进度
        handler.postDelayed(runnable, 0)
        findViewById<CustomVideoView>(R.id.beauty_video_view).start()
        findViewById<CustomVideoView>(R.id.bg_cv).start()
        findViewById<CustomVideoView>(R.id.beauty_video_view).setOnCompletionListener {
            findViewById<CustomVideoView>(R.id.beauty_video_view).start()
        }
        findViewById<CustomVideoView>(R.id.bg_cv).setOnCompletionListener {
            findViewById<CustomVideoView>(R.id.bg_cv).start()
        }
        // 监听错误
        findViewById<CustomVideoView>(R.id.beauty_video_view).setOnErrorListener { _, _, _ -> //释放资源
            findViewById<CustomVideoView>(R.id.beauty_video_view).stopPlayback()
            true
        }
        // 监听错误
        findViewById<CustomVideoView>(R.id.bg_cv).setOnErrorListener { _, _, _ -> //释放资源
            findViewById<CustomVideoView>(R.id.bg_cv).stopPlayback()
            true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the runnable would keep reposting itself after the activity is gone.
        handler.removeCallbacks(runnable)
    }

    /**
     * Every 100 ms, while the main view is playing, it sets the SeekBar max to the duration and
     * its progress to the current position, both in the player's units. While paused or stopped it
     * only reschedules.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            if (findViewById<CustomVideoView>(R.id.beauty_video_view).isPlaying) {
                findViewById<SeekBar>(R.id.seekBar).max =
                    findViewById<CustomVideoView>(R.id.beauty_video_view).duration
                val position =
                    findViewById<CustomVideoView>(R.id.beauty_video_view).currentPosition
                findViewById<SeekBar>(R.id.seekBar).progress = position
            }
            handler.postDelayed(this, 100)
        }
    }

    /**
     * Both outcomes log and detach this listener; a finished download (key is its local file)
     * starts playback while the screen is still there.
     */
    override fun oss_success(isUpload: Boolean, key: String?, type: Int) {
        LogUtil.d(TAG, "downloadFile::oss_success::key:$key")
        S3OSSHelper.getInstance().removeLisener()
        if (!isUpload && key != null) runOnUiThread { if (!isDestroyed) startVideo(key) }
    }

    override fun oss_error(upload: Boolean, error_code: Int, error_msg: String?) {
        LogUtil.d(
            TAG,
            "downloadFile::oss_error::upload:$upload error_code:$error_code error_msg:$error_msg"
        )
        S3OSSHelper.getInstance().removeLisener()
    }

    /**
     * Resolves the URL against the "bat-cover" bucket, then looks for a local file under that name
     * plus ".mp4". If the file exists, playback starts at once; if not, a download is queued.
     */
    private fun downloadFile(urlPath: String) {
        LogUtil.d(TAG, "downloadFile is start urlPath:$urlPath")
        S3OSSHelper.getInstance().setFileRquestLisener(this)
        var localPath = S3OSSHelper.getInstance().getOssUrl(
            Iapplication.getInstance()
                .ossClient, urlPath, Constants.DEFAULT_OSS_BUCKET
        )
        // "default" ends the method here, so no video starts and videoPathCall keeps its previous
        // value.
        if ("default" == localPath) {
            return
        }
        val local = "$localPath.mp4"
        val file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(
            local, 1, TAG
        )
        if (file.exists()) {
            localPath = file.path
            LogUtil.d(TAG, "downloadFile::showView::local file is exist path is: $localPath")
            startVideo(localPath)
        } else {
            LogUtil.d(TAG, "downloadFile::showView::to download")
            //首先判断下有没有正在下载这个文件
            val downloadItems =
                Iapplication.getInstance().downLoadList
            // The shared downLoadList is keyed by the local name, so a file that is already
            // downloading is not requested twice.
            if (!downloadItems.containsKey(local)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(
                    Iapplication.getInstance()
                        .ossClient,
                    local,
                    downloadItems,
                    1,
                    Constants.DEFAULT_OSS_BUCKET
                )
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist")
            }
        }
        // Holds the real file path when a cached copy was found, otherwise the value from
        // getOssUrl.
        videoPathCall = localPath
    }

    override fun onStop() {
        findViewById<CustomVideoView>(R.id.beauty_video_view).stopPlayback()
        findViewById<CustomVideoView>(R.id.bg_cv).stopPlayback()
        super.onStop()
    }

    /**
     * Gives only the main view a fixed 720×1280 size; bg_cv gets no size.
     */
    private fun getVideoWH(){
        val videoW = 720
        val videoH = 1280
        findViewById<CustomVideoView>(R.id.beauty_video_view).setWH(videoW, videoH)
    }
}
