/*
 * Shows one category's movie list. The shared frag_list layout gets a category title, and its back
 * button pops AMain's fragment stack. Inside onCreateView the steps run in this order: category
 * value, list setup, banner, then a logged screen event.
 */
package com.app.codev.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.codev.mutils.Seleton
import com.app.codev.mv.AMain
import com.app.codev.mv.R
import com.app.codev.myfrag.BaseFragment

/**
 * The movies of the category tapped in CateFragment, pushed on the category tab's stack.
 */
class CateDetailsFragment : BaseFragment() {
    override fun initValue() {
        super.initValue()
        // cateID is read when the view is built rather than passed in, so Seleton must already
        // hold the tapped category; if it is empty, the list key stays empty.
        category = Seleton.getInstance().cateID
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_list, container, false)
        view.findViewById<TextView>(R.id.title_back_tv_title).text = getString(R.string.category)
        view.findViewById<View>(R.id.title_back_img_back).setOnClickListener {
            (activity as AMain).popFragments()
        }
        initValue()
        initRcCustom(view)
        admodBannerInit(1, view)
        (activity as AMain).AnalyticsEventInApp("SCR_FragCateDetails", "")
        return view
    }
}
