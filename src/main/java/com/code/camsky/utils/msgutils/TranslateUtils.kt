/*
 * Holds static helpers that call Amazon Translate and the backend. translate sends text to Amazon
 * Translate asynchronously, using session credentials read from the application's AWS map, and
 * hands the result with the caller's fp value to a TranslateResultListener. getTranslate, getFaceT
 * and getPeopleNum each build a Retrofit service for RetrofitHelper.AWS_API, send the file token
 * stored for the current server UUID, and handle the reply in an RxObserver. The AWS data goes to
 * a listener, the face threshold is saved in SPUserUtils, and the online count goes to a
 * PeopleNumberListener. The only state shared between calls is the cached credentials object and
 * the translate client built with it.
 */
package com.code.camsky.utils.msgutils

import android.content.Context
import com.amazonaws.auth.AWSSessionCredentials
import com.amazonaws.handlers.AsyncHandler
import com.amazonaws.services.translate.AmazonTranslateAsyncClient
import com.amazonaws.services.translate.model.TranslateTextRequest
import com.amazonaws.services.translate.model.TranslateTextResult
import com.code.camsky.TranslateHttpListener
import com.code.camsky.TranslateResultListener
import com.code.camsky.applicatioin.Iapplication
import com.code.data.api.HttpApiService
import com.code.data.retrofit.RetrofitHelper
import com.code.data.retrofit.RxObserver
import com.code.library.bean.requestbean.AwsBean
import com.code.library.bean.requestbean.FaceTBean
import com.code.library.bean.requestbean.NumberBean
import com.code.library.utils.LogUtil
import com.code.library.utils.SPUserUtils

