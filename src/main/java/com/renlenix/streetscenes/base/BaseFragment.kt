/*
 * Base for fragments whose first type argument is a class with a static bind(View). onCreateView
 * inflates getLayoutId's layout and binds it by reflection, then onViewCreated calls initView
 * before initData, so both can use viewBinding.
 */
package com.renlenix.streetscenes.base

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renlenix.streetscenes.name.PermissionHelper
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VB : Any, VM> : Fragment() {
    lateinit var viewBinding: VB

    abstract fun getLayoutId(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int

    open fun initView() {
    }

    open fun initData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false)
        // The type is read from the direct superclass, so a subclass must extend BaseFragment
        // directly with a concrete class there, or a cast here throws.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        // A null receiver works only for a static method, so a bind that lives in a companion
        // needs @JvmStatic.
        @Suppress("UNCHECKED_CAST")
        viewBinding = type.getMethod("bind", View::class.java).invoke(null, view) as VB
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)

    fun requireContext() = context!!

    fun requireActivity() = activity!!
}
