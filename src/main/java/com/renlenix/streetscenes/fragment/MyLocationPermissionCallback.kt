/*
 * Once location permission is granted, runs the adapter's default handling and then asks the
 * fragment to recenter its map.
 */
package com.renlenix.streetscenes.fragment

import com.renlenix.streetscenes.name.PermissionHelper

class MyLocationPermissionCallback(private val fragment: MyMapFragment) :
    PermissionHelper.PermissionCallbackAdapter() {
    override fun onPermissionGranted() {
        super.onPermissionGranted()
        fragment.moveToMyLocation()
    }
}
