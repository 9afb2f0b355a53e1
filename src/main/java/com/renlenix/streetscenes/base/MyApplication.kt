/*
 * Opens the shared preferences when the process starts, before any activity can use them, and
 * holds one process-wide PoiBean.
 */
package com.renlenix.streetscenes.base

import android.app.Application
import com.renlenix.internet.util.SharePreferenceUtils
import com.renlenix.streetscenes.ui.map.model.PoiBean

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        SharePreferenceUtils.init(this)
    }

    companion object {
        val MY_LOCATION = PoiBean()
    }
}
