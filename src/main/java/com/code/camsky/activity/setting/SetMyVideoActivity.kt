/*
 * Shows the signed-in user's story videos in a two-column grid and keeps it in step with server
 * replies and upload events. onCreate registers this activity with MainService, DialogUtils and
 * UiChangeControlUtils, builds the adapter, then asks TcpRequestHelper for the user's covers. The
 * reply reaches ResWithData, and setStoryData and downloadVideoFile turn it into StoryBean rows.
 * storyList and storyAdapter are kept in parallel, normally hold at most six rows, and start with
 * a type 1 "add" row while there is room. New stories reported through updateSuccess are appended
 * by addStoryData, and onDestroy releases every listener that this screen registered.
 */
package com.code.camsky.activity.setting

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.UsersMid.GetCoverRes
import batprotobuf.UsersMid.UserCover
import com.code.camsky.CoverChangeListener
import com.code.camsky.R
import com.code.camsky.UpdateStoryListener
import com.code.camsky.activity.camera.BeautyCameraActivity
import com.code.camsky.activity.camera.BeautyVideoShowActivity
import com.code.camsky.applicatioin.Iapplication
import com.code.camsky.base.MvpActivity
import com.code.camsky.bean.StoryBean
import com.code.camsky.holder.CheckStoryHolder
import com.code.camsky.service.MainService
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.utils.ToastUtil
import com.code.camsky.utils.UiChangeControlUtils
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder
import com.code.camsky.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.code.data.presenter.filepresenter.UploadUAvatarPresenter
import com.code.library.Constants
import com.code.library.utils.AppManager
import com.code.library.utils.DialogUtils
import com.code.library.utils.DialogUtils.IDialogTimeOut
import com.code.library.utils.LogUtil
import com.code.library.utils.S3CommonHelper
import com.code.library.utils.S3OSSHelper
import com.code.library.utils.S3OSSHelper.IOSSFileRquest
import com.code.library.utils.SPUserUtils

