// Stand-in for the AMap SDK's model classes (gcj02 coordinates).
package com.amap.api.maps.model

import java.io.Serializable

data class LatLng(val latitude: Double, val longitude: Double) : Serializable

class Poi(val name: String?, val coordinate: LatLng?, val poiId: String) : Serializable
