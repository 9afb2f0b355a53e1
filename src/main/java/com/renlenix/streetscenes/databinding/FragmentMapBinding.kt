package com.renlenix.streetscenes.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.wywl.wxsjdt.R

class FragmentMapBinding private constructor(
    val root: View,
    val statusBar: View,
    val searchbtn: Button,
    val searchCard: TextView,
    val ivMapType: Button,
    val btnLocation: Button,
    val ivZoomIn: Button,
    val ivZoomOut: Button,
    val llNavigation: Button,
    val tvBeian: TextView,
    val tvChannel: TextView,
    val bmapView: MapView
) {
    companion object {
        @JvmStatic
        fun bind(root: View) = with(root) {
            FragmentMapBinding(
                root,
                requireViewById(R.id.status_bar),
                requireViewById(R.id.searchbtn),
                requireViewById(R.id.search_card),
                requireViewById(R.id.iv_map_type),
                requireViewById(R.id.btn_location),
                requireViewById(R.id.iv_zoom_in),
                requireViewById(R.id.iv_zoom_out),
                requireViewById(R.id.ll_navigation),
                requireViewById(R.id.tv_beian),
                requireViewById(R.id.tv_channel),
                requireViewById(R.id.bmap_view)
            )
        }
    }
}