class TranslateUtils {
    companion object {
        const val TAG = "TranslateUtils"
        /**
         * translate text
         * @param text source text
         * @param slc source language code
         * @param tlc target language code
         */
        fun translate(text: String, slc: String, fp: String, tlc: String, translateResultListener: TranslateResultListener) {
            // The credentials object built below on the first call keeps reading the map instance
            // fetched on that call; later calls fetch the map but do not rebind it.
            val awsTranslateMap = Iapplication.getInstance().awsTranslateMap
            LogUtil.d(TAG, "translate is start text:" + text + " slc:" + slc + " tlc:" + tlc)
            // Credentials are created once and kept in the companion field; each getter uses !!,
            // so a key missing from the map throws a NullPointerException when the SDK reads it to
            // sign a request.
            if (awsCredentials == null) {
                // credentials are read from the map on every request
                awsCredentials = object : AWSSessionCredentials {
                    override fun getAWSAccessKeyId(): String {
                        return awsTranslateMap["AccessKeyId"]!!
                    }

                    override fun getAWSSecretKey(): String {
                        return awsTranslateMap["SecretAccessKey"]!!
                    }

                    override fun getSessionToken(): String {
                        return awsTranslateMap["SessionToken"]!!
                    }
                }
            }
            // The client is built on the first call and kept, like the credentials it signs with.
            // The request always asks the service to detect the source language, so slc only
            // appears in the log.
            val client = translateClient ?: AmazonTranslateAsyncClient(awsCredentials).also { translateClient = it }
            val request = TranslateTextRequest().withText(text)
                    .withSourceLanguageCode("auto")
                    .withTargetLanguageCode(tlc)
            // On failure the error is only logged and the listener is never called, so the caller
            // receives no result for that text.
            client.translateTextAsync(request, object : AsyncHandler<TranslateTextRequest, TranslateTextResult> {
                override fun onError(e: Exception?) {
                    LogUtil.e(TAG, "Error occurred in translating the text: " + e!!.localizedMessage)
                }

                override fun onSuccess(request: TranslateTextRequest?, result: TranslateTextResult?) {
                    LogUtil.d(TAG, "Original Text: " + request!!.text)
                    LogUtil.d(TAG, "Translated Text: " + result!!.translatedText)
                    // fp is never sent to the service; it is handed back unchanged next to the
                    // translated text.
                    translateResultListener.translateSuccess(result.translatedText, fp)
                }
            })
        }

        /**
         * fetch AWS translate data, retrying on error
         */
        @JvmOverloads
        fun getTranslate(context: Context?, translateHttpListener: TranslateHttpListener, retry: Int = 0) {
            val fileToken = SPUserUtils.getInstance().getFileToken(SPUserUtils.getInstance().serverUUID)
            LogUtil.d(TAG, "getTranslate is start")
            RetrofitHelper()
                    .createApi(HttpApiService::class.java, context, RetrofitHelper.AWS_API)
                    .getTranslate(fileToken, SPUserUtils.getInstance().uid)
                    .compose<AwsBean>(RetrofitHelper.schedulersTransformer<AwsBean>())
                    .subscribe(object : RxObserver<AwsBean>() {

                        // An error sends the same request again 5 s later, with the same context
                        // and listener, at most 3 times.
                        override fun error(code: Int, error: String?) {
                            LogUtil.d(TAG, "error code:" + code + " error:" + error)
                            if (retry < 3) Iapplication.getInstance().delyHander.postDelayed({ getTranslate(context, translateHttpListener, retry + 1) }, 5000)
                        }

                        // Success does nothing here; only FeedSuccess passes the payload on, as an
                        // untyped Any.
                        override fun Success(t: AwsBean?, msg: String?) {

                        }

                        override fun FeedSuccess(t: Any?) {
                            translateHttpListener.success(t)
                        }
                    })
        }

        /**
         * get faceRecognise t value
         */
        fun getFaceT(context: Context?) {
            LogUtil.d(TAG, "getFaceT is start")
            val fileToken = SPUserUtils.getInstance().getFileToken(SPUserUtils.getInstance().serverUUID)
            RetrofitHelper()
                    .createApi(HttpApiService::class.java, context, RetrofitHelper.AWS_API)
                    .getFaceT(fileToken)
                    .compose<FaceTBean>(RetrofitHelper.schedulersTransformer<FaceTBean>())
                    .subscribe(object : RxObserver<FaceTBean>() {
                        override fun Success(t: FaceTBean?, msg: String?) {
                            LogUtil.d(TAG, "face t:" + t)
                            SPUserUtils.getInstance().setFaceT(t!!.threshold)
                        }

                        // Both success paths store the same threshold. This one casts its argument
                        // to FaceTBean, which throws ClassCastException if another type arrives.
                        override fun FeedSuccess(t: Any) {
                            val data = t as FaceTBean
                            LogUtil.d(TAG, "data:" + data)
                            SPUserUtils.getInstance().setFaceT(data.threshold)
                        }

                        // Errors are ignored, so the previously stored threshold stays in effect.
                        override fun error(code: Int, error: String?) {
                        }
                    })
        }

        /**
         * get online people
         */
        fun getPeopleNum(context: Context?, peopleNumberListener: PeopleNumberListener) {
            LogUtil.d(TAG, "getPeopleNum is start")
            val fileToken = SPUserUtils.getInstance().getFileToken(SPUserUtils.getInstance().serverUUID)
            RetrofitHelper()
                    .createApi(HttpApiService::class.java, context, RetrofitHelper.AWS_API)
                    .getOnlinePeopleNum(fileToken, SPUserUtils.getInstance().uid)
                    .compose<NumberBean>(RetrofitHelper.schedulersTransformer<NumberBean>())
                    .subscribe(object : RxObserver<NumberBean>() {
                        override fun Success(t: NumberBean?, msg: String?) {
                            LogUtil.d(TAG, "getPeopleNum t:" + t)
                            // The count is turned into text before it reaches the listener; a null
                            // body throws on the !!.
                            peopleNumberListener.showPeopleNumber(t!!.online_user_num.toString())
                        }

                        // Neither FeedSuccess nor an error reaches the listener, so the displayed
                        // number is left as it was.
                        override fun FeedSuccess(t: Any) {
                        }

                        override fun error(code: Int, error: String?) {
                        }
                    })
        }

        /**
         * Shared by all translate calls and set only when still null, so the first map seen
         * supplies every later request.
         */
        private var awsCredentials: AWSSessionCredentials? = null

        private var translateClient: AmazonTranslateAsyncClient? = null
    }

    /**
     * Receives the online user count already converted to a String.
     */
    interface PeopleNumberListener {
        fun showPeopleNumber(number: String?)
    }
}
