/*
 * Runs one permission request at a time for a fragment. requestPermission reports granted at once
 * if either the full set or the alternative set is held. Otherwise it stores a pending request and
 * asks the system. The fragment must forward its result to onRequestPermissionsResult, which
 * consumes the request and tells the callback granted or denied.
 */
package com.renlenix.streetscenes.name

import android.Manifest
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.Settings

object PermissionHelper {
    val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    val ALTERNATIVE_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)

    private const val REQUEST_CODE = 9000
    /**
     * Holds a single request, so a second one made before the first is answered replaces it, and
     * the first callback then never hears back.
     */
    private var pending: Triple<Array<String>, Array<String>, PermissionCallback>? = null

    interface PermissionCallback {
        fun onPermissionGranted()

        fun onPermissionDenied()
    }

    open class PermissionCallbackAdapter : PermissionCallback {
        override fun onPermissionGranted() {
        }

        override fun onPermissionDenied() {
        }
    }

    fun hasPermission(context: Context, permissions: Array<String>) =
        permissions.all { context.checkSelfPermission(it) == PERMISSION_GRANTED }

    fun requestPermission(fragment: Fragment, alternative: Array<String>, permissions: Array<String>, callback: PermissionCallback) {
        // The alternative alone counts, e.g. coarse location held without fine.
        if (hasPermission(fragment.activity, permissions) || hasPermission(fragment.activity, alternative)) {
            callback.onPermissionGranted()
        } else {
            pending = Triple(alternative, permissions, callback)
            fragment.requestPermissions(permissions, REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(fragment: Fragment, requestCode: Int, grantResults: IntArray) {
        // Another request code, or nothing pending, returns early and leaves pending untouched.
        val (alternative, permissions, callback) = pending?.takeIf { requestCode == REQUEST_CODE } ?: return
        pending = null
        // Keeps each requested permission whose result at the same index is granted, and a short
        // results array counts as denied. E.g. fine denied and coarse granted gives [coarse],
        // which meets an alternative of coarse only.
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PERMISSION_GRANTED }
        if (granted.containsAll(permissions.asList()) || granted.containsAll(alternative.asList())) {
            callback.onPermissionGranted()
            return
        }
        callback.onPermissionDenied()
        // With no rationale to show, the system asks no more: only the app's settings can grant it.
        if (permissions.none { fragment.shouldShowRequestPermissionRationale(it) }) {
            val uri = Uri.fromParts("package", fragment.activity.packageName, null)
            fragment.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), 9001)
        }
    }
}
