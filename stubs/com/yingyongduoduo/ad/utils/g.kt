// Stand-in for the ad SDK's utility class (shipped minified as g): reads manifest meta-data.
package com.yingyongduoduo.ad.utils

import android.content.Context
import android.content.pm.PackageManager

object g {
    fun d(context: Context, key: String): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(key) ?: ""
}
