package com.renlenix.streetscenes.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

class LoadingDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage("更高级别的地图缩放需要开通VIP地图功能")
    }
}

class LoadingPopup(activity: Activity) : AlertDialog(activity) {
    init {
        setTitle("定位权限说明")
        setMessage("用于在地图上显示您的位置")
    }
}
