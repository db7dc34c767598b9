/*
 * Keeps a process-wide registry of upload-success listeners keyed by class and broadcasts to all
 * of them. Components register under their own class with setOssListener, remove themselves with
 * closeOssListener, and notifyChanged calls ossUpdateSuccess on each listener still registered.
 */
package com.code.camsky.utils

import com.code.camsky.OssUpdateSuccessListener
import com.code.library.utils.LogUtil

class OssUpdateSuccessUtils {

    companion object{
        private const val TAG = "OssUpdateSuccessUtils"
        /**
         * Holds at most one listener per class; calls follow HashMap order, not registration
         * order.
         */
        private val changedListeners = HashMap<Class<*>, OssUpdateSuccessListener>()

        /**
         * The first registration wins; later calls for the same class are ignored until
         * closeOssListener removes the entry.
         */
        fun setOssListener(tClass: Class<*>, ossUpdateSuccessListener: OssUpdateSuccessListener){
            if (null==getOssListener(tClass)){
                changedListeners[tClass] = ossUpdateSuccessListener
            }
        }

        private fun getOssListener(tClass: Class<*>): OssUpdateSuccessListener? {
            return if (changedListeners.containsKey(tClass)){
                changedListeners[tClass]
            }else{
                null
            }
        }

        /**
         * Does nothing when the class has no entry.
         */
        fun closeOssListener(tClass: Class<*>){
            val obj: OssUpdateSuccessListener? = changedListeners[tClass]
            if (null!=obj){
                changedListeners.remove(tClass)
            }
        }

        fun notifyChanged(){
            for ((key,value) in changedListeners){
                LogUtil.d(TAG,"key:${key}")
                value.ossUpdateSuccess()
            }
        }


    }

}
