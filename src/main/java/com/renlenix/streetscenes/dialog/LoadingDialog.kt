/*
 * Two alert dialogs with fixed text: a notice that zooming past level 18 needs VIP, and an
 * explanation of the location permission.
 */
package com.renlenix.streetscenes.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

class LoadingDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage("放大到18级以上需开通VIP地图")
    }
}

class LoadingPopup(activity: Activity) : AlertDialog(activity) {
    init {
        setTitle("定位权限说明")
        setMessage("用于在地图上显示您的位置")
    }
}
