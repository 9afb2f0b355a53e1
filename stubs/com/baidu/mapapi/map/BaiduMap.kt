// Stand-in for the Baidu map (a renderer): keeps the map's state, applies updates at once in the zoom range.
package com.baidu.mapapi.map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ZoomControls
import com.baidu.mapapi.model.LatLng

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val map = BaiduMap()

    init {
        addView(View(context))
        addView(ZoomControls(context))
    }

    fun showZoomControls(show: Boolean) { getChildAt(1).visibility = if (show) VISIBLE else GONE }

    fun onSaveInstanceState(outState: Bundle) = outState.putFloat("map_zoom", map.mapStatus.zoom)
    /**
     * Only removes the child views here; the Baidu MapView's onDestroy also releases the map.
     */
    fun onDestroy() = removeAllViews()
}

class BaiduMap {
    var mapStatus = MapStatus.Builder().build()
    var mapType = MAP_TYPE_NORMAL
    var isMyLocationEnabled = false
    var isIndoorEnabled = true
    var locationData: MyLocationData? = null
    val minZoomLevel = 4f
    val maxZoomLevel = 21f
    private var listener: OnMapStatusChangeListener? = null

    fun setIndoorEnable(enable: Boolean) { isIndoorEnabled = enable }

    fun setOnMapStatusChangeListener(listener: OnMapStatusChangeListener) { this.listener = listener }

    /**
     * Ignored here; in the Baidu SDK it sets the location layer's mode, marker and colours.
     */
    fun setMyLocationConfiguration(configuration: MyLocationConfiguration) {}

    fun setMyLocationData(data: MyLocationData) { locationData = data }

    fun animateMapStatus(update: MapStatusUpdate) {
        listener?.onMapStatusChangeStart(mapStatus)
        mapStatus = update.transform(mapStatus).let { it.copy(zoom = it.zoom.coerceIn(minZoomLevel, maxZoomLevel)) }
        listener?.onMapStatusChange(mapStatus)
        listener?.onMapStatusChangeFinish(mapStatus)
    }

    interface OnMapStatusChangeListener {
        fun onMapStatusChangeStart(mapStatus: MapStatus)
        fun onMapStatusChangeStart(mapStatus: MapStatus, reason: Int)
        fun onMapStatusChange(mapStatus: MapStatus)
        fun onMapStatusChangeFinish(mapStatus: MapStatus)
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
    }
}

data class MapStatus(val target: LatLng, val zoom: Float) {
    class Builder {
        private var status = MapStatus(LatLng(39.915, 116.404), 12f)
        fun target(target: LatLng) = apply { status = status.copy(target = target) }
        fun zoom(zoom: Float) = apply { status = status.copy(zoom = zoom) }
        fun build() = status
    }
}

class MapStatusUpdate(val transform: (MapStatus) -> MapStatus)

object MapStatusUpdateFactory {
    fun zoomTo(zoom: Float) = MapStatusUpdate { it.copy(zoom = zoom) }
    fun zoomIn() = MapStatusUpdate { it.copy(zoom = it.zoom + 1) }
    fun zoomOut() = MapStatusUpdate { it.copy(zoom = it.zoom - 1) }
    fun newMapStatus(status: MapStatus) = MapStatusUpdate { status }
}

data class MyLocationData(val latitude: Double, val longitude: Double, val accuracy: Float) {
    class Builder {
        private var data = MyLocationData(0.0, 0.0, 0f)
        fun latitude(latitude: Double) = apply { data = data.copy(latitude = latitude) }
        fun longitude(longitude: Double) = apply { data = data.copy(longitude = longitude) }
        fun accuracy(accuracy: Float) = apply { data = data.copy(accuracy = accuracy) }
        fun build() = data
    }
}

class MyLocationConfiguration(mode: LocationMode, direction: Boolean, marker: BitmapDescriptor, fill: Int, stroke: Int) {
    enum class LocationMode { NORMAL }
}

class BitmapDescriptor(val resourceId: Int)

object BitmapDescriptorFactory {
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}
