/*
 * Shows the user screen: an ID line, a view count, and entries that open Utils.openARequest,
 * YourFragment and the privacy policy page. initView fills the ID and wires the entries once per
 * view, while onResume refreshes the view count. When Seleton reports isLer, the count is hidden
 * and the request and YourFragment entries are removed.
 */
package com.app.codev.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.mv.AMain
import com.app.codev.mv.R
import com.app.codev.myfrag.BaseFragment
import com.app.codev.utils.Utils

class UserFragment : BaseFragment() {
    lateinit var tvViewCount: TextView
    lateinit var tvUID: TextView
    /**
     * Sets category to a fixed value; onCreateView calls this before building the view.
     */
    override fun initValue() {
        category = "chieu.rap"
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_user, container, false)
        initValue()
        initView(view)
        admodBannerInit(1, view)
        (activity as AMain).AnalyticsEventInApp("SCR_FragUser", "")
        return view
    }


    fun initView(view: View) {
        tvUID = view.findViewById(R.id.user_id)
        tvUID.text = getString(R.string.your_id) + " " + Seleton.getInstance().quickID
        tvViewCount = view.findViewById(R.id.user_view)
        val tvRequest = view.findViewById<TextView>(R.id.user_tv_request)
        tvRequest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Utils.openARequest(context as Activity)
            }
        })
        val tvYouMV = view.findViewById<TextView>(R.id.user_tv_yourmv)
        tvYouMV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (activity as AMain).pushFragments(YourFragment(), true, true)
            }
        })
        val tvPolicy = view.findViewById<TextView>(R.id.user_tv_policy)
        tvPolicy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The policy link is read from the config each time the entry is tapped, not
                // stored when the view is built.
                MUtils.openMyAWebTitle(context!!, getString(R.string.private_policy), Seleton.getInstance().getConfig(activity).sLinkPrivatePolicy)
            }
        })
        val isLer = Seleton.getInstance().isLer
        // The count uses INVISIBLE so its space stays in the layout, while the two entries use
        // GONE and collapse; the ID line and policy entry stay in either case.
        if (isLer) {
            tvViewCount.visibility = View.INVISIBLE
            tvRequest.visibility = View.GONE
            tvYouMV.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so the count reflects changes made while another screen was
        // in front. tvViewCount is set in onCreateView, which runs before this.
        tvViewCount.text = getString(R.string.your_view) + " " + Seleton.getInstance().vu
    }
}
