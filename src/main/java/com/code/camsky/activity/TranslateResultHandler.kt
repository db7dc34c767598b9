/*
 * Writes a finished translation into the chat item whose fp matches, then refreshes only that row
 * of the activity's adapter on the UI thread.
 */
package com.code.camsky.activity

import com.code.camsky.TranslateResultListener
import com.code.library.utils.LogUtil

/**
 * @desc 翻译结果
 */
class TranslateResultHandler constructor(private val activity: AgoraVideoChatActivity) : TranslateResultListener {

    override fun translateSuccess(translate: String, fp: String) {
        LogUtil.d("AgoraVideoChatActivity", "translateSuccess translate:$translate")
        val list = activity.videoChatAdapter!!.data
        val size = list.size - 1
        for (i in 0..size) {
            // Stops at the first item with an equal fp, so duplicates keep their old text; with no
            // match or an empty list, nothing changes.
            if (list[i].fp == fp) {
                list[i].translate = translate
                activity.runOnUiThread { activity.videoChatAdapter!!.notifyItemChanged(i) }
                return
            }
        }
    }
}
