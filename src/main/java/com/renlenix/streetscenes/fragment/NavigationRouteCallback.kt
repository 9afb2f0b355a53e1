/*
 * An INaviInfoCallback that declares nothing of its own.
 */
package com.renlenix.streetscenes.fragment

import com.amap.api.navi.INaviInfoCallback

class NavigationRouteCallback : INaviInfoCallback
