/*
 * Drives a paged list backed by a remote API, with a banner ad passed into the list adapter, as an
 * abstract fragment base. A subclass calls initRcCustom or initRcCustomVertical on its view; each
 * wires the RcCustom listener and then calls setAdapter. The first setAdapter call seeds the
 * adapter with one blank ItemObj and a banner, shows progress, and after a one-second timer calls
 * loadData. loadData posts a request built from category and page, and setData appends the results
 * and switches further paging on or off. page is shared state: onMore increments it, resetData
 * zeroes it, and randomIndexStart may replace it from config.
 */
package com.app.codev.myfrag

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.myadapter.ItemAdapterAds
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.mylibrary.R
import com.app.codev.mylibrary.RcCustom
import com.app.codev.mymodel.ItemData
import com.app.codev.mymodel.ItemObj
import com.app.codev.mymodel.ParamObj
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.util.Random

abstract class BaseFragmentAds : Fragment() {
    var rcCustom: RcCustom? = null
    var adapter: ItemAdapterAds? = null
    var page = 0
    var ITEMS_AD_START = 3
    var ITEMS_PER_AD = 12
    var category = ""
    private val NUMB_COLUM = 3
    private var aBAnner: AdView? = null
    private var aLinear: LinearLayout? = null
    fun delayTime() {
        // A single one-second countdown whose only effect is onFinish, which defers the first
        // delayFinish (and so loadData) by about a second.
        object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                this@BaseFragmentAds.delayFinish()
            }
        }.start()
    }

    open fun delayFinish() {
        loadData()
    }

    open fun initValue() {
        randomIndexStart()
    }

    // Config value "min-max" picks a random starting page in that range
    open fun randomIndexStart() {
        val rs = Seleton.getInstance().getConfig(getActivity()).sDataRandomNumber
        if (!TextUtils.isEmpty(rs)) {
            val array = rs.split("-".toRegex()).toTypedArray()
            if (array.size == 2) {
                // Each part must parse as an integer, or toInt throws.
                val min = array[0].toInt()
                val max = array[1].toInt()
                // For "2-5", page becomes a value from 2 to 5; for "5-5" or "7-3", page keeps its
                // current value.
                if (max > 0 && max > min) {
                    page = randInt(min, max)
                }
            }
        }
    }

    private fun randInt(min: Int, max: Int): Int {
        val rand = Random()
        // nextInt(max - min + 1) returns 0 to max - min, so adding min gives the inclusive range;
        // for 2 and 5, nextInt(4) gives 0..3, then 2..5.
        return rand.nextInt(max - min + 1) + min
    }

    fun initRcCustom(v: View) {
        rcCustom = v.findViewById(R.id.rc_custom_use)
        rcCustom!!.setGridScrollNativeAds(NUMB_COLUM, 5, object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 0 spans all NUMB_COLUM cells, so it fills a full row; every other
                // position takes one cell, giving three items per row.
                return if (position == 0) {
                    NUMB_COLUM
                } else {
                    1
                }
            }
        })
        rcCustom!!.setListener(object : RcCustom.onRcCustomListener {
            // A retry after a disconnect reloads the same page, because page is not changed here.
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
        setAdapter()
    }

    fun initRcCustomVertical(v: View) {
        rcCustom = v.findViewById(R.id.rc_custom_use)
        rcCustom!!.setVertical(5)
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
        setAdapter()
    }

    open fun setAdapter() {
        if (adapter == null) {
            val itemObjs = ArrayList<Any>()
            // This blank item fills position 0 before any data arrives, so later pages are
            // appended after it.
            itemObjs.add(ItemObj("", "", "", "", "", "", 0, 0, 0, 0, "", "", "", "", 0f, ""))
            val context = getContext()!!
            val adViewAdmod = admodBannerInit(0)
            adapter = ItemAdapterAds(itemObjs, context, adViewAdmod)
            rcCustom!!.rc!!.adapter = adapter
            rcStartLoad()
            delayTime()
        } else if (rcCustom != null) {
            rcCustom!!.rc!!.adapter = adapter
            rcCustom!!.viewResult!!.hideAll()
            rcCustom!!.showLinearContent()
        }
    }

    fun resetData() {
        page = 0
        clearData()
        loadData()
    }

    open fun clearData() {
        adapter!!.clearData()
    }

    open fun loadData() {
        // With an empty category no request is made, and the loading state is left as it was.
        if (!TextUtils.isEmpty(category)) {
            rcStartLoad()
            val rawValue = String.format(MyapiLoader.GET_MV_PARAM, MConstants.PACKAGE_APP, category, page, MConstants.VERSION_CODE)
            val uid = Seleton.getInstance().getuid(getContext())
            val objRq = ParamObj(MyapiLoader.GET_MV_TYPE, rawValue, uid)
            MyapiLoader.postApi(objRq, object : OnLoopjCompleted {
                override fun taskCompleted(resultsl: String) {
                    // The response can arrive after the fragment is detached; in that case setData
                    // is skipped.
                    if (isAdded) {
                        val itemData = MUtils.getItemData(resultsl)
                        setData(itemData)
                    }
                }

                override fun taskError(resultsl: String) {
                    MUtils.loge("", resultsl)
                    rcLoadFailed()
                }
            })
        }
    }

    open fun setData(data: ItemData) {
        rcLoadFinish()
        if (data.d != null && data.d.size > 0) {
            adapter!!.addData(data.d as ArrayList<Any>)
            // A non-empty page allows further onMore loads; an empty or null list stops paging.
            rcCustom!!.setIsMore(true)
        } else {
            rcCustom!!.setIsMore(false)
        }
        // The content area is shown only when the first page arrives; for later pages it is
        // already visible.
        if (page == 0) {
            rcCustom!!.showLinearContent()
        }
    }

    fun rcStartLoad() {
        rcCustom!!.setIsLoading(true)
        rcCustom!!.viewResult!!.showProgress()
    }

    fun rcLoadFailed() {
        rcCustom!!.setIsLoading(false)
        rcCustom!!.viewResult!!.showDisconnect()
    }

    fun rcLoadFinish() {
        rcCustom!!.setIsLoading(false)
        rcCustom!!.swip!!.isRefreshing = false
        rcCustom!!.viewResult!!.hideAll()
    }

    fun paddingTopBar(view: View, idLayout: Int) {
        val layout = view.findViewById<View>(idLayout)
        val params = layout.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin is set to the status bar height on the view's existing layout params.
        params.setMargins(0, MUtils.getStatusBarHeight(context!!), 0, 0)
    }

    fun admodBannerInit(type: Int): AdView? {
        // Each call creates a new AdView and overwrites aBAnner; setAdapter passes 0, so the list
        // banner uses the standard BANNER size, and any value above 0 selects MEDIUM_RECTANGLE.
        aBAnner = AdView(context)
        if (type > 0) {
            aBAnner!!.setAdSize(AdSize.MEDIUM_RECTANGLE)
        } else {
            aBAnner!!.setAdSize(AdSize.BANNER)
        }
        aBAnner!!.adUnitId = getString(R.string.admod_banner)
        aBAnner!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                MUtils.loge("TAG_ADS", "Banner recycler OK")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                MUtils.loge("TAG_ADS", "Banner failed = $adError")
            }
        }
        val adRequest = AdRequest.Builder().build()
        aBAnner!!.loadAd(adRequest)
        return aBAnner
    }
}
