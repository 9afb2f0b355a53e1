// Stand-in for the AMap SDK's CoordinateConverter: Baidu (bd09) to AMap (gcj02) coordinates.
package com.amap.api.maps

import android.content.Context
import com.amap.api.maps.model.LatLng
import kotlin.math.*

class CoordinateConverter(context: Context) {
    private lateinit var source: LatLng

    // The type is ignored here, while AMap's from sets which system coord converts from.
    fun from(type: CoordType) = this

    fun coord(latLng: LatLng) = apply { source = latLng }

    fun convert(): LatLng {
        val x = source.longitude - 0.0065
        val y = source.latitude - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * PI * 3000 / 180)
        val theta = atan2(y, x) - 0.000003 * cos(x * PI * 3000 / 180)
        return LatLng(z * sin(theta), z * cos(theta))
    }

    enum class CoordType { BAIDU }
}
