// Stand-in for utilcode's LogUtils (shipped minified as m, j is d): logs to android.util.Log.
package com.blankj.utilcode.util

import android.util.Log

object m {
    fun j(vararg contents: Any?) = Log.d("LogUtils", contents.joinToString(" "))
}
