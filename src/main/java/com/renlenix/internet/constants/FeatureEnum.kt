/*
 * Features checked by CacheUtils.canUse, which uses each name as a preference key.
 */
package com.renlenix.internet.constants

enum class FeatureEnum {
    MAP_VR
}
