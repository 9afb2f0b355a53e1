/*
 * When the permission is granted, opens SearchActivity from the given fragment; a denial does
 * nothing. The card variant adds nothing.
 */
package com.renlenix.streetscenes.fragment

import android.content.Intent
import com.renlenix.streetscenes.activity.SearchActivity
import com.renlenix.streetscenes.name.PermissionHelper

open class SearchPermissionCallback(private val fragment: MyMapFragment) :
    PermissionHelper.PermissionCallbackAdapter() {
    override fun onPermissionGranted() {
        super.onPermissionGranted()
        fragment.startActivity(Intent(fragment.activity, SearchActivity::class.java))
    }
}

class SearchCardPermissionCallback(fragment: MyMapFragment) : SearchPermissionCallback(fragment)
