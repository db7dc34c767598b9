/*
 * Reads Account_key from the version.properties asset through a lazily created shared instance.
 */
package com.code.camsky.utils

import android.content.Context
import com.code.library.utils.LogUtil
import java.io.IOException
import java.io.InputStream
import java.util.Properties

class PropertiesUtils {

    /**
     * If opening or reading the asset throws an IOException, it is only logged and the key is then
     * looked up in the empty Properties; a key that is not found gives an empty string.
     */
    fun loadProperties(context: Context): String {
        LogUtil.d(TAG, "loadProperties is start")
        val properties = Properties()
        try {
            val inputStream: InputStream = context.assets.open("version.properties")
            properties.load(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            LogUtil.d(TAG, "e:$e")
        }
        val accountKey: String = properties.getProperty("Account_key", "")
        // Logs only that the key was loaded, not its value.
        LogUtil.d(TAG, "accountKey loaded")
        return accountKey
    }

    companion object{
        const val TAG: String = "PropertiesUtils"
        private var propertiesUtils: PropertiesUtils? = null

        /**
         * The first call creates the instance under the class lock; later calls return the same
         * one.
         */
        fun getInstance(): PropertiesUtils {
            if (null == propertiesUtils) {
                synchronized(PropertiesUtils::class.java) {
                    if (null==propertiesUtils)
                        propertiesUtils = PropertiesUtils()
                }
            }
            return propertiesUtils!!
        }
    }

}
