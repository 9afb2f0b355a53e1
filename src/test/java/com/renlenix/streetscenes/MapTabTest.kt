/*
 * Robolectric tests that launch MainActivity, take its MyMapFragment and check the map tab's
 * views, location permission flow, GPS fixes, zoom limit and the screens its buttons open.
 * Permissions, GPS state and fixes are set through Robolectric shadows, and the helpers idle the
 * main looper so that posted work has run before each assertion.
 */
package com.renlenix.streetscenes

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager.PERMISSION_DENIED as NO
import android.content.pm.PackageManager.PERMISSION_GRANTED as YES
import android.graphics.Color
import android.location.*
import android.location.LocationManager.GPS_PROVIDER
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.*
import com.baidu.mapapi.map.*
import com.baidu.mapapi.map.MapStatusUpdateFactory.zoomTo
import com.baidu.mapapi.model.LatLng
import com.renlenix.internet.util.SharePreferenceUtils
import com.renlenix.streetscenes.activity.*
import com.renlenix.streetscenes.base.MyApplication.Companion.MY_LOCATION
import com.renlenix.streetscenes.dialog.*
import com.renlenix.streetscenes.fragment.MyMapFragment
import com.renlenix.streetscenes.name.PermissionHelper.LOCATION_PERMISSIONS
import com.wywl.wxsjdt.R
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MapTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val gps get() = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * The GPS listeners registered with the shadow location manager, which the tests use as the
     * count of running location requests.
     */
    private val updates get() = gps.getLocationUpdateListeners(GPS_PROVIDER).size

    /**
     * granted gives both location permissions before launch. prompt = false stores the current
     * time as permisstionTime, which the fragment is expected to read as a prompt already shown.
     */
    private fun launch(granted: Boolean = true, prompt: Boolean = true): MyMapFragment {
        if (granted) shadowOf(app).grantPermissions(*LOCATION_PERMISSIONS)
        if (!prompt) SharePreferenceUtils.put("permisstionTime", System.currentTimeMillis())
        return Robolectric.setupActivity(MainActivity::class.java).fragmentManager.findFragmentById(android.R.id.content) as MyMapFragment
    }

    private fun tap(view: View) {
        // Advancing the clock a second first keeps two taps on one view from falling inside a
        // short click throttle, and idling afterwards runs what the click posted.
        ShadowLooper.idleMainLooper(1, SECONDS)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun next(fragment: MyMapFragment) = shadowOf(fragment.activity).nextStartedActivityForResult

    private fun started(fragment: MyMapFragment) = shadowOf(fragment.activity).nextStartedActivity

    /**
     * Grants in the shadow app each permission answered YES, so later checks see it, then delivers
     * the answer with the recorded request's code. The results follow LOCATION_PERMISSIONS, fine
     * first and coarse second.
     */
    private fun answer(fragment: MyMapFragment, vararg results: Int) {
        LOCATION_PERMISSIONS.filterIndexed { i, _ -> results[i] == YES }.forEach { shadowOf(app).grantPermissions(it) }
        fragment.onRequestPermissionsResult(next(fragment).requestCode, LOCATION_PERMISSIONS, results)
    }

    /** The README's start too: prints what the map tab shows. */
    @Test
    fun launchShowsMapTab() = with(launch().viewBinding) {
        println("map tab: ${searchCard.text}, ${tvBeian.text}; map ${bmapView.map.mapStatus}, type ${bmapView.map.mapType}")
        assertEquals(Color.WHITE, (root.context as Activity).window.statusBarColor)
        assertTrue(statusBar.layoutParams.height > 0 && bmapView.map.isMyLocationEnabled && !bmapView.map.isIndoorEnabled)
        // Child 1 of the map view is its zoom control row, which must be hidden, and the channel
        // label must be gone.
        assertTrue(bmapView.getChildAt(1).visibility != View.VISIBLE && tvChannel.visibility == View.GONE)
        assertTrue(tvBeian.paint.isUnderlineText && tvBeian.text == "京ICP备00000000号-1A")
    }

    @Test
    fun locationIsPromptedOnceADayButNotOnVivoAndApproximateIsEnough() {
        // Fine denied and coarse granted: coarse alone is expected to be enough to start one GPS
        // listener.
        answer(launch(granted = false), NO, YES)
        assertEquals(1, updates)
        // A second launch is expected not to ask again, because the first prompt's time is now
        // stored.
        assertNull(next(launch(granted = false)))
        SharePreferenceUtils.put("permisstionTime", 0L)
        // With the stored time cleared, the channel metadata set here is expected on its own to
        // keep the prompt away.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("UMENG_CHANNEL", "vivo")
        assertNull(next(launch(granted = false)))
    }

    @Test
    fun fixesFillTheStoredLocationAndTheLocateButtonRecentres() {
        MY_LOCATION.latitude = 1.0
        val binding = launch().viewBinding
        val map = binding.bmapView.map
        // With no last-known GPS fix, the first report has no coordinates behind it. It is
        // expected to give this toast and to leave MY_LOCATION as set above.
        assertEquals("无法获取到位置信息，请检查网络或定位是否打开", ShadowToast.getTextOfLatestToast())
        assertEquals(1.0, MY_LOCATION.latitude, 0.0)
        for (latitude in listOf(30.0, 31.0)) {
            gps.simulateLocation(Location(GPS_PROVIDER).also { it.latitude = latitude; it.longitude = 114.0 })
            ShadowLooper.idleMainLooper()
        }
        // Only the first fix is expected to centre the map, at zoom 14; the second only updates
        // the location data checked next.
        assertEquals(MapStatus(LatLng(30.0, 114.0), 14f), map.mapStatus)
        assertEquals(31.0, map.locationData!!.latitude, 0.0)
        map.animateMapStatus(zoomTo(10f))
        // After the zoom-out to 10, the locate button is expected to recentre on the latest fix at
        // zoom 14.
        tap(binding.btnLocation)
        assertEquals(MapStatus(LatLng(31.0, 114.0), 14f), map.mapStatus)
    }

    @Test
    fun gpsOffAsksToOpenItAndGoesOnWhenItIsOn() {
        gps.setProviderEnabled(GPS_PROVIDER, false)
        val fragment = launch(granted = false)
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertFalse(shadowOf(dialog).isCancelable)
        tap(dialog.getButton(BUTTON_POSITIVE))
        val settings = next(fragment)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        gps.setProviderEnabled(GPS_PROVIDER, true)
        // Returning with GPS on is expected to go on to the permission request, since permissions
        // were never granted.
        fragment.onActivityResult(settings.requestCode, 0, null)
        assertNotNull(next(fragment))
    }

    @Test
    fun deniedForGoodOpensAppSettingsAndStartsLocationOnReturn() {
        val fragment = launch(granted = false, prompt = false)
        tap(fragment.viewBinding.btnLocation)
        val popup = ShadowDialog.getLatestDialog() as LoadingPopup
        // Both are denied, and Robolectric reports no rationale to show, so PermissionHelper opens
        // the app's details settings.
        answer(fragment, NO, NO)
        val settings = next(fragment)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertFalse(popup.isShowing || updates > 0)
        shadowOf(app).grantPermissions(*LOCATION_PERMISSIONS)
        fragment.onActivityResult(settings.requestCode, 0, null)
        assertEquals(1, updates)
    }

    @Test
    fun mapTypeButtonSwitchesNormalAndSatellite() = with(launch().viewBinding) {
        tap(ivMapType)
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, bmapView.map.mapType)
        tap(ivMapType)
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, bmapView.map.mapType)
    }

    @Test
    fun zoomButtonsStepOneLevel() = with(launch().viewBinding) {
        // The map starts at the default zoom 12, so one step in gives 13 and one step out returns
        // to 12.
        tap(ivZoomIn)
        assertEquals(13f, bmapView.map.mapStatus.zoom)
        tap(ivZoomOut)
        assertEquals(12f, bmapView.map.mapStatus.zoom)
    }

    @Test
    fun zoomPastEighteenNeedsTheMapFeatureUnlessPaid() {
        val map = launch().viewBinding.bmapView.map
        map.animateMapStatus(zoomTo(19f))
        // Zoom 19 without MAP_VR is expected to fall back to 15. The repeat checks that a second
        // try still leaves a single LoadingDialog among those shown.
        map.animateMapStatus(zoomTo(19f))
        assertEquals(15f, map.mapStatus.zoom)
        assertTrue(ShadowDialog.getShownDialogs().single { it is LoadingDialog }.isShowing)
        // The expiry is a minute ahead and is stored as a string, because CacheUtils.canUse casts
        // the cached value to String before parsing it.
        SharePreferenceUtils.put("MAP_VR", (System.currentTimeMillis() + 60_000).toString())
        map.animateMapStatus(zoomTo(19f))
        assertEquals(19f, map.mapStatus.zoom)
    }

    @Test
    fun navigationButtonOpensTheRoutePage() {
        val fragment = launch()
        tap(fragment.viewBinding.llNavigation)
        val intent = started(fragment)
        assertEquals(NavigationActivity::class.java.name, intent.component!!.className)
        // Robolectric only records the intent, so the page is built from it here; it shows its
        // params as text.
        val page = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().get()
        val text = (shadowOf(page).contentView as TextView).text
        // Neither start nor end is expected to be set, and the route strategy is expected to be
        // 10.
        assertTrue(text.startsWith("起点: 未设置\n终点: 未设置") && text.contains("routeStrategy=10"))
    }

    @Test
    fun searchButtonAndCardOpenTheSearchScreenWhichListsPlaces() {
        val fragment = launch()
        tap(fragment.viewBinding.searchbtn)
        assertEquals(SearchActivity::class.java.name, started(fragment).component!!.className)
        tap(fragment.viewBinding.searchCard)
        // The card is expected to open SearchActivity as well, and its recorded intent builds the
        // screen tested below.
        val search = Robolectric.buildActivity(SearchActivity::class.java, started(fragment)).setup().get()
        val keyword = search.requireViewById<EditText>(R.id.keyword)
        keyword.onEditorAction(IME_ACTION_SEARCH)
        assertEquals("请输入要搜索的地点", ShadowToast.getTextOfLatestToast())
        val place = Address(null).also { it.featureName = "天安门"; it.setAddressLine(0, "东城区") }
        // The activity's private geocoder is read by reflection so that its shadow returns the
        // prepared place.
        shadowOf(ReflectionHelpers.getField<Geocoder>(search, "geocoder")).setFromLocation(listOf(place))
        keyword.setText("天安门")
        // Wrapping the search in tap idles the main looper around it, so whatever the geocoder
        // listener posts has run before the list is read.
        tap(keyword.also { it.onEditorAction(IME_ACTION_SEARCH) })
        assertEquals("天安门 东城区", search.requireViewById<ListView>(R.id.result_list).adapter.getItem(0))
    }

    @Test
    fun filingNumberOpensTheFilingSite() {
        val fragment = launch()
        fragment.viewBinding.tvBeian.performClick()
        assertEquals("https://beian.miit.gov.cn/", started(fragment).dataString)
    }

    @Test
    fun savingAndDestroyingReachTheMapViewAndANewViewLocatesAgain() {
        val fragment = launch()
        val mapView = fragment.viewBinding.bmapView
        val state = Bundle()
        fragment.onSaveInstanceState(state)
        assertEquals(12f, state.getFloat("map_zoom"))
        fragment.fragmentManager.beginTransaction().detach(fragment).commitNow()
        // Zero requires both that location updates stopped and that the map view was destroyed,
        // which empties it.
        assertEquals(0, updates + mapView.childCount)
        assertFalse(mapView.map.isMyLocationEnabled)
        fragment.fragmentManager.beginTransaction().attach(fragment).commitNow()
        // The re-attached fragment has a new view and binding, and its locate button must start
        // exactly one listener again.
        tap(fragment.viewBinding.btnLocation)
        assertEquals(1, updates)
    }
}
