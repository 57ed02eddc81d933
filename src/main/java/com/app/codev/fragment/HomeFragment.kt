/*
 * Shows the home list. It uses the shared frag_list layout with the list key fixed to "home", adds
 * a banner and logs a screen event.
 */
package com.app.codev.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.codev.mv.AMain
import com.app.codev.mv.R
import com.app.codev.myfrag.BaseFragment

/**
 * Tab 2: the home list.
 */
class HomeFragment : BaseFragment() {
    override fun initValue() {
        super.initValue()
        category = "home"
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_list, container, false)
        // The home tab is a root screen with nothing to go back to, so the whole back title bar is
        // removed with GONE, which also frees its space.
        view.findViewById<View>(R.id.title_back_linear).visibility = View.GONE
        initValue()
        initRcCustom(view)
        admodBannerInit(1, view)
        (activity as AMain).AnalyticsEventInApp("SCR_FragHome", "")
        return view
    }
}
