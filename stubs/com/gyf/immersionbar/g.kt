// Stand-in for ImmersionBar (minified): J statusBarColor, L darkFont, B init, i0 with, Z setStatusBarView.
package com.gyf.immersionbar

import android.app.Fragment
import android.view.View

class g private constructor(private val fragment: Fragment) {
    private var color = 0
    private var darkFont = false

    fun J(colorRes: Int) = apply { color = fragment.activity.getColor(colorRes) }

    fun L(dark: Boolean) = apply { darkFont = dark }

    fun B() {
        val window = fragment.activity.window
        window.statusBarColor = color
        if (darkFont) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    companion object {
        fun i0(fragment: Fragment) = g(fragment)

        fun Z(fragment: Fragment, view: View) {
            val resources = fragment.activity.resources
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            view.layoutParams = view.layoutParams.also { it.height = resources.getDimensionPixelSize(id) }
        }
    }
}
