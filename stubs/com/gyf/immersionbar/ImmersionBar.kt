// Stand-in for ImmersionBar: the status bar's colour, font and height.
package com.gyf.immersionbar

import android.app.Fragment
import android.view.View

class ImmersionBar private constructor(private val fragment: Fragment) {
    private var color = 0
    private var darkFont = false

    fun statusBarColor(colorRes: Int) = apply { color = fragment.activity.getColor(colorRes) }

    fun statusBarDarkFont(dark: Boolean) = apply { darkFont = dark }

    /**
     * Only the status bar's colour and font are applied here; ImmersionBar's own init also
     * configures the navigation bar.
     */
    fun init() {
        val window = fragment.activity.window
        window.statusBarColor = color
        if (darkFont) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    companion object {
        fun with(fragment: Fragment) = ImmersionBar(fragment)

        fun setStatusBarView(fragment: Fragment, view: View) {
            val resources = fragment.activity.resources
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            view.layoutParams = view.layoutParams.also { it.height = resources.getDimensionPixelSize(id) }
        }
    }
}
