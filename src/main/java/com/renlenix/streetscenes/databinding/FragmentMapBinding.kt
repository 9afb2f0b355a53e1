/*
 * Finds each map-screen view by id once, when bound; requireViewById throws at bind time if the
 * layout lacks one of them.
 */
package com.renlenix.streetscenes.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.wywl.wxsjdt.R

class FragmentMapBinding private constructor(val root: View) {
    val statusBar: View = root.requireViewById(R.id.status_bar)
    val searchbtn: Button = root.requireViewById(R.id.searchbtn)
    val searchCard: TextView = root.requireViewById(R.id.search_card)
    val ivMapType: Button = root.requireViewById(R.id.iv_map_type)
    val btnLocation: Button = root.requireViewById(R.id.btn_location)
    val ivZoomIn: Button = root.requireViewById(R.id.iv_zoom_in)
    val ivZoomOut: Button = root.requireViewById(R.id.iv_zoom_out)
    val llNavigation: Button = root.requireViewById(R.id.ll_navigation)
    val tvBeian: TextView = root.requireViewById(R.id.tv_beian)
    val tvChannel: TextView = root.requireViewById(R.id.tv_channel)
    val bmapView: MapView = root.requireViewById(R.id.bmap_view)

    companion object {
        // @JvmStatic puts bind on the class itself as a static method, which BaseFragment needs
        // for its reflective call with a null receiver.
        @JvmStatic
        fun bind(root: View) = FragmentMapBinding(root)
    }
}
