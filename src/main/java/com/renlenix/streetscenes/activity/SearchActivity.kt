/*
 * Place search screen: the keyboard's search action geocodes the trimmed keyword with the cached
 * city in front, then lists up to 20 matches as name and first address line. The geocoder listener
 * may answer off the main thread, so results pass through runOnUiThread before the adapter is
 * touched.
 */
package com.renlenix.streetscenes.activity

import android.app.Activity
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import com.renlenix.streetscenes.ui.map.cache.MapLocationStore
import com.wywl.wxsjdt.R

class SearchActivity : Activity() {
    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var geocoder: Geocoder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        geocoder = Geocoder(this)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        requireViewById<ListView>(R.id.result_list).adapter = adapter
        requireViewById<EditText>(R.id.keyword).setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(view.text.toString().trim())
            // Consumes only the search action, so other editor actions keep their default
            // handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    private fun search(keyword: String) {
        if (keyword.isEmpty()) {
            Toast.makeText(this, "请输入要搜索的地点", Toast.LENGTH_SHORT).show()
            return
        }
        // The city goes in front with no separator, and a null city leaves the keyword alone; e.g.
        // "A" and "Park" query "APark".
        geocoder.getFromLocationName((MapLocationStore.city ?: "") + keyword, 20, object : Geocoder.GeocodeListener {
            override fun onGeocode(places: MutableList<Address>) = runOnUiThread { show(places) }

            // The error text is dropped, so an error looks like an empty result and gives the
            // not-found toast.
            override fun onError(errorMessage: String?) = runOnUiThread { show(emptyList()) }
        })
    }

    private fun show(places: List<Address>) {
        adapter.clear()
        adapter.addAll(places.map { "${it.featureName} ${it.getAddressLine(0)}" })
        if (places.isEmpty()) Toast.makeText(this, "没有找到相关地点", Toast.LENGTH_SHORT).show()
    }
}
