package com.app.codev.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.codev.mv.ABase
import com.app.codev.mv.AMain
import com.app.codev.mv.R
import com.app.codev.myfrag.BaseFragment
import com.app.codev.mymodel.ItemData

/**
 * The movies saved with the heart on the details screen, read from the saved-list file.
 */
class YourFragment : BaseFragment() {
    override fun initValue() {}

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_list, container, false)
        view.findViewById<TextView>(R.id.title_back_tv_title).text = getString(R.string.your_movies)
        view.findViewById<View>(R.id.title_back_img_back).setOnClickListener {
            (activity as AMain).popFragments()
        }
        initRcCustom(view)
        (activity as AMain).AnalyticsEventInApp("SCR_FragYour", "")
        return view
    }

    /**
     * Reads the file again rather than the list already in memory, since loadListSave appends.
     */
    override fun loadData() {
        val base = activity as ABase
        base.setListSave(null)
        base.loadListSave()
        clearData()
        setData(ItemData(base.getListSave()!!))
        rcCustom!!.setIsMore(false)
    }
}
