/*
 * Reads and writes the private preferences file "app", which init must open before any get or put.
 * Longs are stored as longs and everything else as strings, and get returns the default for a key
 * that is absent.
 */
package com.renlenix.internet.util

import android.content.Context
import android.content.SharedPreferences

object SharePreferenceUtils {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    }

    fun get(key: String, default: Any): Any = preferences.all[key] ?: default

    fun put(key: String, value: Any) = preferences.edit().apply {
        when (value) {
            is Long -> putLong(key, value)
            else -> putString(key, value.toString())
        }
    }.apply()
}
