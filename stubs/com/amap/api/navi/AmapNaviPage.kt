// Stand-in for AMap navigation (a renderer): the route page shows the request and plans no route.
package com.amap.api.navi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.amap.api.maps.model.Poi
import java.io.Serializable

class AmapNaviPage private constructor() {
    /**
     * Here the callback is ignored and the given activity is started with the params, while AMap's
     * page reports navigation events to the callback.
     */
    fun showRouteActivity(context: Context, params: AmapNaviParams, callback: INaviInfoCallback, activity: Class<*>) =
        context.startActivity(Intent(context, activity).putExtra("params", params))

    companion object {
        fun getInstance() = AmapNaviPage()
    }
}

interface INaviInfoCallback

enum class AmapNaviType { DRIVER }

class AmapNaviParams(val start: Poi? = null, ways: List<Poi>? = null, val end: Poi? = null, type: AmapNaviType? = null) :
    Serializable {
    val options = LinkedHashMap<String, Any>()
    fun setUseInnerVoice(on: Boolean) = options.put("innerVoice", on)
    fun setTrafficEnabled(on: Boolean) = options.put("traffic", on)
    fun setMultipleRouteNaviMode(on: Boolean) = options.put("multipleRoute", on)
    fun setSecondActionVisible(on: Boolean) = options.put("secondAction", on)
    fun setShowCrossImage(on: Boolean) = options.put("crossImage", on)
    fun setRouteStrategy(strategy: Int) = options.put("routeStrategy", strategy)
    fun setShowRouteStrategyPreferenceView(on: Boolean) = options.put("strategyPreference", on)
}

open class AmapRouteActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getSerializableExtra("params") as AmapNaviParams
        setContentView(TextView(this).also { it.text = "起点: ${name(params.start)}\n终点: ${name(params.end)}\n${params.options}" })
    }

    private fun name(poi: Poi?) = poi?.run { "$name $coordinate" } ?: "未设置"
}
