/*
 * Shows a Baidu map with the user's position, map-type and zoom buttons, and a driving-navigation
 * entry that opens an AMap route page. Location access goes through a fixed order: getLocation
 * checks GPS (API 23 and up) and may send the user to system settings; onActivityResult resumes
 * with requestLocationPermission; a grant starts the single LocationClient in startLocationClient
 * and then calls the caller's callback. Each fix passes through handleLocation. It writes the
 * shared MyApplication.MY_LOCATION and MapLocationStore, and it recenters the map only on the
 * first fix. moveToMyLocation and startNavigation later read MY_LOCATION. A map-status listener
 * pulls the view back to zoom 15 and shows a loading dialog when zoom passes 18, if CacheUtils
 * reports isNeedPay and MAP_VR cannot be used.
 */
package com.renlenix.streetscenes.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import android.widget.ZoomControls

import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.baidu.lbsapi.BMapManager
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatus.Builder
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.renlenix.internet.CacheUtils
import com.renlenix.internet.constants.FeatureEnum
import com.renlenix.internet.util.SharePreferenceUtils
import com.renlenix.streetscenes.dialog.ConfirmDialog
import com.renlenix.streetscenes.dialog.LoadingDialog
import com.renlenix.streetscenes.dialog.LoadingPopup
import com.renlenix.streetscenes.activity.NavigationActivity
import com.renlenix.streetscenes.base.BaseFragment
import com.renlenix.streetscenes.base.MyApplication
import com.renlenix.streetscenes.name.PermissionHelper
import com.renlenix.streetscenes.name.ViewClickHelper
import com.renlenix.streetscenes.databinding.FragmentMapBinding
import com.renlenix.streetscenes.ui.map.cache.MapLocationStore
import com.renlenix.streetscenes.ui.map.model.PoiBean
import com.renlenix.streetscenes.viewmodel.EmptyModel
import com.wywl.wxsjdt.R

class MyMapFragment : BaseFragment<FragmentMapBinding, EmptyModel>() {
    private var baiduMap: BaiduMap? = null
    private var locationClient: LocationClient? = null
    /**
     * Cleared by handleLocation after the first valid fix, so later fixes move only the location
     * marker and leave the camera alone. It is not reset when the view is destroyed.
     */
    private var firstLocate: Boolean = true
    private var popupWindow: LoadingPopup? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Request code for the system location-settings screen, matched in onActivityResult.
     */
    private val gpsRequestCode = 2002
    /**
     * The last callback handed to getLocation, kept so onActivityResult can continue the
     * permission request after the user returns from GPS settings.
     */
    private var permissionCallback: PermissionHelper.PermissionCallback? = null

    /**
     * Installed on the map only by startLocationClient, so the zoom limit below is inactive until
     * location has started.
     */
    private var mapStatusListener: BaiduMap.OnMapStatusChangeListener =
        object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(mapStatus: MapStatus) {
            }

            override fun onMapStatusChangeStart(mapStatus: MapStatus, reason: Int) {
            }

