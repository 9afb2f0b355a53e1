/*
 * Click throttling in which each setOnClick call keeps its own last-click time inside its
 * listener.
 */
package com.renlenix.streetscenes.name

import android.os.SystemClock
import android.view.View

object ViewClickHelper {
    private const val INTERVAL = 500L

    /** Drops a repeat click within INTERVAL ms. */
    fun setOnClick(view: View, action: () -> Unit) {
        // Starting at -INTERVAL lets the first click through even while elapsedRealtime is still
        // below 500.
        var lastClick = -INTERVAL
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= INTERVAL) {
                lastClick = now
                action()
            }
        }
    }
}
