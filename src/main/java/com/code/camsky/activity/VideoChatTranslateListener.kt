/*
 * Writes a finished translation into the first chat item in the activity's adapter whose fp
 * matches, then refreshes that row on the UI thread.
 */
package com.code.camsky.activity

import com.code.camsky.TranslateResultListener
import com.code.library.utils.LogUtil

class VideoChatTranslateListener(private val videoChatActivity: ModelMatchVideoChatActivity) : TranslateResultListener {
    override fun translateSuccess(translate: String, fp: String) {
        LogUtil.d("ModelMatchVideoChatActivity", "translateSuccess translate:$translate")
        videoChatActivity.videoChatAdapter!!.data.let { list ->
            list.forEachIndexed { index, model ->
                if (model.fp == fp) {
                    list[index].translate = translate
                    videoChatActivity.runOnUiThread {
                        videoChatActivity.videoChatAdapter!!.notifyItemChanged(index)
                    }
                    // Stops at the first match, so later items with the same fp are left
                    // unchanged.
                    return
                }
            }
        }
    }

}
