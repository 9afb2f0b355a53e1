// Stand-in for the ad SDK's config (shipped minified as a): no ad config is loaded here.
package com.yingyongduoduo.ad.c

import android.content.Context
import com.yingyongduoduo.ad.utils.g

object a {
    fun h0() = false

    fun h(context: Context) = g.d(context, "UMENG_CHANNEL")
}
