/*
 * Shows MyMapFragment as the whole content. It is added only on a fresh start, because a restored
 * fragment manager re-adds it by itself.
 */
package com.renlenix.streetscenes.activity

import android.app.Activity
import android.os.Bundle
import com.renlenix.streetscenes.fragment.MyMapFragment

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) fragmentManager.beginTransaction().add(android.R.id.content, MyMapFragment()).commit()
    }
}
