/*
 * Shows a two-column grid of categories fetched in a single API request, and opens a detail screen
 * when one is tapped. onCreateView builds the list through initView, which wires the RcCustom
 * callbacks and attaches the adapter via setAdapterCate. loadData posts the request, and on
 * success setDataCate appends the parsed entries and shows the content. The adapter is held in a
 * field, so it outlives the view and is reattached when the view is rebuilt.
 */
package com.app.codev.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.mv.AMain
import com.app.codev.mv.R
import com.app.codev.myadapter.CateAdapter
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.myfrag.BaseFragment
import com.app.codev.mylibrary.RcCustom
import com.app.codev.mymodel.CateData
import com.app.codev.mymodel.ParamObj

import java.util.ArrayList

class CateFragment : BaseFragment() {
    var adapterCate: CateAdapter? = null
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_cate, container, false)
        initView(view)
        admodBannerInit(2, view)
        (activity as AMain).AnalyticsEventInApp("SCR_FragCategory", "")
        return view
    }

    /**
     * A fresh rcCustom is looked up each time the view is created, so setAdapterCate must run
     * after that lookup.
     */
    private fun initView(v: View) {
        NUMB_COLUM = 2
        rcCustom = v.findViewById(R.id.rc_custom_use)
        rcCustom!!.setGrid(NUMB_COLUM, 5)
        rcCustom!!.setListener(object : RcCustom.onRcCustomListener {
            override fun onDisconnect() {
                loadData()
            }

            override fun onMore() {
                page++
                loadData()
            }

            override fun onSwipe() {
                resetData()
            }
        })
        setAdapterCate()
    }

    override fun initValue() {}
    override fun clearData() { adapterCate?.clearData() }
    override fun loadData() {
        rcStartLoad()
        val params = ParamObj(MyapiLoader.GET_CATE_TYPE,
                String.format(MyapiLoader.GET_CATE_PARAM,
                        MConstants.PACKAGE_APP),
                Seleton.getInstance().getuid(context))
        MyapiLoader.postApi(params, object : OnLoopjCompleted {
            override fun taskCompleted(resultsl: String) {
                // The response can arrive after the fragment has been removed; skipping it then
                // keeps parsing and view updates away from a detached fragment.
                if (isAdded) {
                    val dataCate = MUtils.getCateData(resultsl)
                    setDataCate(dataCate)
                }
            }

            override fun taskError(resultsl: String) {
                MUtils.loge("", resultsl)
                rcLoadFailed()
            }
        })
    }


    fun setDataCate(data: CateData) {
        rcLoadFinish()
        if (data.d != null && data.d.size > 0) {
            adapterCate!!.addData(data.d)
        }
        rcCustom!!.showLinearContent()
        rcCustom!!.setIsMore(false)
    }

    fun setAdapterCate() {
        if (adapterCate == null) {
            // The adapter starts empty. Tapping an item stores its id on the shared Seleton
            // instance before pushing CateDetailsFragment, which is created without arguments.
            adapterCate = CateAdapter(ArrayList(), context!!, object : CateAdapter.eventCateClick {
                override fun onItem(id: String) {
                    Seleton.getInstance().cateID = id
                    (activity as AMain).pushFragments(CateDetailsFragment(), true, true)
                }
            })
            rcCustom!!.rc!!.adapter = adapterCate
            rcStartLoad()
            delayTime()
        } else {
            // When the view is rebuilt, the existing adapter is attached to the new list and the
            // content is shown directly, so categories loaded earlier appear without another
            // request.
            if (rcCustom != null) {
                rcCustom!!.rc!!.adapter = adapterCate
                rcCustom!!.viewResult!!.hideAll()
                rcCustom!!.showLinearContent()
            }
        }
    }
}
