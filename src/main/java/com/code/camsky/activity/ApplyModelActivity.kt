/*
 * Activity that shows the apply-model layout and, while alive, receives MainService results under
 * its TAG, acting only on results whose target's string form mentions its TAG, chosen by state
 * code.
 */
package com.code.camsky.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import batprotobuf.Modstage
import com.code.camsky.R
import com.code.camsky.service.MainService

class ApplyModelActivity : AppCompatActivity(), MainService.ResDataListener {
    companion object {
        const val TAG = "ApplyModelActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_model)
        // Registered under TAG so onDestroy can remove this same listener by key.
        MainService.setDataListener(this, TAG)
    }

    override fun onDestroy() {
        super.onDestroy()
        MainService.closeListener(TAG)
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // Handling is posted to the UI thread whichever thread MainService calls from.
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a8000037" -> {
                    }
                    "a8000039" -> {
                        val apply = data as Modstage.ModelApply
                    }
                }
            }
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }
}