class SetMyVideoActivity : MvpActivity(), MainService.ResDataListener, UploadUAvatarPresenter.uploadUserAvatarView,
    IDialogTimeOut, CoverChangeListener, IOSSFileRquest, UpdateStoryListener {

    /**
     * Passed as the last argument of updateUserInfo after an avatar upload; nothing in this class
     * assigns it, so it stays 0.
     */
    private var mCoverId: Int = 0
    private var storyAdapter: RecyclerArrayAdapter<StoryBean>? = null
    /**
     * Overwritten each time the adapter creates a holder, so it refers to the most recently
     * created one.
     */
    var storyHolder: CheckStoryHolder? = null
    private var uploadImageIndex = 0
    /**
     * Mirrors the adapter's rows: type 1 is the "add" slot, type 0 a video.
     */
    var storyList = ArrayList<StoryBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_my_video)
        immersive()
        // Registered under TAG; ResWithData ignores replies whose target does not contain TAG.
        MainService.setDataListener(this, TAG)
        DialogUtils.getInstance().setDialogTimeOutListener(this)
        UiChangeControlUtils.setUpdateStoryListener(this)
        UiChangeControlUtils.setCoverChangeListener(this)
        setCoverShowView()
        // Must follow setCoverShowView, because setStoryData dereferences storyAdapter with !!
        // when the reply arrives.
        TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().uid)
    }
    /**
     * On API 21 and above, content is drawn behind a transparent status bar; older versions only
     * get a translucent status bar.
     */
    private fun immersive() {
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(
                WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS
            )
            window.addFlags(
                WindowManager.LayoutParams
                    .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            window.statusBarColor = Color.TRANSPARENT

            // The existing visibility bits are OR-ed in, so flags already set stay on while layout
            // extends under the status bar with stable insets.
            val option = (window.decorView.systemUiVisibility or View
                .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS)
        }
    }
    /**
     * Undoes each registration from onCreate, so the shared helpers stop calling back into a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        MainService.closeListener(TAG)
        S3OSSHelper.getInstance().removeLisener()
        UiChangeControlUtils.closeUpdateStoryListener()
        UiChangeControlUtils.closeCoverChangeListener()
        DialogUtils.getInstance().dismiss()
        DialogUtils.getInstance().removeDialogTimeOutListener()
    }

    private fun setCoverShowView() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }
        storyAdapter = object : RecyclerArrayAdapter<StoryBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                storyHolder = CheckStoryHolder(parent)
                return storyHolder!!
            }

        }
        // The type 1 row opens the camera, and any other row opens the player for that video,
        // marked as the user's own and view-only.
        storyAdapter!!.setOnItemClickListener { position ->
            val storyBean = storyAdapter!!.allData[position]
            if (storyBean.type == 1) {
                // For example, an add row plus five videos gives a size of 6, so the camera still
                // opens.
                if (storyAdapter!!.allData.size > 6) {
                    ToastUtil.showShort(resources.getString(R.string.add_to_much_story))
                } else {
                    AppManager.getAppManager()
                        .simpleStartActivity(this, Intent(this, BeautyCameraActivity::class.java))
                }
            } else {
                val intent = Intent(this, BeautyVideoShowActivity::class.java)
                intent.putExtra("urlPath", storyBean.path)
                intent.putExtra("only_show", true)
                intent.putExtra("id", storyBean.id)
                intent.putExtra("isMy", true)
                AppManager.getAppManager().simpleStartActivity(this, intent)

            }
        }
        val mLayoutManager = GridLayoutManager(this, 2)
        mLayoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.story_list).layoutManager = mLayoutManager
        // storyList is still empty here, so the grid stays blank until the covers reply arrives.
        storyAdapter!!.addAll(storyList)
        findViewById<RecyclerView>(R.id.story_list).adapter = storyAdapter
    }

    /**
     * The work is posted to the UI thread because it touches the dialog and the adapter; the
     * dialog is dismissed for every reply, including replies meant for other targets.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstance().dismiss()
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a8000023" -> {
                        LogUtil.d(TAG, "CRC_GET_COVER_ACK")
                        // A payload of another type would throw ClassCastException here.
                        val getCoverRes = data as GetCoverRes
                        val coverList = getCoverRes.storesList
                        setStoryData(coverList)
                    }
                }
            }


        }
    }

    /**
     * With an add row and three videos (size 4), the new video is appended, giving 5. At size 6
     * with the add row at index 0, the add row is removed and the video appended, leaving six
     * videos. At size 6 with only videos, nothing is added.
     */
    private fun addStoryData(storyUrl: String, storyId: Int) {
        if (storyList.size != 6) {
            val storyBean = StoryBean()
            storyBean.type = 0
            storyBean.path = storyUrl
            storyBean.id = storyId
            storyList.add(storyBean)
            storyAdapter?.add(storyBean)
        } else {
            if (storyList[0].type == 1) {
                storyList.removeAt(0)
                storyAdapter?.remove(0)
                val storyBean1 = StoryBean()
                storyBean1.type = 0
                storyBean1.path = storyUrl
                storyBean1.id = storyId
                storyList.add(storyBean1)
                storyAdapter?.add(storyBean1)
            }
        }
        storyAdapter?.notifyDataSetChanged()
    }

    /**
     * Rebuilds both lists from scratch. For example, three covers that all resolve give three
     * video rows, and because 3 is not 6 the add row is inserted at index 0, giving four rows.
     */
    private fun setStoryData(list: List<UserCover>) {
        storyAdapter!!.clear()
        storyList.clear()
        LogUtil.d(TAG, "storyAdapter storyList size:$list")
        // Rows are added synchronously; downloads started here finish later and do not change the
        // list.
        for (userCover in list) {
            downloadVideoFile(userCover, storyList)
        }
        if (storyList.size != 6) {
            val storyBean1 = StoryBean()
            storyBean1.type = 1
            storyList.add(0, storyBean1)
        }
        storyAdapter!!.addAll(storyList)
        storyAdapter!!.notifyDataSetChanged()

    }

    /**
     * Each cover adds one row: the local file path if the .mp4 is already cached, otherwise the
     * remote URL together with a background download. A cover whose URL resolves to "default" adds
     * no row.
     */
    private fun downloadVideoFile(
        userCover: UserCover,
        list: ArrayList<StoryBean>
    ) {
        LogUtil.d(TAG, "downloadFile is start urlPath:$userCover")
        // Makes this activity S3OSSHelper's listener, so oss_success and oss_error arrive here.
        S3OSSHelper.getInstance().setFileRquestLisener(this)
        val urlPath = S3OSSHelper.getInstance()
            .getOssUrl(Iapplication.getInstance().ossClient, userCover.url, Constants.DEFAULT_OSS_BUCKET)
        if (urlPath == "default") {
            return
        }
        // The cache lookup and the download key use the URL with .mp4 appended, while an uncached
        // row keeps urlPath without it.
        val url = "$urlPath.mp4"
        val urlFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(url, 1, TAG)
        if (urlFile.exists()) {
            val localPath = urlFile.path
            LogUtil.d(TAG, "downloadFile::showView::local file is exist path is: \$path")
            val storyBean = StoryBean()
            storyBean.type = 0
            storyBean.path = localPath
            storyBean.id = userCover.id
            list.add(storyBean)
        } else {
            LogUtil.d(TAG, "downloadFile::showView::to download")
            val storyBean = StoryBean()
            storyBean.type = 0
            storyBean.path = urlPath
            storyBean.id = userCover.id
            list.add(storyBean)
            val downloadList =
                Iapplication.getInstance().downLoadList
            // The app-wide downLoadList is keyed by URL, so a download already in progress for the
            // same file is not started again.
            if (!downloadList.containsKey(url)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(
                    Iapplication.getInstance().ossClient,
                    url,
                    downloadList,
                    1,
                    Constants.DEFAULT_OSS_BUCKET
                )
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist")
            }
        }
    }

    /**
     * Sends the value returned by the upload as the AVATAR field. Exceptions are printed and not
     * rethrown.
     */
    override fun setUploadUserAvatarSuccess(success: String?) {
        try {
            TcpRequestHelper.getInstance().updateUserInfo(
                TcpRequestHelper.getInstance().AVATAR,
                success,
                mCoverId
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setUploadUserAvatarError(error: String?) {
        toastShow(error)
        DialogUtils.getInstance().dismiss()
    }


    /**
     * Called by DialogUtils when the pending request's dialog times out.
     */
    override fun dialogTimeOut() {
        DialogUtils.getInstance().dismiss()
        toastShow(resources.getString(R.string.request_failed_by_network))
    }

    /**
     * Only completions of type UPDATE register the uploaded key as a cover; all other types are
     * ignored.
     */
    override fun oss_success(isUpload: Boolean, key: String, type: Int) {
        if (type == S3OSSHelper.getInstance().UPDATE) {
            TcpRequestHelper.getInstance().addCover(1, key)
        }


    }

    override fun oss_error(upload: Boolean, error_code: Int, error_msg: String?) {
        LogUtil.d(TAG, "oss_error upload:$upload error_code:$error_code error_msg:$error_msg")

    }

    /**
     * Reached through UiChangeControlUtils after a new story is saved, and appends it to the grid.
     */
    override fun updateSuccess(coverId: Int, storyUrl: String) {
        addStoryData(storyUrl, coverId)
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }


    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }


    override fun dataChange(type: Int, position: Int) {
    }

    companion object {
        /**
         * Serves as both the log tag and the key for registering with MainService.
         */
        const val TAG = "SetMyVideoActivity"

        private const val MY_PERMISSION_REQUEST_CODE = 10000

        private val permissionList = arrayOf(
            Manifest.permission.CAMERA
        )
    }
}
