// Stand-in for the Baidu map SDK's LatLng (bd09 coordinates).
package com.baidu.mapapi.model

data class LatLng(val latitude: Double, val longitude: Double)
