/*
 * A route-page activity that adds nothing to AmapRouteActivity.
 */
package com.renlenix.streetscenes.activity

import com.amap.api.navi.AmapRouteActivity

class NavigationActivity : AmapRouteActivity()
