package com.renlenix.internet

import com.renlenix.internet.constants.FeatureEnum
import com.renlenix.internet.util.SharePreferenceUtils

/** The account state as the app's server cached it. */
object CacheUtils {
    fun isNeedPay(): Boolean = SharePreferenceUtils.get("isNeedPay", "true") == "true"

    /** Paid until the time in milliseconds cached under its name. */
    fun canUse(feature: FeatureEnum): Boolean =
        (SharePreferenceUtils.get(feature.name, "0") as String).toLong() > System.currentTimeMillis()
}
