/*
 * Shows the newest-movies list under the key "new". It extends BaseFragmentAds instead of
 * BaseFragment and hides the back title bar.
 */
package com.app.codev.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.codev.mv.AMain
import com.app.codev.mv.R
import com.app.codev.myfrag.BaseFragmentAds

/**
 * Tab 1: the newest movies, with the banner as the list's first row.
 */
class NewFragment : BaseFragmentAds() {
    override fun initValue() {
        super.initValue()
        category = "new"
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_list, container, false)
        view.findViewById<View>(R.id.title_back_linear).visibility = View.GONE
        initValue()
        // Unlike HomeFragment, no admodBannerInit call follows; no separate banner is added under
        // the list here.
        initRcCustom(view)
        (activity as AMain).AnalyticsEventInApp("SCR_FragNew", "")
        return view
    }
}
