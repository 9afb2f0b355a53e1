/*
 * Mutable place record with a default for every field.
 */
package com.renlenix.streetscenes.ui.map.model

class PoiBean(
    var name: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var city: String? = null
)
