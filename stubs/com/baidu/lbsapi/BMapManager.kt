// Stand-in for the Baidu key check, a licence service: it always refuses (error 300).
package com.baidu.lbsapi

import android.content.Context

class BMapManager(context: Context) {
    fun init(listener: (Int) -> Unit) = listener(300)
}