            override fun onMapStatusChangeFinish(map: MapStatus) {
                LogUtils.d("map.zoom = ${map.zoom}")
                // Strictly greater: a zoom of 19 triggers the check, while exactly 18 does not.
                if (map.zoom > 18) {
                    try {
                        if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                            baiduMap?.animateMapStatus(
                                MapStatusUpdateFactory.zoomTo(15F)
                            )
                            showLoadingDialog()
                        }
                    } catch (e: NumberFormatException) {
                    }
                }
            }

            override fun onMapStatusChange(map: MapStatus) {
            }
        }


    override fun getLayoutId(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fragment_map
    }

    override fun initData() {
        super.initData()
        ImmersionBar.setStatusBarView(this, viewBinding.statusBar)
        // Each entry point passes its own callback. getLocation stores it and it runs only after
        // permission is granted, so the follow-up action differs per button.
        ViewClickHelper.setOnClick(viewBinding.searchbtn) {
            getLocation(SearchPermissionCallback(this))
        }
        ViewClickHelper.setOnClick(viewBinding.searchCard) {
            getLocation(SearchCardPermissionCallback(this))
        }

        /** 地图类型切换 **/
        ViewClickHelper.setOnClick(viewBinding.ivMapType) {
            // Subtracting 1 steps back one type. A null map gives normal, and any result at or below
            // 0 wraps to satellite.
            val type = baiduMap?.mapType?.minus(1) ?: BaiduMap.MAP_TYPE_NORMAL
            setMapType(if (type <= 0) BaiduMap.MAP_TYPE_SATELLITE else type)
        }

        ViewClickHelper.setOnClick(viewBinding.btnLocation) {
            getLocation(MyLocationPermissionCallback(this))
        }

        ViewClickHelper.setOnClick(viewBinding.ivZoomIn) {
            // Zooms in only while below the maximum level. The !! calls throw if initView has not
            // assigned the map yet.
            if (baiduMap!!.maxZoomLevel > baiduMap!!.mapStatus.zoom) {
                baiduMap!!.animateMapStatus(
                    MapStatusUpdateFactory.zoomIn()
                )
            }
        }

        ViewClickHelper.setOnClick(viewBinding.ivZoomOut) {
            // Mirror of zoom-in: steps out only while above the minimum level.
            if (baiduMap!!.minZoomLevel < baiduMap!!.mapStatus.zoom) {
                baiduMap?.animateMapStatus(
                    MapStatusUpdateFactory.zoomOut()
                )
            }
        }

        ViewClickHelper.setOnClick(viewBinding.llNavigation) {
            // A null bean makes startNavigation use default AmapNaviParams, with no start or end
            // point filled in.
            startNavigation(null)
        }
        // The label shows the string looked up under "APP_NO", underlined, and tapping it opens
        // the public filing-lookup page in a browser.
        viewBinding.tvBeian.text = com.yingyongduoduo.ad.utils.g.d(context, "APP_NO")
        viewBinding.tvBeian.paintFlags =
            viewBinding.tvBeian.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        viewBinding.tvBeian.setOnClickListener({ view ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://beian.miit.gov.cn/")
            startActivity(intent)
        })

    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init()
        viewBinding.tvChannel.visibility =
            if (com.yingyongduoduo.ad.c.a.h0()) View.VISIBLE else View.GONE
        viewBinding.tvChannel.text = com.yingyongduoduo.ad.c.a.h(requireActivity())
        // baiduMap is assigned here, so every later !! on it assumes initView has already run.
        baiduMap = viewBinding.bmapView.map
        baiduMap?.isMyLocationEnabled = true
        baiduMap?.setIndoorEnable(false)
        hideZoomControls()
        initBaiduSdk()
        // Time of the last automatic permission prompt. The default of 0 means the first launch
        // always qualifies.
        val permisstionTime = SharePreferenceUtils.get("permisstionTime", 0L) as Long
        val channel = com.yingyongduoduo.ad.utils.g.d(requireContext(), "UMENG_CHANNEL")
        // For channels containing "vivo", the automatic prompt is skipped, and location starts
        // only from button taps.
        if (channel.contains("vivo")) {
            return
        }
        // 距上次申请超过一天才再次申请
        if ((System.currentTimeMillis() - permisstionTime) > 24 * 60 * 60 * 1000L) {
            SharePreferenceUtils.put("permisstionTime", System.currentTimeMillis())
            // The plain adapter is passed as the callback, so on a grant the location client is
            // started by requestLocationPermission itself.
            getLocation(PermissionHelper.PermissionCallbackAdapter())
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from GPS settings: the stored callback continues only if GPS is now on. Otherwise
        // the flow ends with no callback at all.
        if (requestCode == gpsRequestCode) {
            if (isGpsEnabled(context)) {
                permissionCallback?.let { requestLocationPermission(it) }
            }
        } else if (requestCode == 9001) {
            // 返回后检测权限
            if (PermissionHelper.hasPermission(
                    context,
                    PermissionHelper.LOCATION_PERMISSIONS
                )
            ) {
                startLocationClient()
            }
        }
    }


    override fun onDestroyView() {
        // The client is nulled so the guard in startLocationClient builds a fresh one when the
        // view is recreated, instead of skipping.
        locationClient?.stop()
        locationClient = null
        baiduMap?.isMyLocationEnabled = false
        // MapView must get its lifecycle calls forwarded. Destroying it here matches the view, not
        // the fragment instance.
        viewBinding.bmapView.onDestroy()
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewBinding.bmapView.onSaveInstanceState(outState)
    }


    /**
     * This takes effect only if called before startLocationClient, which registers the current
     * listener once per view.
     */
    fun setListent(listent: BaiduMap.OnMapStatusChangeListener) {
        mapStatusListener = listent;
    }

    /**
     * 隐藏BMapView自带缩放组件
     */
    private fun hideZoomControls() {
        // The child at index 1 is hidden only if it is an ImageView or ZoomControls.
        // showZoomControls(false) then turns off the built-in zoom buttons either way.
        val child = viewBinding.bmapView.getChildAt(1)
        if (child is ImageView || child is ZoomControls) {
            child.setVisibility(View.INVISIBLE)
        }
        viewBinding.bmapView.showZoomControls(false)
    }


    /**
     * 启动定位（需权限已授予）
     */
    fun startLocationClient() {
        // The null guard keeps this idempotent: repeated grants neither create a second client nor
        // register a second listener.
        if (locationClient != null) return

        // Whatever listener setListent stored before this point is the one used for this view.
        baiduMap!!.setOnMapStatusChangeListener(mapStatusListener)
        locationClient = LocationClient(context.applicationContext)

        val option = LocationClientOption().apply {
            setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
            // bd09ll is Baidu's latitude/longitude system. That is why startNavigation converts
            // from BAIDU coordinates before handing points to AMap.
            setCoorType("bd09ll")
            setOpenGps(true)
            // The interval is in milliseconds: 2,000,000,000 ms is about 23 days, so while the
            // view lives no further periodic fixes follow the first.
            setScanSpan(2000000000)
            setIsNeedAltitude(true)
            setIsNeedAddress(true)
            setLocationNotify(true)
            setNeedDeviceDirect(true)
        }

        locationClient?.setLocOption(option)
        locationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                LogUtils.d("MapFragment", location.address.address + "")
                handleLocation(location)
            }
        })

        // NORMAL mode with direction enabled and a custom icon. The same ARGB value is used for
        // both the accuracy-circle fill and its stroke.
        val config = MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.NORMAL,
            true,
            BitmapDescriptorFactory.fromResource(R.mipmap.location_icon80),
            0x59000000,
            0x59000000
        )
        baiduMap?.setMyLocationConfiguration(config)
        // The client starts last, so the listener, options and marker style are all in place
        // before any fix arrives.
        locationClient?.start()
    }

    /**
     * 处理定位结果
     */
    private fun handleLocation(location: BDLocation?) {
        if (location == null) return


        // Zero or Double.MIN_VALUE coordinates are treated as no fix. A toast is shown, nothing is
        // stored, and firstLocate stays true so the next valid fix still centers the map.
        if (location.latitude == 0.0 || location.longitude == 0.0
            || location.latitude == Double.MIN_VALUE || location.longitude == Double.MIN_VALUE
        ) {
            Toast.makeText(
                requireContext(),
                "无法获取到位置信息，请检查网络或定位是否打开",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Shared position later read by moveToMyLocation and startNavigation, stored in bd09ll as
        // configured above.
        MyApplication.MY_LOCATION.run {
            longitude = location.longitude
            latitude = location.latitude
            name = "我的位置"
            city = location.city
        }


        // 缓存定位数据
        MapLocationStore.run {
            city = location.city
            latitude = location.latitude
            longitude = location.longitude
        }

        val mapStatusBuilder: Builder = Builder()
        // The camera target is built for every fix but applied only on the first one, at zoom 14.
        mapStatusBuilder.target(LatLng(location.latitude, location.longitude)).zoom(14f)

        val myLocationData = MyLocationData.Builder()
            .latitude(location.latitude)
            .longitude(location.longitude)
            .accuracy(location.radius)
            .build()
        baiduMap!!.setMyLocationData(myLocationData)

        if (firstLocate) {
            baiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()))
            firstLocate = false
        }
    }


    /**
     * 检测 GPS 是否打开
     */
    fun isGpsEnabled(ctx: Context): Boolean {
        // Only the GPS provider is checked, so a device with network location alone counts as off
        // and gets the settings dialog.
        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun showLoadingDialog() {
        // The dialog is created lazily and reused. The isShowing check stops repeated zoom
        // triggers from showing it again while it is open.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(viewBinding.bmapView.context)
        }

        if (loadingDialog?.isShowing == true) {
            return
        }

        loadingDialog?.show()
    }


    fun moveToMyLocation() {
        val location = MyApplication.MY_LOCATION // 你保存定位结果的地方
        // handleLocation never stores a zero latitude, so 0.0 here means no valid fix yet and the
        // camera is left alone.
        if (location != null && location.latitude != 0.0) {
            val builder = Builder()
            builder.target(LatLng(location.latitude, location.longitude)).zoom(14f)
            baiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        }
    }

    private fun startNavigation(bean: PoiBean?) {

        val params: AmapNaviParams
        if (null != bean) {
            // Both points are bd09ll from the Baidu client. The one converter is set to BAIDU once
            // and reused by swapping the coordinate before each convert.
            val myLocation = MyApplication.MY_LOCATION

            val baiduLatLng =
                com.amap.api.maps.model.LatLng(myLocation.latitude, myLocation.longitude)

            val converter = CoordinateConverter(requireActivity())
            converter.from(CoordinateConverter.CoordType.BAIDU)
            converter.coord(baiduLatLng)
            var start: com.amap.api.maps.model.LatLng? = null
            try {
                // If converting the start fails, the stack trace is printed and the start Poi gets
                // a null position.
                start = converter.convert()
            } catch (e: Exception) {
                e.printStackTrace()
            }


            val baiduLatLng2 = com.amap.api.maps.model.LatLng(bean.latitude, bean.longitude)
            converter.coord(baiduLatLng2)
            val end = converter.convert()
            // Start and end Poi objects get an empty id, and the null in between means no
            // waypoints.
            params = AmapNaviParams(
                Poi("我的位置", start, ""),
                null,
                Poi(bean.name, end, ""),
                AmapNaviType.DRIVER
            )
        } else {
            params = AmapNaviParams()
        }


        params.setUseInnerVoice(true) // 使用组件自带语音播报
        params.setTrafficEnabled(true)
        params.setMultipleRouteNaviMode(true) // 支持多路线模式
        params.setSecondActionVisible(true) // 快捷组件可见
        params.setShowCrossImage(true) // 显示路口放大图
        params.setRouteStrategy(10)
        params.setShowRouteStrategyPreferenceView(true) // 展示出路线偏好选择的按钮

        // Opens AMap's route page inside NavigationActivity, with NavigationRouteCallback
        // receiving the route events.
        AmapNaviPage.getInstance().showRouteActivity(
            requireActivity(),  // 参数一：页面可用的上下文
            params,  // 参数二：传入算路参数
            NavigationRouteCallback(), // 参数三：回调
            NavigationActivity::class.java // 展示导航组件的Activity
        )
    }


    /**
     * 获取定位权限
     */
    private fun getLocation(callback: PermissionHelper.PermissionCallback) {

        // Stored before the GPS check so onActivityResult can resume with it after the settings
        // screen.
        permissionCallback = callback

        // 1. 检测GPS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isGpsEnabled(context)) {
                val dialogBuilder = ConfirmDialog.ConfirmDialogBuilder(
                    context,
                    "提示",
                    "您的GPS未打开，某些功能不能使用，请打开GPS",
                    "打开"
                )
                dialogBuilder.setCancelText("取消")
                dialogBuilder.setListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        // The result returns through onActivityResult with gpsRequestCode. Cancel
                        // ends the flow without calling the callback.
                        startActivityForResult(intent, gpsRequestCode)
                    }

                    override fun onCancel() {
                    }
                })
                dialogBuilder.setCancelable(false)
                dialogBuilder.show()
                return
            }
        }

        // 2. GPS 已开启后再进权限申请
        requestLocationPermission(callback)
    }


    private fun requestLocationPermission(callback: PermissionHelper.PermissionCallback) {

        // A new popup is created on each request and dismissed on both grant and denial.
        popupWindow = LoadingPopup(activity)
        popupWindow?.show()

        // On a grant, startLocationClient runs before the caller's callback. A fix arrives later
        // through the listener, so moveToMyLocation may still see the previously stored position.
        PermissionHelper.requestPermission(
            this,
            PermissionHelper.ALTERNATIVE_PERMISSIONS,
            PermissionHelper.LOCATION_PERMISSIONS,
            object : PermissionHelper.PermissionCallback {

                override fun onPermissionGranted() {
                    popupWindow?.dismiss()
                    startLocationClient() // 启动定位
                    callback.onPermissionGranted() // 回调给调用者
                }

                override fun onPermissionDenied() {
                    popupWindow?.dismiss()
                    callback.onPermissionDenied()
                }
            })
    }

    fun setMapType(type: Int) {
        baiduMap?.mapType = type
    }

    private fun initBaiduSdk() {
        try {
            val mapManager = BMapManager(context)
            // The init result goes to onBaiduInitResult. Any exception thrown here is printed and
            // otherwise ignored.
            mapManager.init { err: Int -> this.onBaiduInitResult(err) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onBaiduInitResult(err: Int) {
        // The error code passed in is not acted on.
        return
    }
}
