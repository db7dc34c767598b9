/*
 * Signs the user in with Google: toLogin opens the account chooser for a result, handleResult
 * reads the chosen account's id token from that result, signOut ends the Google session.
 */
package com.code.camsky.utils

import android.app.Activity
import android.content.Intent
import com.code.library.Constants
import com.code.library.utils.LogUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

class GoogleLoginUtils private constructor() {

    private fun options(activity: Activity): GoogleSignInOptions =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(com.code.camsky.R.string.default_web_client_id))
            .requestEmail()
            .build()

    fun toLogin(activity: Activity) {
        val intent = GoogleSignIn.getClient(activity, options(activity)).signInIntent
        activity.startActivityForResult(intent, Constants.REQUEST_GOOGLE_LOGIN)
    }

    /** The id token of the chosen account, or null when the user chose none. */
    fun handleResult(data: Intent?): String? {
        return try {
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)?.idToken
        } catch (e: ApiException) {
            LogUtil.d(TAG, "sign in failed: " + e.statusCode)
            null
        }
    }

    fun signOut(activity: Activity) {
        GoogleSignIn.getClient(activity, options(activity)).signOut()
    }

    companion object {
        private const val TAG = "GoogleLoginUtils"
        private var instance: GoogleLoginUtils? = null

        @Synchronized
        fun getInstance(): GoogleLoginUtils {
            if (instance == null) {
                instance = GoogleLoginUtils()
            }
            return instance!!
        }
    }
}
