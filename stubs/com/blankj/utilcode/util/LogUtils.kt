// Stand-in for utilcode's LogUtils: logs to android.util.Log.
package com.blankj.utilcode.util

import android.util.Log

object LogUtils {
    fun d(vararg contents: Any?) = Log.d("LogUtils", contents.joinToString(" "))
}
