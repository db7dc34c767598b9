/*
 * Runs the two-step in-app review flow. requestReviewFlow must finish first because its result
 * supplies the ReviewInfo that launchReviewFlow needs on the given activity. If the request fails,
 * a long toast shows the task's exception.
 */
package com.code.camsky.utils

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

object ReviewUtils {
    const val TAG = "ReviewUtils"
    /**
     * The context builds the ReviewManager and the activity hosts the review UI.
     */
    fun gotoReview(context: Context, activity: Activity){
        val reviewManager: ReviewManager = ReviewManagerFactory.create(context)
        val reviewInfoTask = reviewManager.requestReviewFlow()
        reviewInfoTask.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result
                val flow: Task<*> = reviewManager.launchReviewFlow(activity, reviewInfo)
                // Completion of the launched flow is not acted on.
                flow.addOnCompleteListener {
                }
            } else {
                ToastUtil.showLong("init google server fail error:${task.exception}")
            }
        }
    }
}
