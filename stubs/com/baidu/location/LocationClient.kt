// Stand-in for Baidu location (a device): the platform's GPS fixes, passed on unconverted.
package com.baidu.location

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class LocationClient(private val context: Context) {
    private val locationManager = context.getSystemService(LocationManager::class.java)!!
    private val listeners = ArrayList<BDAbstractLocationListener>()
    private val platformListener = LocationListener { report(it) }
    private var option = LocationClientOption()

    fun setLocOption(option: LocationClientOption) { this.option = option }

    fun registerLocationListener(listener: BDAbstractLocationListener) = listeners.add(listener)

    fun start() {
        report(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, platformListener, Looper.getMainLooper())
    }

    fun stop() = locationManager.removeUpdates(platformListener)

    private fun report(fix: Location?) {
        val place = fix?.takeIf { option.needAddress }?.let {
            runCatching { Geocoder(context).getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull() }.getOrNull()
        }
        val failed = Double.MIN_VALUE
        val location = BDLocation(fix?.latitude ?: failed, fix?.longitude ?: failed, fix?.accuracy ?: 0f,
            place?.locality, Address(place?.getAddressLine(0)))
        listeners.forEach { it.onReceiveLocation(location) }
    }
}

class LocationClientOption {
    var needAddress = false

    fun setIsNeedAddress(needAddress: Boolean) { this.needAddress = needAddress }

    fun setLocationMode(mode: LocationMode) {}
    fun setCoorType(type: String) {}
    fun setOpenGps(open: Boolean) {}
    /**
     * Ignored here, as are the other empty setters. In the Baidu SDK the scan span sets the
     * interval between fixes, while this stub forwards every GPS update.
     */
    fun setScanSpan(span: Int) {}
    fun setIsNeedAltitude(needAltitude: Boolean) {}
    fun setLocationNotify(notify: Boolean) {}
    fun setNeedDeviceDirect(needDirection: Boolean) {}

    enum class LocationMode { Hight_Accuracy }
}

class BDLocation(val latitude: Double, val longitude: Double, val radius: Float, val city: String?, val address: Address)

class Address(val address: String?)

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation)
}
