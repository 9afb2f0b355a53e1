/*
 * Process-wide mutable city and coordinates; SearchActivity reads the city, which starts as null.
 */
package com.renlenix.streetscenes.ui.map.cache

object MapLocationStore {
    var city: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
