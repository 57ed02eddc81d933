/*
 * Loads paged item lists from an API into an RcCustom list and can add a banner ad. A subclass
 * sets category and calls initRcCustom or initRcCustomVertical, which wire the list callbacks and
 * call setAdapter. On first use, setAdapter creates an empty ItemAdapter and starts loadData after
 * a one-second timer. loadData posts a request built from category and page; its success path goes
 * to setData and its error path to rcLoadFailed. The fields page, category, adapter and rcCustom
 * are shared state across these calls.
 */
package com.app.codev.myfrag

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.myadapter.ItemAdapter
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.mylibrary.R
import com.app.codev.mylibrary.RcCustom
import com.app.codev.mymodel.ItemData
import com.app.codev.mymodel.ParamObj
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.util.Random

abstract class BaseFragment : Fragment() {
    var adapter: ItemAdapter? = null
    var rcCustom: RcCustom? = null
    /**
     * Zero-based page number sent with each request; onMore increments it, resetData zeroes it and
     * randomIndexStart may replace it.
     */
    var page = 0
    var category: String = ""
    /**
     * Column count passed to setGrid, so it must be changed before initRcCustom; the vertical
     * setup ignores it.
     */
    var NUMB_COLUM = 3
    /**
     * A single-tick one-second timer that defers delayFinish, and so the first loadData, after
     * setAdapter.
     */
    fun delayTime() {
        object : CountDownTimer(1000, 1000) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                delayFinish()
            }
        }.start()
    }

    open fun delayFinish() {
        loadData()
    }

    open fun initValue() {
        randomIndexStart()
    }

    // The config value is a "min-max" range used to pick a random start page
    open fun randomIndexStart() {
        val s = Seleton.getInstance().getConfig(activity)
            .sDataRandomNumber
        if (!TextUtils.isEmpty(s)) {
            // With a value such as "3-10", indexStart is 3 and range is 10, so page becomes a
            // number from 3 to 10. A value such as "5-5" leaves page unchanged, and toInt throws
            // on parts that are not numbers.
            val split = s!!.split("-").toTypedArray()
            if (split.size == 2) {
                val indexStart = split[0].toInt()
                val range = split[1].toInt()
                if (range > 0 && range > indexStart) {
                    page = randInt(indexStart, range)
                }
            }
        }
    }

    private fun randInt(min: Int, max: Int): Int {
        // nextInt(max - min + 1) returns 0 to max - min, so adding min gives min to max inclusive;
        // for (3, 10), nextInt(8) yields 0 to 7, which becomes 3 to 10.
        return Random().nextInt(max - min + 1) + min
    }

    fun initRcCustom(v: View) {
        rcCustom = v.findViewById<RcCustom>(R.id.rc_custom_use)
        rcCustom!!.setGrid(NUMB_COLUM, 5)
        // A disconnect retries the same page, scrolling for more requests the next page, and a
        // swipe restarts from page zero.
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

    fun initRcCustomVertical(v: View) {
        rcCustom = v.findViewById<RcCustom>(R.id.rc_custom_use)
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
            adapter = ItemAdapter(ArrayList(), context!!)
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
        // page is zeroed before loadData so the request asks for the first page and setData shows
        // the content view.
        page = 0
        clearData()
        loadData()
    }

    open fun clearData() {
        if (adapter != null) {
            adapter!!.clearData()
        }
    }

    open fun loadData() {
        // Returns before rcStartLoad, so an empty category shows no progress and sends no request.
        if (TextUtils.isEmpty(category)) {
            return
        }
        rcStartLoad()
        // The format arguments are, in order, the package, category, page and version code.
        val sdata = String.format(
            MyapiLoader.GET_MV_PARAM,
            MConstants.PACKAGE_APP,
            category,
            page,
            MConstants.VERSION_CODE
        )
        val uid = Seleton.getInstance().getuid(activity)
        val param = ParamObj(MyapiLoader.GET_MV_TYPE, sdata, uid)
        MyapiLoader.postApi(param, object : OnLoopjCompleted {
            override fun taskCompleted(resultsl: String) {
                // Results that arrive after the fragment is detached are dropped; the error path
                // has no such check.
                if (isAdded()) {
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

    open fun setData(data: ItemData) {
        rcLoadFinish()
        // A non-empty list is appended and allows further paging, while a null or empty list stops
        // onMore requests.
        if (data.d != null && data.d.size > 0) {
            adapter!!.addData(data.d)
            rcCustom!!.setIsMore(true)
        } else {
            rcCustom!!.setIsMore(false)
        }
        // Only the first page switches the list to its content view; later pages just append.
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
        // setMargins changes the existing params object in place, pushing the layout down by the
        // status bar height.
        val layoutParams = view.findViewById<View>(idLayout).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, MUtils.getStatusBarHeight(context!!), 0, 0)
    }

    private var aBAnner: AdView? = null
    private var aLinear: LinearLayout? = null
    /**
     * Runs only when the config enables ads. Type 1 gives a medium rectangle, type 2 a large
     * banner and any other value a standard banner.
     */
    fun admodBannerInit(type: Int, view: View) {
        if (Seleton.getInstance().getConfig(context).isShowAdmod) {
            aLinear = view.findViewById(R.id.admod_banner_linear)
            aBAnner = AdView(activity)
            if (type == 1) {
                aBAnner?.setAdSize(AdSize.MEDIUM_RECTANGLE)
            } else if (type == 2) {
                aBAnner?.setAdSize(AdSize.LARGE_BANNER)
            } else {
                aBAnner?.setAdSize(AdSize.BANNER)
            }
            aBAnner?.setAdUnitId(getString(R.string.admod_banner))
            aBAnner?.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    MUtils.loge("TAG_ADS", "Banner recycler OK")
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    MUtils.loge("TAG_ADS", "Banner failed = $adError")
                }
            })
            val adRequest = AdRequest.Builder().build()
            aBAnner?.loadAd(adRequest)
            aLinear!!.addView(aBAnner)
        }
    }

    /**
     * The banner, if one was created, is paused before super.onPause, resumed after super.onResume
     * and destroyed before super.onDestroy.
     */
    override fun onPause() {
        aBAnner?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        aBAnner?.resume()
    }

    override fun onDestroy() {
        aBAnner?.destroy()
        super.onDestroy()
    }

}
